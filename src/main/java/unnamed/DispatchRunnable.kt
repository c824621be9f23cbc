package unnamed

import android.widget.EditText

import com.google.android.material.motion.MaterialBackOrchestrator
import com.bratedex.cybercube.service.CubeVpnService
import com.bratedex.cybercube.ui.line.LineListAdapter

/** Runs one of several deferred actions on [target], chosen by [kind]. */
class DispatchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        // The kind chooses the action, and target must be of the matching class or the cast throws.
        // Any unlisted kind, including 12, takes the else branch and needs an EditText.
        when (kind) {
            13 -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            15 -> {
                val service = target as CubeVpnService
                AppLog.log("libtun2socks.so check")
                // waitFor blocks until the tun2socks process exits, so this case must run on its
                // own thread.
                service.process.waitFor()
                AppLog.log("libtun2socks.so exited")
                // The restart only happens while the service still reports running, so a
                // deliberate stop does not respawn the process.
                if (service.isRunning) {
                    AppLog.log("libtun2socks.so restart")
                    service.startTun2socks()
                }
            }
            16 -> {
                val adapter = target as LineListAdapter
                adapter.recyclerView.smoothScrollToPosition(adapter.expandedPosition)
            }
            else -> {
                val editText = target as EditText
                // This puts the cursor after the last character.
                editText.setSelection(editText.text.length)
            }
        }
    }
}
