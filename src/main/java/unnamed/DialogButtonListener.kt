/*
 * Confirm actions for two activities' notice dialogs, sharing one class by code. The activity is
 * cast to the one the code belongs to, so a mismatched pair throws ClassCastException, and any
 * other code does nothing.
 */
package unnamed

import android.content.Intent
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.login.ForgetPwdActivity
import com.bratedex.cybercube.ui.login.VerifyOtpActivity
import com.bratedex.cybercube.ui.menu.ShareActivity

/**
 * Confirm of a notice dialog. Code 0 (ForgetPwdActivity) opens VerifyOtpActivity with the e-mail
 * the code went to; code 2 (ShareActivity) shares the share content and link as text.
 */
class DialogButtonListener(val activity: BaseActivity, val code: Int) : DialogCallback {
    override fun onClick() {
        when (code) {
            0 -> {
                val forget = activity as ForgetPwdActivity
                val intent = Intent(forget, VerifyOtpActivity::class.java)
                // The address is read from the field at confirm time and trimmed, so the next
                // screen gets it without surrounding spaces.
                intent.putExtra("email", forget.binding.etEmail.text.trim().toString())
                forget.startActivity(intent)
            }
            2 -> {
                val share = activity as ShareActivity
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, share.shareContent + "\n" + share.shareUrl)
                }
                // Content and link are joined by a newline into one text extra. The null chooser
                // title leaves the title to the system.
                share.startActivity(Intent.createChooser(intent, null))
            }
        }
    }
}
