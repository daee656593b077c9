/*
 * Base for the Robolectric tests. Each test starts from MainActivity launched through the
 * package's launch intent, and the main looper's clock moves only through idle. Subclasses drive
 * the UI with click, which runs any queued work, and they read fragments with page and toasts with
 * toast. SerialConfig and AdUtil are shared objects, so their values are restored after each test.
 */
package com.renbera.lthz

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renbera.lthz.ad.AdUtil
import com.renbera.lthz.splash.SerialConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Starts MainActivity as the launcher does; keeps the clock still but for [idle]; puts back SerialConfig and AdUtil. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * JUnit builds a new instance for each test, so this captures the value from before that test
     * changes it.
     */
    private val adFlag = SerialConfig.adFlag
    lateinit var activity: MainActivity

    @Before
    fun start() {
        // While the choreographer is paused, frame callbacks run only as the looper's clock is
        // advanced.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // The !! throws here if the package declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Lets the first 100 ms of posted startup work finish before the test body runs.
        idle(100)
    }

    @After
    fun putBack() {
        SerialConfig.adFlag = adFlag
        AdUtil.rewardFails = false
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun <T : Fragment> page(type: Class<T>): T =
        type.cast(activity.supportFragmentManager.fragments.first { type.isInstance(it) })

    /** The wait dialog's 1.5 s pass before [text] is toasted, and not sooner. */
    fun assertToastAfterWait(text: String) {
        // The two steps add up to 1.5 s. The toast must still be absent at 1.4 s and present at
        // 1.5 s.
        idle(1400)
        assertNotEquals(text, toast())
        idle(100)
        assertEquals(text, toast())
    }

    /**
     * Returns null when no toast has been shown; otherwise it reads the message TextView of the
     * latest toast's view.
     */
    @Suppress("DEPRECATION")
    fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
