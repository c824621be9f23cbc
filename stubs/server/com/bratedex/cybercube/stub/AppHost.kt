package com.bratedex.cybercube.stub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
        val out = File(System.getProperty("host.out", "app/target/screens")).apply { mkdirs() }
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        for (step in 1..Integer.getInteger("host.screens", 4)) {
            // Lets the screen's requests to the stub server come back before it is shown.
            Thread.sleep(500)
            show(activity, File(out, "$step-${activity.javaClass.simpleName}.png"))
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
    }

    private fun show(activity: Activity, png: File) {
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        visibleText(root).forEach { println("   $it") }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $png")
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }
}
