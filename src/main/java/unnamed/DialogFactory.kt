/*
 * Every entry point ends in CommonDialogFragment.newCancelableInstance with the same texts,
 * listener and cancelable flag, so the entry points differ only in name and defaults. Callers
 * receive a fragment that is not yet shown and must call show with a FragmentManager themselves.
 */
package unnamed

import com.bratedex.cybercube.common.CommonDialogFragment

/**
 * Builds the title/message/cancel/confirm dialogs; newInstance, create and createDialog are one.
 * An empty title or cancel text hides that part.
 */
object DialogFactory {

    @JvmStatic
    fun newInstance(
        title: String,
        message: String?,
        cancelText: String,
        confirmText: String,
        listener: DialogCallback,
        cancelable: Boolean = true,
    ): CommonDialogFragment =
        CommonDialogFragment.newCancelableInstance(title, message, cancelText, confirmText, listener, cancelable)

    /** The same with the button texts named negative and positive. */
    @JvmStatic
    fun newInstance(
        title: String,
        message: String?,
        negativeText: String,
        positiveText: String,
        listener: DialogCallback,
    ): CommonDialogFragment =
        CommonDialogFragment.newCancelableInstance(title, message, negativeText, positiveText, listener, true)

    @JvmStatic
    fun create(
        title: String,
        message: String?,
        cancelText: String,
        confirmText: String,
        listener: DialogCallback,
        cancelable: Boolean = true,
    ): CommonDialogFragment = newInstance(title, message, cancelText, confirmText, listener, cancelable)

    @JvmStatic
    fun createDialog(
        title: String,
        message: String?,
        cancelText: String,
        confirmText: String,
        listener: DialogCallback,
        cancelable: Boolean = true,
    ): CommonDialogFragment = newInstance(title, message, cancelText, confirmText, listener, cancelable)
}

/** DialogFactory.createDialog. */
fun createDialog(
    title: String,
    message: String?,
    cancelText: String,
    confirmText: String,
    listener: DialogCallback,
    cancelable: Boolean = true,
): CommonDialogFragment = DialogFactory.newInstance(title, message, cancelText, confirmText, listener, cancelable)
