/*
 * Runs MapFragment in a bare AppCompatActivity under Robolectric. It logs in as a server user and
 * feeds the activity's SocketViewModel either before or after the GoogleMap is ready. startMap
 * does this shared setup and hands back the activity, the view model and the map. Each test then
 * reads, clicks or watches markers and checks the unit sheet, the cluster sheet or the intents
 * that get started. Markers are matched by tag, which holds the unitId, or by title, which holds
 * the unit name.
 */
package com.dalvanix.map

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dalvanix.R
import com.dalvanix.core.Status
import com.dalvanix.core.utils.Settings
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.response.TrackerItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import io.reactivex.plugins.RxJavaPlugins
import testutil.idleUntil
import testutil.loginAs

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {

    /**
     * Set by every startMap call. socketMovesClusterItemMarker pauses and resumes this same
     * activity, so startMap must run first.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>

    /** Logs in, loads the units into the activity's SocketViewModel (before the map is ready, or after), then shows MapFragment with the given settings. */
    private fun startMap(clustering: Boolean, hidden: List<String> = emptyList(), user: String = "demo", password: String = "demo123",
                         noFix: String? = null, unitsFirst: Boolean = true, hasMarkers: Boolean = true): Triple<AppCompatActivity, SocketViewModel, GoogleMap> {
        // The account decides which units load: demo's four units or fleetmgr's two.
        loginAs(user, password)
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        // Clustering is written to the saved settings before the fragment exists, so the map is
        // built with the value the test asked for.
        val settings = Settings.loadSettings(activity)
        settings.isMapClustering = clustering
        Settings.save(activity, settings)
        // The provider is keyed to the activity, so any fragment asking the activity's provider
        // for SocketViewModel gets this same instance and the units loaded into it.
        val viewModel = ViewModelProvider(activity)[SocketViewModel::class.java]
        fun loadUnits() {
            viewModel.loadUnits()
            // Waits for SUCCESS. The chained !! on the next line assume the response, its data and
            // the nested list are all non-null.
            assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.SUCCESS })
            val units = viewModel.getUnitsResponseLiveData().value!!.data!!.data!!
            // Every unit's flag is rewritten, so a unit not in hidden is made visible even if it
            // was hidden before.
            units.forEach { it.isHidden = it.unitId in hidden }
            // The noFix unit gets a (0,0) position, which stands for a unit with no fix yet.
            units.filter { it.unitId == noFix }.forEach { it.lastUpdate.lat = 0.0; it.lastUpdate.lng = 0.0 }
            // saved only once a unit's eye was used (the map then fits its camera to the visible units)
            if (hidden.isNotEmpty()) TrackerItem.Utils.saveTrackersVisibility(activity, units)
        }
        // The order is the point: true loads units before the fragment is added; false waits for
        // the map first, then loads, which covers units arriving late.
        if (unitsFirst) loadUnits()
        val fragment = MapFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        var map: GoogleMap? = null
        // getMapAsync delivers the map in a later callback, so map stays null until the looper
        // runs; the waits below rely on this.
        fragment.requireView().findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        if (!unitsFirst) { assertTrue(idleUntil { map != null }); loadUnits() }
        // With hasMarkers false the wait ends on an empty marker list instead, for the case where
        // no unit is drawn.
        assertTrue(idleUntil { map != null && map!!.markers.isNotEmpty() == hasMarkers })
        return Triple(activity, viewModel, map!!)
    }

    /** Plain markers (clustering off, < 20 units) for the visible units; a tap opens its sheet and its buttons. */
    @Test
    fun plainMarkersTapShowsUnitSheet() {
        // Only unit-2 is hidden, and because hidden is non-empty the visibility is also saved.
        val (activity, _, map) = startMap(clustering = false, hidden = listOf("unit-2"))
        // hidden-units filter: the unit saved as hidden gets no marker
        assertEquals(listOf("unit-1", "unit-3", "unit-4"), map.markers.map { it.tag }.sortedBy { it.toString() })

        // The marker is found by unitId tag, while the sheet shows the name: unit-3 reads "Van 1".
        val marker = map.markers.first { it.tag == "unit-3" }
        map.clickMarker(marker)
        assertTrue(idleUntil { activity.findViewById<TextView>(R.id.tvUnitName).text.isNotEmpty() })
        assertEquals("Van 1", activity.findViewById<TextView>(R.id.tvUnitName).text.toString())
        // the sheet's buttons: Details opens the unit, Share sends its text with a map link, Directions starts navigation
        activity.findViewById<android.view.View>(R.id.btnDetails).performClick()
        // nextStartedActivity pops the queue of started intents, so each check reads only the
        // intent the button just before it started.
        assertEquals("unit-3", (shadowOf(activity).nextStartedActivity.getSerializableExtra("tracker") as TrackerItem).unitId)
        activity.findViewById<android.view.View>(R.id.btnShare).performClick()
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // shared text is read from that inner intent.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.startsWith("Van 1 is ") && "maps.google.com/maps?q=" in shared)
        activity.findViewById<android.view.View>(R.id.btnDirections).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().startsWith("google.navigation:q="))
    }

    /** With clustering on (the default): fleetmgr's 2 units stay single cluster items, and the socket moves the moving one, also after the screen paused and resumed. */
    @Test
    fun socketMovesClusterItemMarker() {
        val (_, _, map) = startMap(clustering = true, user = "fleetmgr", password = "fleet456")
        // Marker titles are unit names, so exactly these two titles means each unit has its own
        // marker rather than a merged cluster.
        assertTrue(idleUntil { map.markers.map { it.title }.toSet() == setOf("Van 1", "Van 2") })
        val van1 = map.markers.first { it.title == "Van 1" }
        // Each round takes the current position as its baseline, waits for a socket update to move
        // it, then pauses and resumes, so round two checks that updates go on after resume.
        for (step in 1..2) {
            val start = van1.position
            assertTrue(idleUntil(25) { van1.position != start })
            controller.pause().resume()
        }
    }

    /** The units hidden but one, which has no fix yet (0,0): no marker, and no failure fitting the camera to no unit. */
    @Test
    fun noUnitToFitShowsNoMarker() {
        // Rx errors that reach the global handler are captured here instead of being thrown, so
        // the test can assert that none occurred.
        var failure: Throwable? = null
        RxJavaPlugins.setErrorHandler { failure = it }
        try {
            // Three units are hidden and the fourth sits at (0,0), so nothing is drawn and
            // startMap waits for an empty marker list.
            startMap(clustering = false, hidden = listOf("unit-1", "unit-2", "unit-4"), noFix = "unit-3", hasMarkers = false)
            // A condition that never holds just idles for a while, so any late error reaches
            // failure before the check.
            idleUntil(1) { false }
            assertEquals(null, failure)
        } finally {
            // The global handler is reset in finally so that it does not reach later tests.
            RxJavaPlugins.reset()
        }
    }

    /** Demo's 4 units make one cluster (no unit marker), also when they arrive after the map is ready; a cluster tap lists its units in the bottom sheet. */
    @Test
    fun clusterTapListsItsUnits() {
        // unitsFirst=false: the four units arrive only after the map is ready.
        val (activity, _, map) = startMap(clustering = true, unitsFirst = false)
        // Markers exist, but none carries a unit name, so only cluster markers are drawn.
        assertTrue(idleUntil { map.markers.isNotEmpty() && map.markers.none { it.title in names } })
        map.clickMarker(map.markers.last())
        assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("cluster_units") != null })
        val sheet = activity.supportFragmentManager.findFragmentByTag("cluster_units") as BottomClusterUnitsFragment
        val texts = ArrayList<String>()
        // The sheet's list may fill after it is attached, so texts is cleared and collected again
        // on each poll until all four names appear.
        assertTrue(idleUntil { texts.clear(); sheet.view?.let { collectTexts(it, texts) }; texts.containsAll(names) })
    }

    private val names = listOf("Truck 1", "Truck 2", "Van 1", "Van 2")

    /**
     * Depth-first walk that collects the text of every TextView, buttons included; other leaf
     * views add nothing.
     */
    private fun collectTexts(view: android.view.View, out: MutableList<String>) {
        if (view is TextView) out.add(view.text.toString())
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
