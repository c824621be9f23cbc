package unnamed

import android.app.Activity

/**
 * A screen that shows a loading dialog while a request runs (BaseActivity). RequestHelper calls
 * onStart, onError and onEnd from a background dispatcher, so each hands its work to the main
 * thread through LoadingDialogHelper.handler.
 */
interface LoadingHandler {

    /** The request failed with message; it is shown as a toast. */
    fun onError(message: String) {
        val activity = this as? Activity ?: return
        if (message.isBlank() || message == "null") return
        LoadingDialogHelper.handler.post { ToastUtils.showToast(activity, message) }
    }

    /** The request ended: the loading dialog closes. */
    fun onEnd() {
        LoadingDialogHelper.handler.post { LoadingDialogHelper.dismiss() }
    }
}

/**
 * The request started: the loading dialog opens. An extension, not a member, so that it does not
 * meet Activity's own lifecycle onStart() in the activities that implement LoadingHandler.
 */
fun LoadingHandler.onStart() {
    val activity = this as? Activity ?: return
    LoadingDialogHelper.handler.post { LoadingDialogHelper.show(activity) }
}
