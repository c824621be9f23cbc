/*
 * One class serves both buttons of the delete-account screen, with the mode fixed per listener.
 * The OTP mode disables the code button, starts the resend countdown and posts request parameters
 * into loginViewModel.sendOtpInput for the view model to act on. Submit mode validates whichever
 * field is visible, then opens a dialog whose DeleteAccountConfirmListener makes the actual delete
 * call. A cancel in that dialog hands control back by enabling submit.
 */
package unnamed

import android.view.View
import androidx.core.content.ContextCompat
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.menu.DeleteAccountActivity
import com.bratedex.cybercube.util.RequestHelper

/**
 * Drives the delete-account screen: MODE_GET_OTP requests an SMS code, and any other mode checks
 * the entered credential and asks for confirmation.
 */
class DeleteAccountRequestListener(
    private val activity: DeleteAccountActivity,
    private val mobile: String?,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            MODE_GET_OTP -> {

                // Disabled and greyed out before the request, so repeated taps cannot request
                // another code while the countdown runs.
                activity.binding.getCodeButton.isEnabled = false
                activity.binding.getCodeButton.setTextColor(
                    ContextCompat.getColor(activity, R.color.colorHint)
                )

                // The countdown starts before any request is sent, and nothing here stops it if
                // the request fails.
                activity.countDownTimer = ResendCountdownTimer(activity, 2).start()


                // A null mobile still starts the countdown, but no code request is made.
                mobile?.let {
                    // Common parameters come from the application instance, and mobile is then
                    // added. Assigning the LiveData value needs the main thread, which click
                    // handling runs on.
                    val params = RequestHelper.buildCommonParams(CubeApplication.instance)
                    params["mobile"] = it
                    activity.loginViewModel.sendOtpInput.value = params
                }
            }

            else -> {
                // The visible layout decides what is checked. It is the password when layoutPwd is
                // shown, otherwise the SMS code.
                val isPassword =
                    activity.binding.layoutPwd.visibility == View.VISIBLE

                if (isPassword) {
                    val password = activity.binding.pwdEditText.text.toString()
                    // Empty input stops here with an inline error, so no dialog opens and the
                    // submit button stays enabled.
                    if (password.isEmpty()) {
                        // Focus moves to the field before the error is set, so the error shows on
                        // the field the user must fill.
                        activity.binding.pwdEditText.requestFocus()
                        activity.binding.pwdEditText.error =
                            activity.getString(R.string.input_login_pwd_tips)
                        return
                    }

                    // The last argument tells the confirm listener the credential kind: 0 for a
                    // password, 1 for an SMS code.
                    DialogFactory.newInstance(
                        title = activity.getString(R.string.dialog_title),
                        message = activity.getString(R.string.delete_account_msg),
                        negativeText = activity.getString(R.string.cancel),
                        positiveText = activity.getString(R.string.confirm),
                        listener = DeleteAccountConfirmListener(activity, mobile, password, 0)
                    ).show(
                        activity.supportFragmentManager,
                        "DeleteAccountDialogFragment"
                    )
                } else {
                    val otp = activity.binding.smsEditText.text.toString()
                    // An empty code is rejected the same way as an empty password: inline error,
                    // no dialog, and submit left enabled.
                    if (otp.isEmpty()) {
                        activity.binding.smsEditText.requestFocus()
                        activity.binding.smsEditText.error =
                            activity.getString(R.string.check_input_otp)
                        return
                    }

                    DialogFactory.newInstance(
                        title = activity.getString(R.string.dialog_title),
                        message = activity.getString(R.string.delete_account_msg),
                        negativeText = activity.getString(R.string.cancel),
                        positiveText = activity.getString(R.string.confirm),
                        listener = DeleteAccountConfirmListener(activity, mobile, otp, 1)
                    ).show(
                        activity.supportFragmentManager,
                        "DeleteAccountDialogFragment"
                    )
                }

                // Submit stays disabled once the dialog is shown, and nothing in this listener
                // re-enables it.
                activity.binding.btnSubmit.isEnabled = false
            }
        }
    }

    companion object {
        /**
         * Any other mode value is treated as submit; only this constant is named.
         */
        const val MODE_GET_OTP = 0
    }
}
