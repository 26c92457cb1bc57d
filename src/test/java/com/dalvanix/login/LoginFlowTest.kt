/*
 * Walks LoginActivity's navigation graph under Robolectric against the stub server. It covers the
 * tutorial on first run, password login after refusals, saved accounts with token login and swipe
 * delete, and the forgot-password steps of email, code and new password. Before each test the
 * local account tables are emptied. launch then marks the first run done in shared preferences,
 * unless asked not to, and builds the activity. The helpers idle the main looper with idleUntil
 * while waiting for views, texts and navigation destinations. MainActivity is never built;
 * reaching it is checked through the next started intent.
 */
package com.dalvanix.login

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.domain.auth.local.getDatabase
import com.dalvanix.domain.auth.loginRepositoryImpl
import com.dalvanix.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.idleUntil
import testutil.loginAs
import testutil.texts

/** The login graph in LoginActivity against stubs/server (stubs/server/run.sh). */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private lateinit var activity: LoginActivity

    /**
     * Runs on Dispatchers.IO, off the main thread, and blocks until the tables are emptied, so
     * accounts saved by an earlier test never lead to the history screen.
     */
    @Before
    fun noSavedAccounts() = runBlocking(Dispatchers.IO) { getDatabase.clearAllTables() }

    private fun launch(firstRun: Boolean = false) {
        // commit() writes the flag synchronously, before the activity is built and reads it.
        if (!firstRun) RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
            .edit().putBoolean("FIRST_RUN_DONE", true).commit()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The predicate never holds, so the looper runs for the whole wait and the start
        // destination is settled before any assertion.
        idleUntil(2) { false }
    }

    /**
     * Null until the NavHostFragment's controller has a current destination.
     */
    private fun destination() =
        (activity.supportFragmentManager.findFragmentById(R.id.login_nav_host) as NavHostFragment).navController.currentDestination?.id

    /**
     * Returns the view at once if it exists. Otherwise it idles until the view appears and then
     * looks it up again.
     */
    private fun view(id: Int): View = activity.findViewById<View?>(id) ?: idleUntil { activity.findViewById<View?>(id) != null }.let { activity.findViewById(id) }
    private fun type(id: Int, text: String) = (view(id) as TextView).setText(text)
    /**
     * performClick returns false when no click listener is set, so a button that does nothing
     * fails here.
     */
    private fun click(id: Int) = assertTrue(view(id).performClick())

    /**
     * The text doubles as the assertion message, and it may match any part of a shown text.
     */
    private fun waitForText(text: String) = assertTrue(text, idleUntil { activity.window.decorView.texts().any { it.contains(text) } })
    private fun waitForDestination(id: Int) = assertTrue(idleUntil { destination() == id })
    /**
     * Pops one entry and idles one unit, so any navigation the uncovered screen starts on its own
     * has run before the check.
     */
    private fun backStaysOn(id: Int) {
        (activity.supportFragmentManager.findFragmentById(R.id.login_nav_host) as NavHostFragment).navController.popBackStack()
        idleUntil(1) { false }
        assertEquals(id, destination())
    }
    /**
     * Peeks at the intent rather than taking it; MainActivity itself is never started.
     */
    private fun waitForMain() = assertTrue(idleUntil {
        shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
    })

    @Test
    fun firstRunShowsTutorialThenLogin() {
        launch(firstRun = true)
        waitForDestination(R.id.tutorialFragment)
        // The first tutorial page is read from the same string array the screen uses.
        waitForText(activity.resources.getStringArray(R.array.tutorial_pages)[0])
        click(R.id.introFirstButton)
        waitForDestination(R.id.login_fragment)
    }

    @Test
    fun passwordLoginRefusedThreeTimesThenOpensMain() {
        launch()
        waitForDestination(R.id.login_fragment)
        val password = view(R.id.loginLayoutPassword) as TextInputLayout
        type(R.id.loginEtUsername, "demo")
        // With only the username filled in, the login button stays disabled.
        assertFalse(view(R.id.loginButton).isEnabled)
        // After each wrong password the test waits until the password field's visibility toggle is
        // off before the next try.
        for (attempt in 1..3) {
            type(R.id.loginEtPassword, "wrong$attempt")
            click(R.id.loginButton)
            assertTrue(idleUntil { !password.isPasswordVisibilityToggleEnabled })
        }
        // After the third refusal the error appears, and the forgot-password link gives way to a
        // button.
        waitForText(activity.getString(R.string.error_invalid_username_password))
        assertEquals(View.GONE, view(R.id.forgotPasswordLink).visibility)
        assertEquals(View.VISIBLE, view(R.id.forgotPasswordButton).visibility)

        type(R.id.loginEtPassword, "demo123")
        click(R.id.loginButton)
        waitForMain()
        // A successful login saves the account in the local store.
        assertTrue(runBlocking { loginRepositoryImpl().getAllUsers() }.any { it.username == "demo" })
    }

    @Test
    fun savedAccountsLogInByTokenAndSwipeDeletes() {
        // Two logins leave two saved accounts, so launch opens the history screen instead of the
        // login form.
        loginAs("demo", "demo123")
        loginAs("fleetmgr", "fleet456")
        launch()
        waitForDestination(R.id.loginHistoryFragment)
        val list = view(R.id.loginHistoryList) as RecyclerView
        assertTrue(idleUntil { list.childCount == 2 })
        waitForText("fleetmgr")
        // each saved account shows the date of its previous login (seconds from the server), within stubs/server's last 3 days
        val recentDays = (0..3).map { DateTimeUtils.formatDayDate(false, Date(System.currentTimeMillis() - it * 86_400_000L)) }
        assertEquals(2, list.texts().filter { it.startsWith("Last login:") }.count { it.removePrefix("Last login:") in recentDays })

        // The first row logs in with its saved token, which is checked through the next intent
        // only.
        list.getChildAt(0).performClick()
        waitForMain()

        // ItemTouchHelper keeps its callback in a private field. The helper is read from the
        // list's item decoration 1, and its callback is called directly instead of performing a
        // swipe gesture.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(list.getItemDecorationAt(1)) as ItemTouchHelper.Callback
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        waitForText(" Deleted")
        // Idling one unit lets the first removal finish before the second swipe.
        idleUntil(1) { false }
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // Deleting the last saved account sends the graph back to the login form and leaves the
        // store empty.
        waitForDestination(R.id.login_fragment)
        assertTrue(idleUntil { runBlocking { loginRepositoryImpl().getAllUsers() }.isEmpty() })
    }

    @Test
    fun forgotPasswordVerifyCodeAndSetNewPassword() {
        launch()
        click(R.id.forgotPasswordLink)
        waitForDestination(R.id.forgetPasswordFragment)
        // An empty, a malformed and an unknown address are refused in turn, and the last one shows
        // the server's message.
        click(R.id.btSend)
        waitForText(activity.getString(R.string.email_cannot_be_empty))
        type(R.id.etEmail, "fleet@")
        click(R.id.btSend)
        waitForText(activity.getString(R.string.invalid_email_address))
        type(R.id.etEmail, "nobody@example.com")
        click(R.id.btSend)
        waitForText("email not found")
        type(R.id.etEmail, "fleet@example.com")
        click(R.id.btSend)
        waitForDestination(R.id.verifyEmailFragment)
        // back from the next screen stays on this one (the earlier success is not acted on again)
        backStaysOn(R.id.forgetPasswordFragment)
        click(R.id.btSend)
        waitForDestination(R.id.verifyEmailFragment)

        val boxes = listOf(R.id.oneCodeInput, R.id.twoCodeInput, R.id.threeCodeInput, R.id.fourCodeInput, R.id.fiveCodeInput, R.id.sixCodeInput)
        // Each box gets one digit; the server refuses 000000.
        boxes.forEachIndexed { i, id -> type(id, "000000"[i].toString()) }
        click(R.id.submitButton)
        waitForText("invalid code")
        // 654321 is the code the stub server accepts.
        boxes.forEachIndexed { i, id -> type(id, "654321"[i].toString()) }
        click(R.id.submitButton)
        waitForDestination(R.id.changePasswordFragment)
        // Going back from the new-password screen must not move forward again either.
        backStaysOn(R.id.verifyEmailFragment)
        click(R.id.submitButton)
        waitForDestination(R.id.changePasswordFragment)

        // A five-character password is refused before the two fields are compared.
        type(R.id.etNewPassword, "fleet")
        type(R.id.etConfirmNewPassword, "fleet")
        click(R.id.btnSubmit)
        waitForText(activity.getString(R.string.invalid_password))
        // The new password is now valid, but the confirmation field still holds the old value.
        type(R.id.etNewPassword, "fleet456")
        click(R.id.btnSubmit)
        waitForText(activity.getString(R.string.password_not_match_msg))
        type(R.id.etConfirmNewPassword, "fleet456")
        click(R.id.btnSubmit)
        // A successful change ends on the login form.
        waitForDestination(R.id.login_fragment)
    }
}
