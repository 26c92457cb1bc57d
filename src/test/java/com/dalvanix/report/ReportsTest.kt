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
import com.dalvanix.R
import com.dalvanix.report.adapters.ReportFilterAdapter
import com.dalvanix.report.filter.FilterActivity
import com.dalvanix.report.reportCreate.ReportsCreateActivity
import com.dalvanix.trackers.model.response.TrackerItem
import com.google.gson.Gson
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

/** Reports tab (J37-J39) against stubs/server: list, progress, preview, e-mail, delete, create. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Before
    fun setUp() {
        loginDemo()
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
        started.forEach { it.close() }
    }

    private fun tracker(id: String) =
        Gson().fromJson("""{"_id":"$id","name":"Truck $id","groupsList":[{"name":"Fleet A"}],"sensors":[]}""", TrackerItem::class.java)

    private fun showReports(vararg units: String): AppCompatActivity {
        val activity = start(AppCompatActivity::class.java)
        val fragment = ReportsFragment.newInstance(HashMap(units.associateWith { tracker(it) }))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(activity: Activity, name: String): View? {
        val list = activity.findViewById<RecyclerView>(R.id.rvRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in texts(it) }
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    private fun shows(activity: Activity, text: String) = text in texts(activity.window.decorView)

    @Test
    fun listShowsTheUsersReportsWithProgress() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        assertTrue("100%" in texts(row(activity, "Weekly trips")!!))
        assertTrue(row(activity, "Events today") != null)
    }

    @Test
    fun openingAReportLoadsItsPreviewAndEmailingItConfirms() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        row(activity, "Weekly trips")!!.performClick()
        val view = start(ReportsViewActivity::class.java, shadowOf(activity).nextStartedActivity)
        val web = view.findViewById<View>(R.id.wvWebView) as WebView
        assertEquals("https://api.reports.example/user_reports/preview?token=${PreferencesStore().getToken()}&id=ur-1",
            shadowOf(web).lastLoadedUrl)

        row(activity, "Weekly trips")!!.findViewById<View>(R.id.btSendReport).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText("boss@example.com")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { shows(activity, "Done") })
    }

    /** Opens the create screen from the tab, as the user does; the form is ready once the report types are applied. */
    private fun openCreate(activity: AppCompatActivity): ReportsCreateActivity {
        activity.findViewById<View>(R.id.tvCreateNewReport).performClick()
        val create = start(ReportsCreateActivity::class.java, shadowOf(activity).nextStartedActivity)
        assertTrue(waitUntil { create.findViewById<View>(R.id.scrollViewMain).visibility == View.VISIBLE })
        return create
    }

    private fun visible(activity: Activity, vararg ids: Int) = ids.map { activity.findViewById<View>(it).visibility == View.VISIBLE }

    /** Resources row → FilterActivity with the trackers → select all → done → result back to the form. */
    private fun selectAllResources(create: ReportsCreateActivity) {
        waitUntil(1_000) { false } // the groups the filter opens with load in the background
        create.findViewById<View>(R.id.tvResources).performClick()
        val request = shadowOf(create).nextStartedActivityForResult
        val filter = start(FilterActivity::class.java, request.intent)
        filter.findViewById<View>(R.id.bt_select_all).performClick()
        waitUntil { true } // lets ButterKnife's one-click-per-frame guard reset
        filter.findViewById<View>(R.id.bt_done).performClick()
        waitUntil { true }
        shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
    }

    @Test
    fun createdReportIsListedPolledAndDeleted() {
        val activity = showReports("unit-1")
        assertTrue(waitUntil { row(activity, "Weekly trips") != null })
        val create = openCreate(activity)
        selectAllResources(create)
        (create.findViewById<View>(R.id.etChangeReportName) as EditText).setText("Fleet A trips")
        create.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(waitUntil { create.isFinishing })

        // The list reloads with the new report, whose progress the 5 s polling raises.
        assertTrue(waitUntil { row(activity, "Fleet A trips") != null })
        val first = texts(row(activity, "Fleet A trips")!!).first { it.endsWith("%") }
        assertTrue(waitUntil(12_000) { texts(row(activity, "Fleet A trips")!!).none { it == first } })

        row(activity, "Fleet A trips")!!.findViewById<View>(R.id.btDeleteReport).performClick()
        assertTrue(waitUntil { row(activity, "Weekly trips") != null && row(activity, "Fleet A trips") == null })
    }

    @Test
    fun formShowsTheInputsOfTheChosenReportType() {
        val create = openCreate(showReports("unit-1"))
        // trips: date, trip details, duration, mileage
        assertEquals(listOf(true, true, true, true, false),
            visible(create, R.id.etStartDate, R.id.tvTripDetails, R.id.linearLayoutDuration, R.id.linearLayoutMileage, R.id.tvEvents))
        create.findViewById<View>(R.id.tvReports).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val options = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        options.measure(0, 0); options.layout(0, 0, 1000, 1000)
        options.getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.btn_cancel)!!.performClick()
        // events: date, events, event status
        assertEquals("Events", (create.findViewById<View>(R.id.tvReports) as TextView).text.toString())
        assertEquals(listOf(true, false, false, true, true),
            visible(create, R.id.etStartDate, R.id.tvTripDetails, R.id.linearLayoutDuration, R.id.tvEvents, R.id.tvEventStatus))
    }

    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.window?.decorView?.let { text in texts(it) } == true

    /** No unit picked: the form's own check; a unit the server doesn't know: the server's validation message. */
    @Test
    fun missingUnitsStopTheFormAndTheServersValidationMessageShows() {
        val create = openCreate(showReports("unit-1", "unit-9"))
        create.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(dialogShows(create.getString(R.string.units_validation_error)))

        selectAllResources(create)
        create.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(waitUntil { dialogShows("resources is missing") })
        assertTrue(!create.isFinishing)
    }
}
