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
                val binding = fragment.binding ?: return
                fragment.passwordVisible = !fragment.passwordVisible
                val selection = binding.pwdEditText.selectionEnd
                binding.pwdEditText.transformationMethod =
                    if (fragment.passwordVisible) HideReturnsTransformationMethod.getInstance()
                    else PasswordTransformationMethod.getInstance()
                binding.pwdEditText.setSelection(selection.coerceIn(0, binding.pwdEditText.text.length))
                binding.switchEyeButton.isSelected = fragment.passwordVisible
            }
            else -> fragment.startActivity(Intent(fragment.requireContext(), ForgetPwdActivity::class.java))
        }
    }
}
