package unnamed

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.bratedex.cybercube.ui.login.ForgetPwdActivity
import com.bratedex.cybercube.ui.login.PwdLoginFragment

/**
 * Kind 0 shows or hides the password, any other kind opens ForgetPwdActivity.
 */
class FragmentClickListener(val fragment: PwdLoginFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val b = fragment.binding ?: return
                fragment.passwordVisible = !fragment.passwordVisible
                val selection = b.pwdEditText.selectionEnd
                b.pwdEditText.transformationMethod =
                    if (fragment.passwordVisible) HideReturnsTransformationMethod.getInstance()
                    else PasswordTransformationMethod.getInstance()
                b.pwdEditText.setSelection(selection.coerceIn(0, b.pwdEditText.text.length))
                b.switchEyeButton.isSelected = fragment.passwordVisible
            }
            else -> fragment.startActivity(Intent(fragment.requireContext(), ForgetPwdActivity::class.java))
        }
    }
}
