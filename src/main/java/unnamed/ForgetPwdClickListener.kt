/*
 * Handles taps on the forgot-password screen: kind 0 closes the activity, while any other kind
 * checks the trimmed email and, if it is a well-formed address, posts request params to the view
 * model's emailOtpInput.
 */
package unnamed

import android.util.Patterns
import android.view.View
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.login.ForgetPwdActivity
import com.bratedex.cybercube.util.RequestHelper

class ForgetPwdClickListener(
	val activity: ForgetPwdActivity,
	val kind: Int
) : View.OnClickListener {

	override fun onClick(view: View?) {
		when (kind) {
			0 -> activity.finish()
			else -> {
				val emailUsername = activity.binding.etEmail.text.trim().toString()

				if (emailUsername.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(
						emailUsername
					).matches()
				) {
					activity.binding.etEmail.requestFocus()
					activity.binding.etEmail.error = activity.getString(R.string.error_email)
				} else {
					// Disabled first so repeat taps can't post again; nothing here enables it
					// again.
					activity.binding.btnConfirm.isEnabled = false
					val params = RequestHelper.buildCommonParams(CubeApplication.instance)
					params["username"] = emailUsername
					activity.loginViewModel.emailOtpInput.value = params
				}
			}
		}
	}
}
