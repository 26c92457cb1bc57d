/*
 * Robolectric tests of `UnitDetailsActivity`, each driven with a real unit fetched from the stub
 * server. `unit()` logs in and fetches the list, `start()` opens the screen with that unit as its
 * `tracker` extra, and `tab()` and `view()` switch tabs and wait for views to appear. Each test
 * then works through one feature as a user would: the address and age on the info tab, share and
 * navigate intents, sending a command, the history day with playback and filters, favourites, a
 * position arriving by socket, route points, and the CCTV page.
 */
package com.dalvanix.unitDetails

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.logging.Logger
import org.robolectric.RuntimeEnvironment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dalvanix.R
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.model.BaseRoute
import com.dalvanix.core.model.UnitSignalsItem
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.favourite.model.FavoriteUser
import com.google.gson.internal.LinkedTreeMap
import com.dalvanix.domain.home.remote.provideMainApiHandler
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.module.unitdetails.ui.camera.WebViewActivity
import com.dalvanix.trackers.model.response.TrackerItem
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.idleUntil
import testutil.loginAs
import testutil.resumeSession
import testutil.texts
import testutil.waitUntil
import testutil.withLogTree

@RunWith(RobolectricTestRunner::class)
class UnitDetailsJobsTest {

    /**
     * Logs in before every fetch, because the units request runs as the logged-in user.
     * `runBlocking` waits for the suspend call. `index` picks a unit in server order (0 is Truck
     * 1, 1 is Truck 2), and an index past the end throws.
     */
    private fun unit(index: Int = 0): TrackerItem {
        loginAs()
        return runBlocking { provideMainApiHandler().getUnitsList(UnitsListBody()).body()!!.data!![index] }
    }

    private fun start(unit: TrackerItem): UnitDetailsActivity {
        // `setup()` runs create, start and resume, so the activity's views exist when it returns.
        val intent = Intent(RuntimeEnvironment.getApplication(), UnitDetailsActivity::class.java).putExtra("tracker", unit)
        return Robolectric.buildActivity(UnitDetailsActivity::class.java, intent).setup().get()
    }

    /** Selects a tab of the timeline (0 info, 1 control, 2 history) as the user taps it. */
    private fun tab(activity: UnitDetailsActivity, position: Int) =
        activity.findViewById<TabLayout>(R.id.tab_layout_timeline).getTabAt(position)!!.select()

    private fun view(activity: UnitDetailsActivity, id: Int): View {
        // `idleUntil` runs the main looper until the view exists, and the assertion fails the test
        // if it never appears, so callers never click a null view.
        assertTrue(idleUntil { activity.findViewById<View>(id) != null })
        return activity.findViewById(id)
    }

    /** The info tab shows the unit with the address the server sends for its position, and how long ago it reported. */
    @Test
    fun detailsShowUnitAndAddress() {
        val unit = unit()
        // The server's address is kept before it is cleared on the next line, so it can serve as
        // the text the screen must show.
        val address = unit.address
        unit.lastUpdate.address = null // so the address shown is the answer to the screen's own address request
        // A server date 90 minutes back makes the elapsed label read "1 hour  30 min", with the
        // two spaces asserted below.
        unit.lastUpdate.serverDate = System.currentTimeMillis() - 90 * 60_000
        val root = start(unit).findViewById<View>(android.R.id.content)
        assertTrue(idleUntil { address in root.texts() && "Truck 1" in root.texts() })
        assertTrue(root.texts().toString(), "1 hour  30 min" in root.texts())
    }

    /** Share sends the unit's message with a map link; navigate asks for directions to its position. */
    @Test
    fun shareAndNavigate() {
        val unit = unit()
        val activity = start(unit)
        view(activity, R.id.fab_share).performClick()
        // Share goes through a chooser, so the message itself is the chooser's `EXTRA_INTENT`.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // Both the share link and the navigation URI must carry the same "lat,lng" pair taken from
        // the unit.
        val at = "${unit.lastUpdate.lat},${unit.lastUpdate.lng}"
        assertTrue(text, text.startsWith("Truck 1 is ") && text.endsWith("\nhttps://maps.google.com/maps?q=$at"))
        view(activity, R.id.fab_navigate).performClick()
        assertEquals("google.navigation:q=$at&mode=d", shadowOf(activity).nextStartedActivity.data.toString())
    }

