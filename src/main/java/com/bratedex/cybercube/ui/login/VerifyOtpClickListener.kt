/*
 * Turns taps on the confirm button and the resend text into request maps of common params plus
 * username. These maps are posted to the activity's LoginViewModel inputs, and the activity
 * observes the results.
 */
package com.bratedex.cybercube.ui.login

import android.view.View
import com.bratedex.cybercube.R
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.ToastUtils

// mode 0 confirms the entered code, any other mode resends it
class VerifyOtpClickListener(
    private val activity: VerifyOtpActivity,
    private val email: String?,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val code = activity.editTexts.joinToString("") { it.text.toString() }
                // For example, five filled fields join to length 5, so only a toast appears and no
                // request is sent.
                if (code.length == 6) {
                    // The button stays disabled until the activity's verify-result observer
                    // re-enables it, so repeat taps send nothing in the meantime.
                    activity.binding.btnConfirm.isEnabled = false
                    activity.loginViewModel.verifyEmailOtpInput.value =
                        RequestHelper.buildCommonParams(AppContextHolder.getAppContext()).apply {
                            // This throws when the activity received no email extra, and the
                            // resend branch does the same.
                            put("username", email!!)
                            put("verifycode", code)
                        }
                } else {
                    val msg = activity.getString(R.string.error_verify_otp_length)
                    ToastUtils.showToast(activity, msg)
                }
            }
            else -> {
                activity.loginViewModel.emailOtpInput.value =
                    RequestHelper.buildCommonParams(AppContextHolder.getAppContext()).apply {
                        put("username", email!!)
                    }

                activity.binding.tvResendOtp.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
                )

                // Disables and greys the resend text again and starts a new timer.
                activity.startCountdown()
            }
        }
    }
}
