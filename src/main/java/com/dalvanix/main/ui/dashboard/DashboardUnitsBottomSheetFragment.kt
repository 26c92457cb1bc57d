/*
 * Shows one type of tracked unit in a bottom sheet, sorted by the user's choice, filtered by the
 * search box text, and opening a details screen on tap. newInstance stores the type, and
 * onViewCreated passes it to the activity-scoped SocketViewModel and builds the adapter. From
 * onResume, each emitted list is kept in trackerItems and either shows the empty view or goes
 * through sortAndShow and sortTrackerList into the adapter. A sort menu choice sets sortOrder and
 * re-sorts the kept list, and that choice survives recreation through saved state.
 */
package com.dalvanix.main.ui.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels

import databinding.DashboardUnitsBottomSheetBinding

import com.dalvanix.core.utils.Settings
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

class DashboardUnitsBottomSheetFragment : BottomSheetDialogFragment() {
    private val socketViewModel: SocketViewModel by activityViewModels()
    private val disposables = CompositeDisposable()
    private var _binding: DashboardUnitsBottomSheetBinding? = null
    private var unitsType: String = ""
    private var adapter: TrackerAdapter? = null
    /**
     * The latest unsorted list from the visible-units LiveData, so a new sort choice can re-sort
     * without waiting for the next emission.
     */
    private var trackerItems: List<TrackerItem> = emptyList()
    private var settings: Settings? = null
    private var mapIcon: String? = null
    /**
     * The chosen sort name, null until the user picks one or it is restored; sortAndShow treats
     * null like LAST_UPDATE.
     */
    private var sortOrder: String? = null
    private var emptyView: ConstraintLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogThemeWithShapeAppearance)

    }


    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DashboardUnitsBottomSheetBinding.inflate(inflater, container, false)
        emptyView = binding.root.findViewById(R.id.empty_view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, calling toString on null gives the text "null", so unitsType
        // is never null.
        unitsType = getArguments()?.getString("UNITS_TYPE", null).toString()
        socketViewModel.setUnitType(unitsType)
        settings = Settings.loadSettings(requireContext())
        mapIcon = settings?.mapIcon
        adapter = TrackerAdapter { unitId ->
            val unit = socketViewModel.getAllUnitsMap()[unitId] ?: socketViewModel.getUnitsMap()[unitId]
            unit?.let { openUnitDetails(it) }
        }
        // RecyclerView
        binding.unitsRecyclerView.adapter = adapter

        // Sort button
        binding.sortButton.setOnClickListener { view: View ->
            showSortMenu(view)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // This runs after onViewCreated but before onResume, so the first observed list is
            // already sorted with the restored choice.
            sortOrder = savedInstanceState.getString("SORTING")
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only once a choice exists, so a fresh sheet restores a null order.
        if (sortOrder != null) {
            outState.putString("SORTING", sortOrder)
        }
    }

    private fun showSortMenu(view: View) {
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            onSortMenuItemClick(item)
        }
        val inflater: MenuInflater = popupMenu.menuInflater
        // Only the MOVING_ON and MOVING_OFF types get the on/off menu; every other type, including
        // "null", gets the general one.
        if (unitsType == "MOVING_ON" || "MOVING_OFF" == unitsType) inflater.inflate(
            R.menu.sort_on_off_menu, popupMenu.menu
        )
        else inflater.inflate(R.menu.sort_menu, popupMenu.menu)
        popupMenu.show()
    }

    /**
     * An unmatched item id leaves sortOrder unchanged but still re-sorts, and returning true marks
     * the click as handled.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.last_update -> sortOrder = SortENUM.LAST_UPDATE.realName
            R.id.a_z -> sortOrder = SortENUM.A_TO_Z.realName
            R.id.z_a -> sortOrder = SortENUM.Z_TO_A.realName
            R.id.high_to_low -> sortOrder = SortENUM.HIGH_TO_LOW.realName
            R.id.low_to_high -> sortOrder = SortENUM.LOW_TO_HIGH.realName
        }
        sortAndShow(trackerItems)
        return true
    }

    /**
     * Sorts an immutable list.
     */
    private fun sortAndShow(list: List<TrackerItem>) {
        val sortFunction: (TrackerItem, TrackerItem) -> Int
        // The local copy fixes the property's value for the whole comparison chain below.
        val sortOrder = sortOrder
        sortFunction = if (sortOrder == "A_TO_Z") {
            socketViewModel::compareByNameAsc
        } else if (sortOrder == "Z_TO_A") {
            socketViewModel::compareByNameDesc
        } else if (sortOrder == "LOW_TO_HIGH") {
            socketViewModel::compareBySpeedAsc
        } else if (sortOrder == "HIGH_TO_LOW") {
            socketViewModel::compareBySpeedDesc
        } else if (sortOrder == "LAST_UPDATE") {
            socketViewModel::compareByLastUpdateDesc
        } else {
            socketViewModel::compareByLastUpdateDesc
        }
        sortTrackerList(list, sortFunction)
    }

    /**
     * Sorts the provided tracker list and updates the adapter.
     * The list is **not** modified.
     */
    private fun sortTrackerList(
        list: List<TrackerItem>,
        sortFunction: (TrackerItem, TrackerItem) -> Int
    ) {

        // Sorting runs before filtering, on the calling thread; only delivery is moved to the main
        // thread. The search box is read again for each item. For example, " Van " trims to "Van",
        // so "Delivery VAN 2" matches through lowercase "van", while a null name becomes empty and
        // never matches a non-empty search.
        Observable.fromIterable(list)
            .sorted { first, second ->
                sortFunction(first, second)
            }.filter { tracker: TrackerItem ->
                val searchText = binding.searchEditText.text.toString().trim()
                if (searchText.isNotEmpty()) return@filter tracker.name.orEmpty()
                    .lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))
                true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn({ TrackerItem() })
            .toList()
            .subscribe(
                {
                    // submitList receives the new sorted and filtered list each time, so the shown
                    // rows follow the latest sort choice and search text.
                    adapter?.submitList(it)
                },
                { t: Throwable? -> })
    }


    private fun openUnitDetails(item: TrackerItem) {
        val intent = Intent(context, UnitDetailsActivity::class.java)
        // The whole TrackerItem goes into the intent under "tracker".
        intent.putExtra("tracker", item)
        startActivity(intent)
    }

    private fun observeUnits() {

        socketViewModel.getVisibleUnitsLiveData()
            .observe(
                viewLifecycleOwner
            ) { shownList: List<TrackerItem> ->
                trackerItems = shownList
                // An empty list shows the empty view and empties the rows; a non-empty list hides
                // it and re-sorts.
                if (trackerItems.isEmpty()) {
                    // The empty list is still submitted so that no old rows stay visible behind
                    // the empty view.
                    emptyView?.visibility = View.VISIBLE
                    adapter?.submitList(trackerItems)
                } else {
                    emptyView?.visibility = View.GONE
                    sortAndShow(trackerItems)
                }
            }

    }

    override fun onResume() {
        // The observer is tied to viewLifecycleOwner, and onPause removes it, so at most one
        // observer is active while resumed.
        observeUnits()

        super.onResume()
    }

    override fun onPause() {
        // onResume adds the units observer again, so the one added by the last resume goes here.
        socketViewModel.getVisibleUnitsLiveData().removeObservers(viewLifecycleOwner)
        socketViewModel.getSocketDataLiveData().removeObservers(viewLifecycleOwner)
        super.onPause()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        if (!disposables.isDisposed) disposables.dispose()
        // Cleared after super so the binding stays usable while the view is being torn down.
        _binding = null
    }

    companion object {
        /**
         * The type is stored under "UNITS_TYPE", the same key onViewCreated reads back.
         */
        fun newInstance(unitsType:String): DashboardUnitsBottomSheetFragment {
            val fragment = DashboardUnitsBottomSheetFragment()
            val bundle = Bundle()
            bundle.putString("UNITS_TYPE", unitsType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
