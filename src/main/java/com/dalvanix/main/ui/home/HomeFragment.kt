/*
 * Hosts the home screen. While the socket view model loads tracker units, it shows a loading or
 * error state, then builds a three-tab pager once units arrive. Units flow from the units LiveData
 * into onResourceChanged, which fills trackerItems by unit id and switches views through
 * updateViews. A success also builds the pager and starts following the main view model's home
 * navigation. Tab changes go both ways: swiping reports the section to the main view model and
 * sets the action bar title, while navigation values move the pager.
 */
package com.dalvanix.main.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import databinding.FragmentHomeBinding

import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.main.MainActivity
import com.dalvanix.main.MainViewModel
import com.dalvanix.main.R
import com.dalvanix.main.SocketViewModel
import com.dalvanix.main.ui.dashboard.DashboardFragment
import com.dalvanix.map.MapFragment
import com.dalvanix.report.ReportsFragment
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse

import pager.TabEntry
import pager.TabPagerAdapter

class HomeFragment : Fragment() {

    private val socketViewModel by activityViewModels<SocketViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()

    private var binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after binding is cleared
     * throws a NullPointerException.
     */
    private val safeBinding get() = binding!!

    /**
     * Insertion-ordered map from unit id to tracker. A repeated unit id replaces the earlier item
     * but keeps its first position. The map is handed to the reports tab when the pager is built.
     */
    private val trackerItems: LinkedHashMap<String, TrackerItem> = LinkedHashMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Removes units LiveData observers whose lifecycle owner is the activity.
        socketViewModel.getUnitsResponseLiveData().removeObservers(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Asks the socket view model to follow socket messages each time the fragment returns to
        // the foreground.
        socketViewModel.observeAllSocketMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held after the view is gone.
        binding = null
        socketViewModel.getUnitsResponseLiveData().removeObservers(requireActivity())

        // Emptied so a recreated view starts with no units from the earlier load.
        trackerItems.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModels()
        // A retry reloads units, and the result comes back through the units LiveData observed in
        // observeViewModels.
        safeBinding.statusLayout.retryButton.setOnClickListener { onRefreshClick(it) }
    }


    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed.
        socketViewModel.getUnitsResponseLiveData().observe(viewLifecycleOwner, ::onResourceChanged)

        socketViewModel.getProgressLiveData().observe(viewLifecycleOwner) { progress ->
            safeBinding.statusLayout.progressBar.setProgress((progress * 100f).toInt())
            safeBinding.statusLayout.progressLabel.text =
                getString(R.string.text_loading_units, (progress * 100f).toInt().toString())
        }
    }

    private fun onResourceChanged(resource: Resource<UnitsResponse>) {
        when (resource.status) {
            Status.LOADING -> {
                updateViews(true, false, false, null)
            }
            Status.SUCCESS -> {
                socketViewModel.observeAllSocketMessages()
                // A null response or null list leaves the map unchanged.
                resource.data?.data?.forEach {
                    trackerItems[it.unitId] = it
                }

                updateViews(false, true, false, null)
                // Navigation is observed only after a success, since onNavigationChanged moves the
                // pager that updateViews builds.
                mainViewModel.getHomeNavigation().observe(viewLifecycleOwner, ::onNavigationChanged)
            }
            Status.ERROR -> {
                // An error without a message changes no views.
                resource.message?.let { errorMessage ->
                    updateViews(false, false, true, errorMessage)
                }
            }
        }
    }

    private fun setupViewPager() {
        // Pager positions 0, 1 and 2 follow this set's insertion order, and the tab icons and
        // onPageSelected below assume that order.
        val tabs: LinkedHashSet<TabEntry> = linkedSetOf(
            TabEntry(DashboardFragment(), "DashBoard"),
            TabEntry(MapFragment(), "Map"),
            TabEntry(ReportsFragment.newInstance(trackerItems), "Reports")
        ).also { checkTabCount(it) }

        val tabAdapter = TabPagerAdapter(childFragmentManager, tabs)
        safeBinding.viewPager.adapter = tabAdapter

        safeBinding.tabLayout.apply {
            setupWithViewPager(safeBinding.viewPager)

            // Tab indices match pager positions. getTabAt returns null for a missing index, and
            // the safe call then skips it.
            getTabAt(0)?.setIcon(R.drawable.ic_dashboard_tab_icon)
            getTabAt(1)?.setIcon(R.drawable.ic_map_tab_icon)
            getTabAt(2)?.setIcon(R.drawable.ic_reports_tab_icon)
        }

        safeBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Positions are zero-based while HomeNavigation sections start at 1, so position 1
                // is reported as MAP with section 2.
                when (position) {
                    0 -> {
                        mainViewModel.setHomeTab(HomeNavigation.DASHBOARD.section)
                        (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.text_dashboard))
                    }
                    1 -> {
                        mainViewModel.setHomeTab(HomeNavigation.MAP.section)
                        (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.text_map))
                    }
                    2 -> {
                        mainViewModel.setHomeTab(HomeNavigation.REPORTS.section)
                        (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.text_reports))
                    }
                    else -> {
                        // Any other position falls back to the dashboard section and title.
                        mainViewModel.setHomeTab(HomeNavigation.DASHBOARD.section)
                        (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.text_dashboard))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Reverses onPageSelected: section 3 (REPORTS) selects page 2. A null or unknown value leaves
     * the pager where it is.
     */
    private fun onNavigationChanged(tab: Int?) {
        when (tab) {
            HomeNavigation.DASHBOARD.section -> {
                safeBinding.viewPager.setCurrentItem(0)
            }
            HomeNavigation.MAP.section -> {
                safeBinding.viewPager.setCurrentItem(1)
            }
            HomeNavigation.REPORTS.section -> {
                safeBinding.viewPager.setCurrentItem(2)
            }
        }
    }

    /**
     * onResourceChanged passes exactly one of loading, content or error as true.
     */
    private fun updateViews(
        isLoading: Boolean,
        showContent: Boolean,
        showError: Boolean,
        errorMessage: String?
    ) {
        safeBinding.tabLayout.visibility = if (showContent) View.VISIBLE else View.GONE
        safeBinding.viewPager.visibility = if (showContent) View.VISIBLE else View.GONE

        with(safeBinding.statusLayout) {
            loadingContainer.visibility = if (isLoading) View.VISIBLE else View.GONE
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            progressLabel.visibility = if (isLoading) View.VISIBLE else View.GONE
            loadingIcon.visibility = if (isLoading) View.VISIBLE else View.GONE

            errorText.visibility = if (showError) View.VISIBLE else View.GONE
            retryButton.visibility = if (showError) View.VISIBLE else View.GONE
            // A null message keeps the previous error text.
            if (errorMessage != null) {
                errorText.text = errorMessage
            }
        }

        if (showContent) {
            // Each call with content builds a new adapter and page listener from the current
            // trackerItems.
            setupViewPager()
        }
    }


    private fun onRefreshClick(view: View) {
        socketViewModel.loadUnits()
    }

    companion object {
        // The pager layout expects exactly three tabs: dashboard, map and reports.
        private fun checkTabCount(tabs: LinkedHashSet<TabEntry>) {
            if (tabs.size != 3) {
                throw IllegalStateException()
            }
        }

        /**
         * Section values are what pass through the main view model, and each is one more than its
         * pager position.
         */
        enum class HomeNavigation(val section: Int) {
            DASHBOARD(1),
            MAP(2),
            REPORTS(3)
        }
    }
}
