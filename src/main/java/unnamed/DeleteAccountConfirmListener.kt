/*
 * A listener is created per dialog with the credential already read from the screen, so the values
 * sent are the ones at submit time, not at confirm.
 */
package unnamed

import com.bratedex.cybercube.ui.menu.DeleteAccountActivity

/**
 * Confirm of the delete-account dialog: kind 0 sends value as the password, kind 1 as the SMS
 * code. Cancel lets the user submit again.
 */
class DeleteAccountConfirmListener(
    private val activity: DeleteAccountActivity,
    private val username: String?,
    private val value: String,
    private val kind: Int
) : DialogCallback {
    override fun onClick() {
        if (kind == 0) {
            // A null username is sent as an empty string, and the unused credential slot is also
            // empty.
            activity.loginViewModel.deleteAccount(username ?: "", value, "")
        } else {
            activity.loginViewModel.deleteAccount(username ?: "", "", value)
        }
    }

    override fun onCancelClick() {
        activity.binding.btnSubmit.isEnabled = true
    }
}
