/*
 * Runs a one-minute countdown with one-second ticks for a resend control, and kind chooses the
 * screen it updates: 0 an SmsLoginFragment, 1 a VerifyOtpActivity, any other value a
 * DeleteAccountActivity. target is cast to that type on every callback, so it must match kind or
 * the cast throws. onTick rewrites the label with the seconds left, and onFinish enables the
 * control and restores its resend text and colour.
 */
package unnamed

import android.os.CountDownTimer
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.login.SmsLoginFragment
import com.bratedex.cybercube.ui.login.VerifyOtpActivity
import com.bratedex.cybercube.ui.menu.DeleteAccountActivity

class ResendCountdownTimer(val target: Any, val kind: Int) :
	CountDownTimer(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {

	override fun onFinish() {
		when (kind) {
			0 -> {
				(target as SmsLoginFragment).binding.getCodeButton.isEnabled = true
				target.binding.getCodeButton.setTextColor(
					ContextCompat.getColor(
						target.requireContext(),
						R.color.colorAccent
					)
				)
				target.binding.getCodeButton.text = target.getString(R.string.resend)
			}
			1 -> {
				val activity = target as VerifyOtpActivity
				activity.binding.tvResendOtp.isEnabled = true
				activity.binding.tvResendOtp.setTextColor(ContextCompat.getColor(activity, R.color.colorText))
				activity.binding.tvResendOtp.text = activity.getString(R.string.resend_otp)
				// Puts the arrow icon back at the end of the text once resending is possible.
				val drawableEnd = ContextCompat.getDrawable(activity, R.drawable.icon_small_arrow)
				activity.binding.tvResendOtp.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEnd, null)
			}
			else -> {
				val activity = target as DeleteAccountActivity
				activity.binding.getCodeButton.isEnabled = true
				activity.binding.getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
				activity.binding.getCodeButton.text = activity.getString(R.string.resend)
			}
		}
	}

	/**
	 * Only the text changes here, with seconds truncated, e.g. 45900 ms left shows 45.
	 */
	override fun onTick(millisUntilFinished: Long) {
		when (kind) {
			0 -> {
				val fragment = target as SmsLoginFragment
				fragment.binding.getCodeButton.text =
					String.format(fragment.getString(R.string.show_seconds), String.format("%d", millisUntilFinished / DateUtils.SECOND_IN_MILLIS))
			}
			1 -> {
				val activity = target as VerifyOtpActivity
				activity.binding.tvResendOtp.text = String.format(activity.getString(R.string.resend_otp_countdown), String.format("%d", millisUntilFinished / DateUtils.SECOND_IN_MILLIS))
			}
			else -> {
				val activity = target as DeleteAccountActivity
				activity.binding.getCodeButton.text = String.format(activity.getString(R.string.show_seconds), String.format("%d", millisUntilFinished / DateUtils.SECOND_IN_MILLIS))
			}
		}
	}
}
