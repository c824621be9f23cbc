/*
 * Runs at most six steps, each screenshotting the current activity at 1080×1920, then idling the
 * main looper. If none was started, it moves a ViewPager2 not yet on its last page one page on,
 * else clicks a shown actionButton, else stops. A started activity is built from its intent's
 * class and becomes current. Printed text leaves out views that are hidden or lie wholly outside
 * the window.
 */
package com.bratedex.cybercube.stub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.SplashActivity
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The app's host on this machine (README's start command): Robolectric stands in for the device.
 * It brings the stub API server up, creates the manifest's launcher activity through the
 * Application class as Android would, and follows the screens it opens, printing each screen's
 * visible text and writing a PNG screenshot of it.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun run() {
        StubApiServer.start()
        val out = File("app/target/screens").apply { mkdirs() }
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        for (step in 1..6) {
            // Lets the screen's requests to the stub server come back before it is shown.
            Thread.sleep(500)
            show(activity, File(out, "$step-${activity.javaClass.simpleName}.png"))
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            if (app.peekNextStartedActivity() == null) {
                // A first run as a person goes it: page through the onboarding, then its button.
                val pager = find(activity.window.decorView, ViewPager2::class.java)
                val action = activity.findViewById<View>(R.id.actionButton)
                when {
                    pager != null && pager.currentItem < pager.adapter!!.itemCount - 1 -> pager.setCurrentItem(pager.currentItem + 1, false)
                    action != null && action.isShown -> action.performClick()
                    else -> break
                }
                ShadowLooper.idleMainLooper()
            }
            app.nextStartedActivity?.let { activity = open(it) }
        }
    }

    private fun open(next: Intent): Activity {
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun <T> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun show(activity: Activity, png: File) {
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        println("== ${activity.javaClass.simpleName}")
        visibleText(root).forEach { println("   $it") }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $png")
    }

    private fun onScreen(view: View): Boolean {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val root = view.rootView
        return at[0] < root.width && at[0] + view.width > 0 && at[1] < root.height && at[1] + view.height > 0
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown || !onScreen(view) -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }
}
