/*
 * Clears an OTP field's hint and centres it on focus, and restores the verification hint when
 * focus leaves while the field is empty.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.login.VerifyOtpActivity

class OtpFocusListener(val editText: EditText, val activity: VerifyOtpActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            editText.hint = ""
            val hintCenter = Runnable {
                editText.gravity = Gravity.CENTER
            }
            // Gravity is set in a posted Runnable, so it applies on a later UI-thread pass after
            // the focus change completes.
            editText.post(hintCenter)
        } else {
            if (editText.text.isEmpty()) {
                editText.hint = activity.getString(R.string.verify_code_hint)
            }
        }
    }
}
