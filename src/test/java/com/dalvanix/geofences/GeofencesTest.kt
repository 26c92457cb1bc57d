/*
 * Drives the geofence list and its create and edit screen under Robolectric against the stub
 * server, checking both what the views show and what the server stores afterwards. A bare
 * AppCompatActivity hosts GeofencesFragment. A click in the list leaves an intent for
 * CreateNewGeofencesActivity; openEditor builds that activity by hand and pauses the host, and
 * backToList resumes the host once the editor finishes. The RecyclerView is measured and laid out
 * by hand before its texts are read, so its rows exist without a real screen. Each test runs on a
 * new host, which closeList ends in lifecycle order.
 */
package com.dalvanix.geofences

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.geofences.view.CreateNewGeofencesActivity
import com.dalvanix.geofences.view.GeofenceEditFragment
import com.dalvanix.geofences.view.GeofencesFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import presenter.GeofencesPresenter.ZonesResponse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import io.reactivex.plugins.RxJavaPlugins
import testutil.callServer
import testutil.loginDemo
import testutil.texts
import testutil.waitUntil

/** Geofences against stubs/server (stubs/server/run.sh): the zone list by group, create, edit, and the save rules. */
@RunWith(RobolectricTestRunner::class)
class GeofencesTest {

    /**
     * Built and taken through resume when the test instance is made, so each test, which runs on
     * its own instance, gets a new activity.
     */
    private val host: ActivityController<AppCompatActivity> = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    /**
     * Looked up on every read, so it can only be used after showList has added GeofencesFragment
     * to the host.
     */
    private val list: RecyclerView get() = host.get().findViewById(R.id.zones_list)

