package com.bratedex.cybercube.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bratedex.cybercube.ui.home.HomeActivity
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Lets requests to the stub server (on the IO dispatcher) come back and the home countdown tick,
 * for up to [millis] of real time, until [done] holds.
 */
fun waitUntil(millis: Long = 8000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(50)
    }
    return done()
}

fun HomeActivity.dialog(tag: String): DialogFragment? =
    supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

fun texts(view: View?): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
