package unnamed

import android.widget.EditText

import com.google.android.material.motion.MaterialBackOrchestrator
import com.bratedex.cybercube.service.CubeVpnService
import com.bratedex.cybercube.ui.line.LineListAdapter

/** Runs one of several deferred actions on [type], chosen by [value]. */
class DispatchRunnable(val type: Any, val value: Int) : Runnable {
    override fun run() {
        // The value chooses the action, and type must be of the matching class or the cast throws.
        // Any unlisted value, including 12, takes the else branch and needs an EditText.
        when (value) {
            13 -> {
                (type as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            15 -> {
                val service = type as CubeVpnService
                Logger2.log("libtun2socks.so check")
                // waitFor blocks until the tun2socks process exits, so this case must run on its
                // own thread.
                service.process.waitFor()
                Logger2.log("libtun2socks.so exited")
                // The restart only happens while the service still reports running, so a
                // deliberate stop does not respawn the process.
                if (service.isRunning) {
                    Logger2.log("libtun2socks.so restart")
                    service.startTun2socks()
                }
            }
            16 -> {
                val adapter = type as LineListAdapter
                adapter.recyclerView.smoothScrollToPosition(adapter.expandedPosition)
            }
            else -> {
                val editText = type as EditText
                // This puts the cursor after the last character.
                editText.setSelection(editText.text.length)
            }
        }
    }
}
