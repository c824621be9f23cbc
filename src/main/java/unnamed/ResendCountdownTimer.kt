package unnamed

import android.os.CountDownTimer
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.login.SmsLoginFragment
import com.bratedex.cybercube.ui.login.VerifyOtpActivity
import com.bratedex.cybercube.ui.menu.DeleteAccountActivity

/**
 * One-minute countdown that ticks every second. Kind 0 needs a SmsLoginFragment, 1 a
 * VerifyOtpActivity, and any other a DeleteAccountActivity. Otherwise the casts throw.
 */
class ResendCountdownTimer(val target: Any, val kind: Int) :
	CountDownTimer(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {

	/**
	 * When the countdown ends, the resend control is enabled again and its text and colour are
	 * restored.
	 */
	override fun onFinish() {
		when (kind) {
			0 -> {
				(this.target as SmsLoginFragment).binding.getCodeButton.isEnabled = true
				// requireContext throws if the fragment is no longer attached when the timer ends.
				this.target.binding.getCodeButton.setTextColor(
					ContextCompat.getColor(
						this.target.requireContext(),
						R.color.colorAccent
					)
				)
				this.target.binding.getCodeButton.text = this.target.getString(R.string.resend)
			}
			1 -> {
				val this_ = this.target as VerifyOtpActivity
				this_.binding.tvResendOtp.isEnabled = true
				this_.binding.tvResendOtp.setTextColor(ContextCompat.getColor(this_, R.color.colorText))
				this_.binding.tvResendOtp.text = this_.getString(R.string.resend_otp)
				val drawableEnd = ContextCompat.getDrawable(this_, R.drawable.icon_small_arrow)
				this_.binding.tvResendOtp.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEnd, null)
			}
			else -> {
				val this_ = this.target as DeleteAccountActivity
				this_.binding.getCodeButton.isEnabled = true
				this_.binding.getCodeButton.setTextColor(ContextCompat.getColor(this_, R.color.colorAccent))
				this_.binding.getCodeButton.text = this_.getString(R.string.resend)
			}
		}
	}

	/**
	 * Integer division truncates the remaining time to whole seconds, e.g. 4999 ms shows 4.
	 */
	override fun onTick(millisUntilFinished: Long) {
		when (kind) {
			0 -> {
				val this_ = this.target as SmsLoginFragment
				this_.binding.getCodeButton.text =
					String.format(this_.getString(R.string.show_seconds), String.format("%d", millisUntilFinished / 1000))
			}
			1 -> {
				val this_ = this.target as VerifyOtpActivity
				this_.binding.tvResendOtp.text = String.format(this_.getString(R.string.resend_otp_countdown), String.format("%d", millisUntilFinished / 1000))
			}
			else -> {
				val this_ = this.target as DeleteAccountActivity
				this_.binding.getCodeButton.text = String.format(this_.getString(R.string.show_seconds), String.format("%d", millisUntilFinished / 1000))
			}
		}
	}
}