    /**
     * Control tab → tap a command → confirm → the server runs it and a snackbar says so. An engine update that
     * comes before the tab's fragment is made is applied without an error and shows once it is.
     */
    @Test
    fun sendCommandShowsSnackbar() {
        val activity = start(unit(1)) // Truck 2 (engine on): its one command, Locate, changes nothing on the server
        tab(activity, 1)
        val now = System.currentTimeMillis()
        // The positional list is built in the order the socket handler reads it, with both dates
        // set to now, and is addressed to unit-2, the unit on screen.
        val engineOff = WebSocketsMessage(id = "unit-2", positionData = listOf(now, now, 24.705, 46.72, 598, 180, 0,
            LinkedTreeMap<String, Any>().apply { put("sat", 7.0) }, 0))
        val warnings = ArrayList<Throwable?>() // the socket handler logs what it catches as a warning
        withLogTree(object : Logger.LogTree() {
            override fun log(message: String?, vararg args: Any?) {}
            override fun logWarning(t: Throwable?) { warnings.add(t) }
            override fun logError(t: Throwable?) {}
        }) { UnitSocketUpdate(engineOff, activity)(engineOff) }
        // An empty list means the update ran before the control fragment existed without anything
        // being caught and logged.
        assertEquals(emptyList<Throwable?>(), warnings)
        assertTrue(waitUntil { activity.controlFragment.view != null })
        // The engine icon's background must be the engine-off drawable, which shows the early
        // update was kept and applied once the fragment's view was made.
        assertEquals(R.drawable.bg_status_unit_engine_off_circle_24,
            shadowOf(activity.controlFragment.requireView().findViewById<View>(R.id.iv_engine).background).createdFromResId)
        val root = activity.window.decorView
        assertTrue(idleUntil { "Locate" in root.texts() })
        // The command name sits inside the clickable row, so the click goes to its parent. That
        // opens a MaterialDialog whose positive button confirms the command.
        val row = activity.findViewById<TextView>(R.id.tv_command_name)
        (row.parent as View).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(idleUntil { "Command Locate Has been successfully executed" in root.texts() })
    }

    /** History tab → pick yesterday → the day's totals are shown, its drives drawn, play moves the marker, and its items are listed. */
    @Test
    fun historyDayShowsTotals() {
        val activity = start(unit())
        tab(activity, 2)
        (view(activity, R.id.history_days) as ViewGroup).getChildAt(1).performClick()
        val distance = view(activity, R.id.history_distance) as TextView
        // The distance gets its " Km" suffix only once the day's data has arrived, so the reads
        // below see loaded values.
        assertTrue(idleUntil { distance.text.endsWith(" Km") })
        val counts = activity.findViewById<TextView>(R.id.history_counts).text.toString()
        // The regex needs at least one drive, since the count must start with 1 to 9, and accepts
        // any number of stops and events.
        assertTrue(counts, Regex("Drives: [1-9]\\d*, stops: \\d+, events: \\d+").matches(counts))
        assertTrue(activity.findViewById<TextView>(R.id.history_drive_time).text.isNotEmpty())
        var map: GoogleMap? = null
        // The map is captured through its async callback. Drawn drives show up as polylines.
        activity.mapFragment!!.getMapAsync { map = it }
        assertTrue(idleUntil { map?.polylines?.isNotEmpty() == true })
        view(activity, R.id.pause_play_iv_on_tab).performClick()
        // After play, the playback index has to move past 2, which proves the marker is stepping
        // through points.
        assertTrue(idleUntil { activity.playbackIndex > 2 })

        // the day's items: a row each for its drives, stops and events; the filter shows or hides the drives on the map
        view(activity, R.id.history_items_button).performClick()
        // The items dialog must list 7 rows, one for each of the day's drives, stops and events.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.dates_items)?.childCount == 7 })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<View>(R.id.dates_items).texts().containsAll(listOf("1.8 Km", "3 hours", "12 mins")))
        dialog.findViewById<View>(R.id.filter_drives).performClick()
        // The drives filter hides every polyline, and reset makes them all visible again.
        assertTrue(idleUntil { map!!.polylines.none { it.isVisible } })
        dialog.findViewById<View>(R.id.filter_reset).performClick()
        assertTrue(idleUntil { map!!.polylines.all { it.isVisible } })

        // the selected row's holder, recycled for another row of its kind, shows that row's icon
        val list = dialog.findViewById<RecyclerView>(R.id.dates_items)
        // The holder at position 0 is clicked so it becomes the selected row, and its icon's
        // drawable state is captured.
        val holder = list.findViewHolderForAdapterPosition(0)!!
        val icon = { ((holder.itemView as ViewGroup).getChildAt(0) as ImageView).drawable?.constantState }
        holder.itemView.performClick()
        val selected = icon()
        // The same holder is rebound to the first later position of the same view type, as
        // recycling would do. Its icon must then differ, so the selected look does not carry over
        // to another row.
        list.adapter!!.bindViewHolder(holder, (1 until 7).first { list.adapter!!.getItemViewType(it) == holder.itemViewType })
        assertNotEquals(selected, icon())
    }

