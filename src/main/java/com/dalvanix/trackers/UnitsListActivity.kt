/*
 * Shows two pager tabs of units and receives a tracker map over EventBus. onCreate inflates the
 * layout and sets the toolbar as the action bar with a title and an up button. Each onResume
 * registers with the default bus, rebuilds the tabs and asks SocketViewModel for units, and
 * onPause unregisters, so registration stays paired with the resumed state. A sticky map delivered
 * on the main thread is stored in trackerMap, after which every sticky event is cleared.
 */
package com.dalvanix.trackers

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalvanix.core.utils.TypefaceUtils
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.response.TrackerItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.ActivityUnitsListBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pager.TabEntry
import pager.TabPagerAdapter

class UnitsListActivity : AppCompatActivity() {
    private val viewModel by viewModels<SocketViewModel>()

    private lateinit var binding: ActivityUnitsListBinding

    private var trackerMap: LinkedHashMap<String, TrackerItem>? = null

    /**
     *  Create the views used in this activity
     *
     *  @param savedInstanceState app data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUnitsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val toolbar = binding.toolbar
        TypefaceUtils.applyTypefaceToView(this, toolbar)

        supportActionBar?.setTitle(R.string.units)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Prepare this screen before displaying
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)

        // Runs on every resume, so each return to the screen builds new tab fragments and a new
        // pager adapter.
        setupTabs()

        viewModel.getUnits()
    }

    private fun setupTabs() {
        // The linked set keeps insertion order, so units sits at position 0 and favorites at
        // position 1, which is the order configureTab relies on.
        val tabs = linkedSetOf(
            TabEntry(UnitsTabFragment.create(), getString(R.string.units)),
            TabEntry(
                UnitsFragment.create(true),
                getString(R.string.favorite_units)
            )
        )

        binding.pager.adapter = TabPagerAdapter(this, tabs)

        // attach requires the pager to have an adapter already, which is why the adapter is set
        // first.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /**
     * Any position other than 0 or 1 leaves the tab without text.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        if(position == 0) {
            tab.setText(getString(R.string.units))
        }
        if(position == 1) {
            tab.setText(getString(R.string.favorite_units))
        }
    }

    /**
     * Discards the saved instance state
     *
     * @param outState the bundle holding the saved state
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle after super has filled it means no saved view or fragment state is
        // handed back on recreation.
        outState.clear()
    }

    /**
     * Stop receiving events while the screen is paused
     */
    override fun onPause() {
        // EventBus throws when a subscriber that is already registered registers again, so this
        // unregister must match the register in onResume.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Receives the sticky tracker map posted on the event bus
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getTrackerHashMap(result: LinkedHashMap<String, TrackerItem>) {
        trackerMap = result

        // This removes every sticky event of any type from the default bus, not just this map.
        EventBus.getDefault().removeAllStickyEvents()
    }
}
