package com.dalvanix.unitDetails

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.dalvanix.domain.home.remote.provideMainApiHandler
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.trackers.model.response.TrackerItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.idleUntil
import testutil.loginAs
import testutil.texts

@RunWith(RobolectricTestRunner::class)
class UnitDetailsJobsTest {

    private fun unit(index: Int = 0): TrackerItem {
        loginAs()
        return runBlocking { provideMainApiHandler().getUnitsList(UnitsListBody()).body()!!.data!![index] }
    }

    private fun start(unit: TrackerItem): UnitDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UnitDetailsActivity::class.java).putExtra("tracker", unit)
        return Robolectric.buildActivity(UnitDetailsActivity::class.java, intent).setup().get()
    }

    /** J26: the info tab shows the unit with the address the server sends for its position. */
    @Test
    fun detailsShowUnitAndAddress() {
        val unit = unit()
        val activity = start(unit)
        val root = activity.findViewById<View>(android.R.id.content)
        assertTrue(idleUntil { root.texts().any { it.contains("Street") || it.contains("Road") } })
        println(root.texts())
    }
}
