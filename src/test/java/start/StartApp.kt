/*
 * Crawls the app under Robolectric. It launches the splash screen, then loops: it advances the
 * main looper, follows any activity just started, and reports a screen once its name has stayed
 * the same for 2 s. The loop's state (current activity, last reported name, candidate name and
 * when it appeared, login done) decides when to report, type credentials, re-report the home
 * screen, or stop. `report` prints the visible texts and writes a numbered PNG, and `shots`
 * numbers both. The run ends at the deadline, at the login screen once there is nothing left to do
 * there, or at a loaded home screen.
 */
package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Security
import keystore.AndroidKeyStoreProvider
import java.time.Duration

/**
 * The program's start (not a test; `mvn test` leaves it out, profile `start` runs only it):
 * launches SplashActivity under Robolectric against stubs/server, follows every activity it
 * starts, and for each screen reached prints the activity, the fragment shown and the texts on
 * screen, and writes a PNG of it to ${screenshot.dir} (default target/screenshots).
 * With -Dstart.login=user:password it skips the tutorial and logs in on the login form, so the
 * home screen is reached. -Dstart.seconds bounds the run (default 180).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Null unless the property contains ':'. The split is limited to 2, so "user:pa:ss" gives user
     * "user" and password "pa:ss".
     */
    private val login = System.getProperty("start.login")?.takeIf { it.contains(':') }?.split(':', limit = 2)
    private val outDir = File(System.getProperty("screenshot.dir", "target/screenshots"))
    private var shots = 0

    @Test
    fun start() {
        Security.addProvider(AndroidKeyStoreProvider()) // the device's keystore, for the Touch ID gate
        // The deadline is `start.seconds` × 1000 ms from now, so the default of 180 gives 180000
        // ms. A value that is not a number throws.
        val deadline = System.currentTimeMillis() + 1000L * (System.getProperty("start.seconds") ?: "180").toLong()
        var activity = launch(Intent().setClassName("com.dalvanix", "com.dalvanix.splash.SplashActivity"))
        var shown = ""
        var candidate = ""
        var since = System.currentTimeMillis()
        var loggedIn = false
        while (System.currentTimeMillis() < deadline) {
            // `idleFor` advances the looper's clock, and the real sleep gives background threads
            // such as network calls time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
            // `nextStartedActivity` takes the intent off the queue, so each started activity is
            // followed only once.
            val next = shadowOf(activity).nextStartedActivity
            // An intent with no component (the system's permission request) is not a screen of the app.
            if (next?.component != null) {
                // A screen left before it settled (the splash) is still reported.
                if (screenName(activity) != shown) report(activity, screenName(activity))
                // From here on only the new activity is watched. `continue` skips the stability
                // check, and its different name resets `candidate` on the next pass.
                activity = launch(next)
                continue
            }
            val screen = screenName(activity)
            // Any change of name restarts the 2 s clock.
            if (screen != candidate) {
                candidate = screen
                since = System.currentTimeMillis()
            }
            // A screen is reported once it has stayed for 2 s, so its server answer has arrived.
            if (screen == shown || System.currentTimeMillis() - since < 2000) continue
            shown = screen
            report(activity, screen)
            when {
                screen.endsWith("TutorialFragment") -> click(activity, "introFirstButton")
                screen.endsWith("LoginFragment") && login != null && !loggedIn -> {
                    type(activity, "loginEtUsername", login[0])
                    type(activity, "loginEtPassword", login[1])
                    click(activity, "loginButton")
                    loggedIn = true
                }
                // The home screen is reported again every 2 s until its units have loaded and its tabs show.
                screen.startsWith("MainActivity") && (find(activity, "viewPager") as? ViewPager)?.adapter == null -> {
                    shown = ""
                    since = System.currentTimeMillis()
                }
                // Reached for the login screen once credentials are typed or when none were given,
                // and for the home screen once its pager has an adapter.
                screen.endsWith("LoginFragment") || screen.startsWith("MainActivity") -> break
            }
        }
        println("start: ${shots} screen(s); screenshots in ${outDir.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        // A component is always present here, since the splash intent names its class and other
        // intents are followed only when they have one.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("start: launching ${cls.simpleName}")
        // `visible()` attaches the window, so views are laid out and have a size for the
        // screenshot.
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    private fun screenName(activity: Activity): String {
        // Prefers the primary fragment inside the navigation host, else the last visible fragment.
        // The result is "Activity / Fragment", or only the activity's name.
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.primaryNavigationFragment
        val fragment = host?.childFragmentManager?.primaryNavigationFragment
            ?: (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }
        return activity.javaClass.simpleName + (fragment?.let { " / " + it.javaClass.simpleName } ?: "")
    }

    private fun report(activity: Activity, screen: String) {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        // A showing dialog's texts follow the activity's, after a "[dialog]" line.
        val texts = texts(activity.window.decorView) + (dialog?.window?.decorView?.let { listOf("[dialog]") + texts(it) } ?: emptyList())
        println("start: screen ${++shots}: $screen")
        texts.forEach { println("start:   $it") }
        val root = (dialog?.window ?: activity.window).decorView
        // A view that has not been laid out has zero size, and then no screenshot is written.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // With a dialog, the activity is drawn first and the dialog on top, in a bitmap sized
            // to the dialog's window.
            if (dialog != null) activity.window.decorView.draw(Canvas(bitmap))
            root.draw(Canvas(bitmap))
            // Shot 3 of "LoginActivity / LoginFragment" becomes
            // "03-LoginActivity-LoginFragment.png".
            val file = File(outDir, "%02d-%s.png".format(shots, screen.replace(" / ", "-")))
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("start:   screenshot ${file.path}")
        }
    }

    /**
     * Walks the tree depth first and skips hidden views with all their children. EditText is
     * tested before TextView because it is one, and it prints as "hint: text". Blank texts are
     * dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("${view.hint ?: ""}: ${view.text}")
        view is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(activity: Activity, name: String): View =
        activity.findViewById(activity.resources.getIdentifier(name, "id", activity.packageName))

    private fun type(activity: Activity, name: String, text: String) = (find(activity, name) as EditText).setText(text)

    private fun click(activity: Activity, name: String) {
        println("start: clicking $name")
        find(activity, name).performClick()
    }
}
