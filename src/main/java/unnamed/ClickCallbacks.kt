/*
 * Empty bodies at the end of DialogCallback's default chains, so a callback that overrides nothing
 * does nothing on either button.
 */
package unnamed

/**
 * DialogCallback's default confirm and cancel: nothing beyond the dialog closing, which
 * CommonDialogFragment does itself.
 */
object ClickCallbacks {

    @JvmStatic
    fun onConfirmClick(callback: DialogCallback) {
    }

    @JvmStatic
    fun onCancelClick(callback: DialogCallback) {
    }
}