    /**
     * Rows only exist after a layout pass. The fixed 1080 by 5000 pixel area lets the rows of a
     * long list be bound before texts() collects them, and the order checks below rely on the
     * order it returns.
     */
    private fun rows(): List<String> = list.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        texts()
    }

    private fun showList() {
        loginDemo()
        // commitNow attaches the fragment at once instead of on a later looper turn.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, GeofencesFragment()).commitNow()
        // Waits up to 30 s for the Ungrouped header, which is listed after the grouped zones, so
        // the whole list has arrived.
        assertTrue(waitUntil(30_000) { rows().contains("Ungrouped") })
    }

    /** Opens the create/edit screen the list asked for, with its map ready. */
    private fun openEditor(): CreateNewGeofencesActivity {
        // nextStartedActivity takes the intent off the host's queue, so every openEditor needs a
        // fresh click in the list. The editor is built from exactly that intent and set up through
        // resume.
        val editor = Robolectric.buildActivity(CreateNewGeofencesActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup().get()
        // Pausing the host mirrors the editor covering it; backToList resumes it.
        host.pause()
        val form = editor.supportFragmentManager.findFragmentById(R.id.fragment_container_view) as GeofenceEditFragment
        // The map counts as ready once any shape button is checked, and that can only be seen once
        // the map fragment's view exists.
        assertTrue(waitUntil { listOf(R.id.circleButton, R.id.lineButton, R.id.polygonButton).any { form.mapFragment?.view?.findViewById<MaterialCardView>(it)?.isChecked == true } })
        return editor
    }

    /**
     * Throws ClassCastException if the container holds any other fragment.
     */
    private fun CreateNewGeofencesActivity.form() = supportFragmentManager.findFragmentById(R.id.fragment_container_view) as GeofenceEditFragment

    /**
     * A null name leaves the field's current text as it is, and an empty string clears it.
     */
    private fun CreateNewGeofencesActivity.save(name: String? = null) {
        name?.let { findViewById<EditText>(R.id.et_zone_name).setText(it) }
        findViewById<View>(R.id.save_geofence).performClick()
    }

    /**
     * Returns the wait's outcome instead of asserting, so callers wrap it in assertTrue. It
     * searches the whole window, which covers messages outside the form.
     */
    private fun CreateNewGeofencesActivity.shows(text: String) = waitUntil { window.decorView.texts().contains(text) }

    /**
     * Waits for the editor to finish and resumes the paused host. It then waits until the list
     * shows the saved name and the host's window shows Zone added.
     */
    private fun backToList(editor: CreateNewGeofencesActivity, name: String) {
        assertTrue(waitUntil { editor.isFinishing })
        host.resume()
        assertTrue(waitUntil { rows().contains(name) && host.get().window.decorView.texts().contains("Zone added") })
    }

    /** Closes the list, as leaving it does, so its subscriber doesn't take the next test's results. */
    @After
    fun closeList() {
        // Goes through pause, stop and destroy in lifecycle order, and destroy takes
        // GeofencesFragment down with the activity.
        host.pause().stop().destroy()
    }

    @Test
    fun listsZonesByGroupThenCreatesAndEditsOne() {
        showList()
        val shown = rows()
        assertTrue(shown.containsAll(listOf("Sites", "Central Depot", "North Gate", "Customers", "East Market", "Harbour Road")))
        // Ungrouped must follow East Market, the last grouped zone checked, and Harbour Road must
        // follow Ungrouped, so zones without a group come last under their own header.
        assertTrue(shown.indexOf("Ungrouped") > shown.indexOf("East Market") && shown.indexOf("Harbour Road") > shown.indexOf("Ungrouped"))

        // A circle where the map is tapped.
        host.get().findViewById<View>(R.id.create_geofence_button).performClick()
        var editor = openEditor()
        editor.form().mapFragment!!.map.clickMap(LatLng(24.70, 46.70))
        // nanoTime keeps the name unique on a server that keeps its zones between runs, so the
        // single() lookup further down finds exactly one zone.
        val created = "Yard ${System.nanoTime()}"
        editor.save(created)
        backToList(editor, created)

        // The row opens the zone filled in; its new name reaches the list, in its group (Customers) though another was tapped and cancelled.
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains(created) }.performClick()
        // Editing opens the same screen, built from the intent that the row click left on the
        // host.
        editor = openEditor()
        assertTrue(editor.findViewById<EditText>(R.id.et_zone_name).text.toString() == created)
        editor.findViewById<View>(R.id.tv_zone_group_value).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // measure(0, 0) passes unspecified specs, so the dialog's list can lay out its rows before
        // the first one is clicked.
        dialog.findViewById<RecyclerView>(R.id.rv_zone_groups).run { measure(0, 0); layout(0, 0, 1080, 1000); getChildAt(0).performClick() }
        // Cancel drops the group picked in the dialog, so the zone has to keep the group it had.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        editor.save("$created B")
        backToList(editor, "$created B")
        // Reads the zones straight from the server. single() fails if no zone, or more than one
        // zone, has the new name, and that zone's group id must still be zg-2.
        assertEquals("zg-2", (callServer("/zones/lists", Any(), ZonesResponse::class.java) as ZonesResponse).data!!.single { it.name == "$created B" }.zoneGroupId)
    }

    /** Leaving early drops what is still to come (the list while its zones load, the create screen within a second of its map), and the map's view made again works. */
    @Test
    fun leavingEarlyDropsWhatIsStillToCome() {
        var failure: Throwable? = null
        // Errors RxJava cannot deliver to a subscriber, such as those arriving after disposal,
        // land here instead of in the thread's uncaught handler. The test fails if one is
        // recorded.
        RxJavaPlugins.setErrorHandler { failure = it }
        try {
            loginDemo()
            val zones = GeofencesFragment()
            host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, zones).commitNow()
            // Removed in the same turn it was added, while its zones are still loading.
            host.get().supportFragmentManager.beginTransaction().remove(zones).commitNow()
            // The editor is started directly, with an empty JSON group list and the create screen
            // type.
            val intent = Intent(host.get(), CreateNewGeofencesActivity::class.java).putExtra("ZONE_GROUPS", "[]").putExtra("SCREEN_TYPE", GeofenceScreenType.CREATE.type)
            val editor = Robolectric.buildActivity(CreateNewGeofencesActivity::class.java, intent).setup()
            waitUntil { editor.get().form().mapFragment?.view != null }
            val map = editor.get().form().mapFragment!!
            // Detaching and attaching the map fragment destroys its view and creates it again.
            map.parentFragmentManager.beginTransaction().detach(map).commitNow()
            map.parentFragmentManager.beginTransaction().attach(map).commitNow()
            waitUntil { map.view != null }
            // The editor is destroyed right after its map appears, well within its first second.
            editor.pause().stop().destroy()
            // A predicate that never holds makes waitUntil run for the full 2 s, which gives any
            // late callback time to fire and reach the handler.
            waitUntil(2_000) { false }
            assertEquals(null, failure)
        } finally {
            // Restores RxJava's default handler even when an assertion failed, so later tests
            // don't write into this test's variable.
            RxJavaPlugins.reset()
        }
    }

    /** On a zone under 1 km (East Market, a 300 m circle): a new name alone keeps its radius on the server; then the old name is put back. */
    @Test
    fun renameKeepsTheRadiusOfAZoneUnderOneKm() {
        showList()
        // The second pair restores the seeded name, so the server ends as it began for other tests
        // that look for East Market.
        for ((from, to) in listOf("East Market" to "East Market 2", "East Market 2" to "East Market")) {
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains(from) }.performClick()
            val editor = openEditor()
            editor.save(to)
            backToList(editor, to)
            // Checked after each save, including the one that puts the old name back.
            assertEquals(300, (callServer("/zones/lists", Any(), ZonesResponse::class.java) as ZonesResponse).data!!.single { it.name == to }.radius)
        }
    }

    @Test
    fun saveChecksNameTypeAndThePolygonsVertices() {
        showList()
        host.get().findViewById<View>(R.id.create_geofence_button).performClick()
        val editor = openEditor()
        // a radius out of 1..31 km becomes 1, with the cursor after it
        val radius = editor.findViewById<EditText>(R.id.et_circle_radius)
        // 250 is outside 1..31, so the field rewrites itself to 1 as soon as the text is set.
        radius.setText("250")
        assertEquals("1", radius.text.toString())
        assertEquals(1, radius.selectionStart)
        // Each refused save keeps the editor open, so the next call retries on the same form.
        editor.save("")
        assertTrue(editor.shows("Write the zone name"))
        // Three characters, one short of the minimum.
        editor.save("Yar")
        assertTrue(editor.shows("The zone name needs at least 4 characters"))
        // A valid name, but no shape has been drawn yet.
        editor.save("Polygon ${System.nanoTime()}")
        assertTrue(editor.shows("Missing required data"))

        val map = editor.form().mapFragment!!
        // a line's radius moved on its slider leaves the circle's alone (no circle drawn on the line)
        map.map.clickMap(LatLng(24.70, 46.70))
        // After switching to the line, a tap at the same point starts the line.
        map.view!!.findViewById<View>(R.id.btnLine).performClick()
        map.map.clickMap(LatLng(24.70, 46.70))
        val line = map.view!!.findViewById<SeekBar>(R.id.seekBarLine)
        // Two DPAD_RIGHT presses move the line's slider by its key step, and the line's radius
        // field must then match the slider's progress.
        repeat(2) { line.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        assertEquals(line.progress.toString(), editor.findViewById<EditText>(R.id.et_line_radius).text.toString())
        assertTrue(map.map.circles.isEmpty())
        map.view!!.findViewById<View>(R.id.btnPolygon).performClick()
        // Only two vertices, so the save is refused with the vertex error and the editor stays
        // open.
        map.map.clickMap(LatLng(24.70, 46.70))
        map.map.clickMap(LatLng(24.71, 46.70))
        editor.save()
        assertTrue(editor.shows("Error : vertices: needs_3"))
        // A third vertex completes the polygon. save() without a name keeps the one typed earlier,
        // and the editor finishes.
        map.map.clickMap(LatLng(24.71, 46.71))
        editor.save()
        assertTrue(waitUntil { editor.isFinishing })
    }
}
