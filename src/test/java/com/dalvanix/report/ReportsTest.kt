/*
 * Tests the reports tab against a stub server: ReportsFragment hosted in a bare activity with
 * trackers built from JSON, ReportsViewActivity for previews, and ReportsCreateActivity with
 * FilterActivity for new reports. Robolectric only records started intents, so each one is popped
 * from the shadow activity and built into a real activity through start, which records it for
 * tearDown to close. setUp resets the static report index and the sticky EventBus events, since
 * both outlive a test. View-tree helpers find rows and labels by text, pick and filter drive the
 * form's dialogs and filter screens, and sentRequest captures the request JSON the form logs when
 * it sends.
 */
package com.dalvanix.report

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.data.PreferencesStore
import app.logging.Logger
import com.dalvanix.R
import com.dalvanix.report.adapters.ReportFilterAdapter
import com.dalvanix.report.filter.FilterActivity
import com.dalvanix.report.reportCreate.ReportsCreateActivity
import com.dalvanix.trackers.model.response.TrackerItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testutil.loginDemo
import testutil.waitUntil
import testutil.withLogTree

/** Reports tab against stubs/server: list, progress, preview, e-mail, delete, create. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Before
    fun setUp() {
        loginDemo()
        // reportIndex is static, so without this reset a value left by an earlier test would carry
        // over.
        ReportFilterAdapter.reportIndex = 0
        EventBus.getDefault().removeAllStickyEvents() // as in a new process: none of an earlier test's selections
    }

    private val started = mutableListOf<ActivityController<*>>()

    /** Starts an activity; tearDown stops it, as leaving the screen does, so it leaves EventBus. */
    private fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /**
     * Runs what the last click queued (ButterKnife re-enables clicks there), then stops the screens: a screen
     * left registered on the one EventBus would take the next test's sticky trackers and remove them.
     */
    @After
    fun tearDown() {
        waitUntil { true }
        // close takes each controller through its remaining lifecycle steps down to destroy.
        started.forEach { it.close() }
    }

    /**
     * Builds a TrackerItem through Gson from minimal JSON. For example, tracker("unit-8", ["Fleet
     * A", "Fleet B"]) gives name "Truck unit-8" and groupsList [{"name":"Fleet A"},{"name":"Fleet
     * B"}].
     */
    private fun tracker(id: String, groups: List<String>) = Gson().fromJson(
        """{"_id":"$id","name":"Truck $id","groupsList":${Gson().toJson(groups.map { mapOf("name" to it) })},"sensors":[]}""",
        TrackerItem::class.java)

    /**
     * groups maps each unit id to its group names and defaults to Fleet A. The trackers reach
     * newInstance as a HashMap keyed by unit id.
     */
    private fun showReports(vararg units: String, groups: (String) -> List<String> = { listOf("Fleet A") }): AppCompatActivity {
        val activity = start(AppCompatActivity::class.java)
        val fragment = ReportsFragment.newInstance(HashMap(units.associateWith { tracker(it, groups(it)) }))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /**
     * Depth-first; EditText and Button count as TextView, so their text is included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches only the RecyclerView's attached children and returns the first one with a text
     * exactly equal to name; a row that is not laid out gives null.
     */
    private fun row(activity: Activity, name: String, listId: Int = R.id.rvRecyclerView): View? {
        val list = activity.findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in texts(it) }
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Returns the first TextView, depth-first, whose whole text equals label; used to find dialog
     * buttons by their caption.
     */
    private fun labelled(view: View, label: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == label }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { labelled(view.getChildAt(it), label) }
        else -> null
    }

    private fun shows(activity: Activity, text: String) = text in texts(activity.window.decorView)

    @Test
    fun listShowsTheUsersReportsWithProgress() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        // The stored report shows its progress as "100%" within its row.
        assertTrue("100%" in texts(row(activity, "Weekly trips")!!))
        assertTrue(row(activity, "Events today") != null)
    }

    @Test
    fun openingAReportLoadsItsPreviewAndEmailingItConfirms() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        // The click only queues an intent; start then builds ReportsViewActivity from it.
        row(activity, "Weekly trips")!!.performClick()
        val view = start(ReportsViewActivity::class.java, shadowOf(activity).nextStartedActivity)
        val web = view.findViewById<View>(R.id.wvWebView) as WebView
        // The preview URL carries the session token from PreferencesStore and the report id ur-1.
        assertEquals("https://api.reports.example/user_reports/preview?token=${PreferencesStore().getToken()}&id=ur-1",
            shadowOf(web).lastLoadedUrl)

        row(activity, "Weekly trips")!!.findViewById<View>(R.id.btSendReport).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The send dialog's first EditText takes the address.
        editText(dialog.window!!.decorView)!!.setText("boss@example.com")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { shows(activity, "Done") })
    }

    /** Opens the create screen from the tab, as the user does; the form is ready once the report types are applied. */
    private fun openCreate(activity: AppCompatActivity): ReportsCreateActivity {
        activity.findViewById<View>(R.id.tvCreateNewReport).performClick()
        val create = start(ReportsCreateActivity::class.java, shadowOf(activity).nextStartedActivity)
        // A visible scroll view means the report types have been applied.
        assertTrue(waitUntil { create.findViewById<View>(R.id.scrollViewMain).visibility == View.VISIBLE })
        return create
    }

    /**
     * Returns one Boolean per id in the order given, so the assertions compare by position.
     */
    private fun visible(activity: Activity, vararg ids: Int) = ids.map { activity.findViewById<View>(it).visibility == View.VISIBLE }

    /** A filter row → FilterActivity → choose → done → result back to the form. */
    private fun filter(create: ReportsCreateActivity, rowId: Int, choose: (FilterActivity) -> Unit) {
        waitUntil { true } // lets ButterKnife's one-click-per-frame guard reset
        create.findViewById<View>(rowId).performClick()
        // The request is kept so that receiveResult can match its request code when the filter's
        // result comes back.
        val request = shadowOf(create).nextStartedActivityForResult
        val filter = start(FilterActivity::class.java, request.intent)
        choose(filter)
        waitUntil { true }
        filter.findViewById<View>(R.id.bt_done).performClick()
        waitUntil { true }
        // The result is handed back by hand, because two separately built activities exchange no
        // results.
        shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
    }

    private fun tick(filter: FilterActivity, name: String) {
        // The filter's list fills asynchronously, so the test waits for the row before clicking
        // it.
        assertTrue(waitUntil { row(filter, name, R.id.recycler_view) != null })
        row(filter, name, R.id.recycler_view)!!.performClick()
    }

    /** Resources row with the trackers → select all. */
    private fun selectAllResources(create: ReportsCreateActivity) {
        waitUntil(1_000) { false } // the groups the filter opens with load in the background
        filter(create, R.id.tvResources) { it.findViewById<View>(R.id.bt_select_all).performClick() }
    }

    /** A selection row's dialog: picks the option at position and presses the button that reads "Ok" (or the label given). */
    private fun pick(create: ReportsCreateActivity, rowId: Int, position: Int, button: String = "Ok") {
        waitUntil { true }
        create.findViewById<View>(rowId).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val options = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The dialog's list is measured and laid out by hand so that it has child views to click;
        // before that, getChildAt has nothing to return.
        options.measure(0, 0); options.layout(0, 0, 1000, 1000)
        options.getChildAt(position).performClick()
        // The button is found by its label, so "Cancel" closes the dialog without applying the
        // pick.
        labelled(dialog.window!!.decorView, button)!!.performClick()
    }

    /** Generates; returns the request as the form logs it before sending (the app plants no log tree itself). */
    private fun sentRequest(create: ReportsCreateActivity): JsonObject {
        // Only log lines that start with {"language" count as the request; if several are logged,
        // the last one wins.
        var sent = ""
        withLogTree(object : Logger.LogTree() {
            override fun log(message: String?, vararg args: Any?) { if (message!!.startsWith("{\"language\"")) sent = message }
            override fun logWarning(t: Throwable?) {}
            override fun logError(t: Throwable?) {}
        }) {
            waitUntil { true }
            create.findViewById<View>(R.id.btnOk).performClick()
        }
        return JsonParser.parseString(sent).asJsonObject
    }

    @Test
    fun createdReportIsListedPolledAndDeleted() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        val create = openCreate(activity)
        selectAllResources(create)
        (create.findViewById<View>(R.id.etChangeReportName) as EditText).setText("Fleet A trips")
        // A successful send finishes the create screen.
        create.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(waitUntil { create.isFinishing })

        // The list reloads with the new report, whose progress the 5 s polling raises.
        assertTrue(waitUntil { row(activity, "Fleet A trips") != null })
        // The first percentage is taken as a baseline. The longer wait passes once no text in the
        // row equals it, which means the polling changed the progress.
        val first = texts(row(activity, "Fleet A trips")!!).first { it.endsWith("%") }
        assertTrue(waitUntil(12_000) { texts(row(activity, "Fleet A trips")!!).none { it == first } })

        row(activity, "Fleet A trips")!!.findViewById<View>(R.id.btDeleteReport).performClick()
        // The new row must disappear while Weekly trips stays, so the list reloaded rather than
        // just emptied.
        assertTrue(waitUntil { row(activity, "Weekly trips") != null && row(activity, "Fleet A trips") == null })
        assertTrue(!shows(activity, "Failed"))
    }

    /** A driver report sends the driver ticked as its resource and as its driver filter, not every driver. */
    @Test
    fun driverReportSendsTheTickedDriver() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        val create = openCreate(activity)
        // The report this creates is named "Driver activity", so position 3 selects the driver
        // report type.
        pick(create, R.id.tvReports, 3)
        filter(create, R.id.tvResources) { tick(it, "Sam Driver") }
        val sent = sentRequest(create)
        assertTrue(waitUntil { row(activity, "Driver activity") != null }) // deleted first, as the server held none
        row(activity, "Driver activity")!!.findViewById<View>(R.id.btDeleteReport).performClick()
        assertTrue(waitUntil { row(activity, "Driver activity") == null })
        // resources holds only the ticked driver's id, and driver.id holds the same array.
        assertEquals("[\"driver-1\"]", sent["resources"].toString())
        assertEquals(sent["resources"], sent["driver"].asJsonObject["id"])
    }

    /**
     * The request carries the report chosen (not another dialog's pick, nor one cancelled), the event and geofence
     * ticked, and a reversed period's own times. A unit the server doesn't know, so it stores none of these.
     */
    @Test
    fun generatedRequestCarriesTheFormsPicks() {
        val create = openCreate(showReports("unit-9"))
        selectAllResources(create)
        // Trip details is set to position 2, and then a report pick is cancelled; the request must
        // still carry code "trips" and trip_details 2.
        pick(create, R.id.tvTripDetails, 2)
        pick(create, R.id.tvReports, 1, "Cancel")
        sentRequest(create).let { assertEquals("trips", it["code"].asString); assertEquals(2, it["trip_details"].asInt) }

        // Position 1 is the Events type, as formShowsTheInputsOfTheChosenReportType confirms.
        pick(create, R.id.tvReports, 1)
        filter(create, R.id.tvEvents) { tick(it, "Zone In") }
        assertEquals("[\"et-1\"]", sentRequest(create)["events"].toString())

        pick(create, R.id.tvReports, 2)
        waitUntil(1_000) { false } // the zones this report asks for again load in the background
        filter(create, R.id.tvGeofences) { tick(it, "Central Depot") }
        // Reversing the period sets inverse to true and keeps the default from 00:00 and to 23:59.
        create.findViewById<View>(R.id.fabReverseTime).performClick()
        assertEquals("""{"inverse":true,"from":"00:00","to":"23:59"}""",
            sentRequest(create)["timelimit"].asJsonObject["time"].toString())
    }

    /** Groups filter: a unit is picked when one of its groups is checked, whichever group comes last. */
    @Test
    fun groupsFilterPicksTheUnitsOfTheCheckedGroup() {
        // unit-8 is in Fleet A and Fleet B, unit-9 only in Fleet B. Ticking Fleet A must send only
        // unit-8, even though Fleet B is unit-8's last group.
        val create = openCreate(showReports("unit-8", "unit-9") { if (it == "unit-8") listOf("Fleet A", "Fleet B") else listOf("Fleet B") })
        waitUntil(1_000) { false } // the groups the filter lists load in the background
        filter(create, R.id.tvReportGroups) { tick(it, "Fleet A") }
        assertEquals("[\"unit-8\"]", sentRequest(create)["resources"].toString())
    }

    /** The day buttons and sensor views leave and rejoin the window (as in a pager) and still answer. */
    @Test
    fun compoundViewsWorkAfterLeavingAndRejoiningTheWindow() {
        val create = openCreate(showReports("unit-1"))
        for (id in listOf(R.id.checkButtonsTimeLimitCompoundView, R.id.sensors_compound_view)) {
            val view = create.findViewById<View>(id)
            val parent = view.parent as ViewGroup
            val at = parent.indexOfChild(view)
            // Each view is removed and put back at its own index twice, as a pager detaches and
            // reattaches pages.
            repeat(2) { parent.removeView(view); parent.addView(view, at) }
        }
        create.findViewById<View>(R.id.swSensor).performClick()
        // The sensor switch must still show the minutes input after the views were reattached.
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.etMinutes).visibility)
    }

    @Test
    fun formShowsTheInputsOfTheChosenReportType() {
        val create = openCreate(showReports("unit-1"))
        // trips: date, trip details, duration, mileage
        assertEquals(listOf(true, true, true, true, false),
            visible(create, R.id.etStartDate, R.id.tvTripDetails, R.id.linearLayoutDuration, R.id.linearLayoutMileage, R.id.tvEvents))
        pick(create, R.id.tvReports, 1)
        // events: date, events, event status
        assertEquals("Events", (create.findViewById<View>(R.id.tvReports) as TextView).text.toString())
        assertEquals(listOf(true, false, false, true, true),
            visible(create, R.id.etStartDate, R.id.tvTripDetails, R.id.linearLayoutDuration, R.id.tvEvents, R.id.tvEventStatus))
    }

    /**
     * Null-safe: with no dialog shown yet the result is false.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.window?.decorView?.let { text in texts(it) } == true

    /** No unit picked: the form's own check; a unit the server doesn't know: the server's validation message. */
    @Test
    fun missingUnitsStopTheFormAndTheServersValidationMessageShows() {
        val create = openCreate(showReports("unit-1", "unit-9"))
        // With no resource picked, the form's own validation message shows in a dialog right away,
        // with no server round trip.
        create.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(dialogShows(create.getString(R.string.units_validation_error)))

        selectAllResources(create)
        // After select-all the resources row text ends with "All selected".
        assertTrue((create.findViewById<View>(R.id.tvResources) as TextView).text.endsWith("All selected"))
        create.findViewById<View>(R.id.btnOk).performClick()
        // The server does not know unit-9, so it replies with its validation message and the
        // create screen stays open.
        assertTrue(waitUntil { dialogShows("resources is missing") })
        assertTrue(!create.isFinishing)
    }
}
