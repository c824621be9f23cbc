/*
 * Reports app-update download events to one of two screens chosen by mode. Mode 0 drives the
 * update dialog's button and progress bar, and any other mode drives LoadingDialogHelper's dialog
 * over HomeActivity. The listener is called with start, then progress, then either onDownloaded or
 * onError. cancelWithError casts to HomeActivity and is reached only from non-zero modes.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.azhon.appupdate.listener.DownloadListener
import com.azhon.appupdate.view.UpdateDialogActivity
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.home.HomeActivity
import java.io.File
import com.azhon.appupdate.R as AppUpdateR

class UpdateProgressCallback(private val activity: AppCompatActivity, private val mode: Int) : DownloadListener() {

    override fun onError(e: Throwable) {
        when (mode) {
            0 -> {
                with(activity as UpdateDialogActivity) {
                    btnUpdate.tag = b
                    btnUpdate.isEnabled = true
                    // Re-enables the button with a continue label so the download can be retried.
                    btnUpdate.text = resources.getString(AppUpdateR.string.app_update_continue_downloading)
                }
            }
            else -> {
                // Also clears the drawer toggle's updating state after dismissing and cancelling.
                cancelWithError()
                (activity as HomeActivity).drawerToggle.setUpdating(false)
            }
        }
    }

    override fun onDownloaded(apk: File) {
        when (mode) {
            0 -> {
                with(activity as UpdateDialogActivity) {
                    e = apk
                    btnUpdate.tag = a
                    btnUpdate.isEnabled = true
                    btnUpdate.text = resources.getString(AppUpdateR.string.app_update_click_hint)
                }
            }
            else -> {
                LoadingDialogHelper.dismiss()
            }
        }
    }

    override fun onProgress(total: Int, current: Int) {
        when (mode) {
            0 -> {
                with(activity as UpdateDialogActivity) {
                    // A total of -1 hides the bar rather than dividing by it; 512 of 2048 sets 25.
                    if (total != -1) {
                        val percent = (current.toDouble() / total * 100).toInt()
                        progressBar.progress = percent
                    } else {
                        progressBar.visibility = View.GONE
                    }
                }
            }
            else -> {
                // There is no -1 check here: a total of -1 with current 300 gives -30000, and the
                // negative percent routes to cancelWithError.
                val percent = (current.toDouble() / total * 100).toInt()
                if (percent < 0) {
                    cancelWithError()
                } else {
                    LoadingDialogHelper.dialog?.findViewById<TextView>(R.id.loading_text)?.text = "$percent%"
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog, cancels HomeActivity's download manager and shows the update
     * error toast.
     */
    fun cancelWithError() {
        LoadingDialogHelper.dismiss()
        with(activity as HomeActivity) {
            downloadManager?.cancel()
            ToastUtils.showToast(this, getString(R.string.error_update))
        }
    }

    override fun start() {
        when (mode) {
            0 -> {
                with(activity as UpdateDialogActivity) {
                    btnUpdate.isEnabled = false
                    btnUpdate.text = resources.getString(AppUpdateR.string.app_update_background_downloading)
                }
            }
            else -> {
                LoadingDialogHelper.show(activity as HomeActivity)
                // Removes any queued task from the helper's handler and clears the reference, so
                // an earlier scheduled task doesn't run during this download.
                LoadingDialogHelper.pendingTask?.let { LoadingDialogHelper.handler.removeCallbacks(it) }
                LoadingDialogHelper.pendingTask = null
            }
        }
    }
}