    /** From the details screen: the star saves the unit for the current user and keeps other users' favourites. */
    @Test
    fun favouriteKeepsOtherUsersFavourites() {
        // Both fetches log in again. `other` is the unit already in the other user's list.
        val other = unit(3)
        val unit = unit()
        resumeSession()
        // Before the screen opens, the stored favourites hold only the "fleetmgr" entry.
        FavoriteUser.saveFavoriteUsers(RuntimeEnvironment.getApplication(), FavoriteUser().apply { userFavorites = hashMapOf("fleetmgr" to arrayListOf(other)) })
        val activity = start(unit)
        // This button is the star that saves the unit.
        view(activity, R.id.move_play_play_button).performClick()
        val favourites = { FavoriteUser.loadFavoriteUsers(activity).userFavorites }
        // Waits until the "demo" user's list holds exactly this one unit.
        assertTrue(idleUntil { favourites()["demo"]?.map { it.unitId } == listOf(unit.unitId) })
        assertEquals(listOf(other.unitId), favourites()["fleetmgr"]!!.map { it.unitId })
    }

    /** A unit opened without a position gets its marker once a socket update brings one and the info tab shows. */
    @Test
    fun positionFromSocketShowsMarker() {
        val unit = unit()
        // Zero coordinates stand for a unit opened without a position.
        unit.lastUpdate.lat = 0.0
        unit.lastUpdate.lng = 0.0
        val activity = start(unit)
        // The message carries 24.7136, 46.6753, and the marker check below matches on that
        // latitude.
        val at = listOf(unit.lastUpdate.serverDate, unit.lastUpdate.serverDate, 24.7136, 46.6753, 600, 90, 30,
            LinkedTreeMap<String, Any>().apply { put("sat", 8.0) }, 1)
        val message = WebSocketsMessage(positionData = at, id = unit.unitId)
        UnitSocketUpdate(message, activity)(message)
        // Switching to control and back brings the info tab to show again, which is when the
        // marker must appear.
        tab(activity, 1)
        tab(activity, 0)
        var map: GoogleMap? = null
        activity.mapFragment!!.getMapAsync { map = it }
        assertTrue(idleUntil { map?.markers?.any { it.position.latitude == 24.7136 } == true })
    }

    /** Drives south of the equator or west of Greenwich keep their signals as route points. */
    @Test
    fun routesKeepSouthernAndWesternSignals() {
        val activity = start(unit())
        // The route runs from 08:00 to 09:00. The signal at 08:30 falls inside it, with a negative
        // latitude and longitude, so the route must end up with exactly one point.
        val route = BaseRoute().apply { time = "2024-01-01 08:00:00"; endTime = "2024-01-01 09:00:00" }
        val signal = UnitSignalsItem(lat = -33.45, lng = -70.66, startDate = DateTimeUtils.parseDateTime("2024-01-01 08:30:00").time)
        activity.unitDetailsPresenter!!.processRoutes(arrayListOf(route), arrayOf(signal))
        assertTrue(idleUntil { route.points?.size == 1 })
    }

    /** A unit with CCTV → the camera button opens WebViewActivity on the unit's camera page. */
    @Test
    fun cctvOpensCameraPage() {
        val activity = start(unit(1))
        // Truck 2 (index 1) has CCTV, so its camera button opens the page.
        view(activity, R.id.move_play_play_buttonV3).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val camera = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = camera.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // `lastLoadedUrl` records what the WebView was asked to load. The title must be the unit's
        // name.
        assertEquals("https://tracking.example/cctv?device_id=cam-2&channels=2", shadowOf(web).lastLoadedUrl)
        assertEquals("Truck 2", camera.title)
    }
}
