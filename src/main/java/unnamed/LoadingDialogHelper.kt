package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import com.bratedex.cybercube.R

/**
 * The one loading dialog (layout dialog_loading, text in loading_text). Call on the main thread.
 * show() also queues pendingTask, which closes the dialog should nothing else close it; callers
 * that keep the dialog open on purpose (a download) remove it from handler.
 */
object LoadingDialogHelper {

    private const val AUTO_DISMISS_MS = 60_000L

    val handler = Handler(Looper.getMainLooper())

    var dialog: Dialog? = null

    var pendingTask: Runnable? = null

    /** Shows the loading dialog over activity while its content loads. */
    fun attach(activity: Activity) = show(activity)

    fun show(activity: Activity) {
        dismiss()
        if (activity.isFinishing || activity.isDestroyed) return
        val loading = Dialog(activity)
        loading.setContentView(R.layout.dialog_loading)
        loading.setCancelable(false)
        loading.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loading.show()
        dialog = loading
        val task = Runnable { dismiss() }
        pendingTask = task
        handler.postDelayed(task, AUTO_DISMISS_MS)
    }

    fun dismiss() {
        pendingTask?.let { handler.removeCallbacks(it) }
        pendingTask = null
        val shown = dialog ?: return
        dialog = null
        try {
            if (shown.isShowing) shown.dismiss()
        } catch (_: IllegalArgumentException) {
            // The activity's window is already gone.
        }
    }
}
