/*
 * Lets the user filter units by name. It registers with EventBus, receives the sticky
 * LinkedHashMap of trackers on the main thread, and filters again on every text change and every
 * new map. The adapter reports a clicked unit id, which is looked up in the latest map before
 * UnitDetailsActivity opens with that TrackerItem as the tracker extra.
 */
package com.dalvanix.unitsSearch

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.main.ui.dashboard.TrackerAdapter
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Searches the units MainActivity posts sticky on EventBus by name; a unit opens its details.
 */
class UnitSearchActivity : AppCompatActivity() {
    private var trackers: Map<String, TrackerItem> = emptyMap()
    /**
     * A click on an id that is missing from the current map is ignored.
     */
    private val adapter = TrackerAdapter { unitId -> trackers[unitId]?.let { openUnitDetails(it) } }
    private lateinit var searchText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_search)
        findViewById<RecyclerView>(R.id.unitSearchList).adapter = adapter
        searchText = findViewById(R.id.unitSearchText)
        searchText.doAfterTextChanged { filter() }
        // Registered last because EventBus can deliver an existing sticky map during register, and
        // filter needs searchText already initialized; registering earlier would touch the
        // lateinit before it is set.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onTrackers(trackers: LinkedHashMap<String, TrackerItem>) {
        this.trackers = trackers
        filter()
    }

    private fun filter() {
        // Case-insensitive substring match: a blank query matches every unit, and a unit with no
        // name matches only a blank query.
        val query = searchText.text.toString().trim().lowercase(Locale.getDefault())
        // Results keep the map's insertion order.
        adapter.submitList(trackers.values.filter {
            it.name.orEmpty().lowercase(Locale.getDefault()).contains(query)
        })
    }

    private fun openUnitDetails(tracker: TrackerItem) {
        startActivity(Intent(this, UnitDetailsActivity::class.java).putExtra("tracker", tracker))
    }
}
