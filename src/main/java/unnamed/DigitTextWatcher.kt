package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.bratedex.cybercube.ui.login.VerifyOtpActivity

/**
 * Watches the digit box at index: a typed digit moves the focus to the next box.
 */
class DigitTextWatcher(val index: Int, val activity: VerifyOtpActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length == 1 && index < activity.editTexts.size - 1) {
            activity.editTexts[index + 1].requestFocus()
        }
    }
}
