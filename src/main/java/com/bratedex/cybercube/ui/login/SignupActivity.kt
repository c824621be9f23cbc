/*
 * Collects a username, two password entries, a share code that may be empty and a terms checkbox,
 * checks them locally and passes a SignupRequest with the device UUID to LoginViewModel. The
 * signup button stays disabled while a request is out. The signupResult observer handles the
 * reply: on failure it turns the button back on and shows a toast. On success it stores the
 * returned token, share code, membership end time, recommend code and username, clears cached line
 * data, asks LineNodeViewModel to reload it, and finishes with RESULT_OK. A second observer saves
 * any reloaded line list, and the rest of onCreate wires the visibility toggle and a two-colour
 * link back to login.
 */
package com.bratedex.cybercube.ui.login

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivitySignupBinding
import com.bratedex.cybercube.model.LoginUser
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.line.LineNodeViewModel
import unnamed.AppContextHolder
import unnamed.AppUtils
import unnamed.ToastUtils
import java.util.Locale

class SignupActivity : BaseActivity() {

    private lateinit var binding: ActivitySignupBinding

    private var hasPendingRequest = false

    /**
     * Built by an inline factory that passes this activity to the constructor; onCreate also
     * assigns it to the view model's activity field.
     */
    private val loginViewModel: LoginViewModel by viewModels { object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(this@SignupActivity) as T
        }
    }}

    /**
     * Created with a null constructor argument; here it reloads line info after a successful
     * signup and delivers the result to the observer below.
     */
    private val lineNodeViewModel: LineNodeViewModel by viewModels { object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return LineNodeViewModel(null) as T
        }
    }}

    companion object {
        private const val DEFAULT_FLAG = Activity.RESULT_CANCELED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any listener or observer is set up, so the view model already holds the
        // current activity when performSignup can first run.
        loginViewModel.activity = this

        binding = ActivitySignupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.signupButton.setOnClickListener {
            // Clears the error text left over from the previous attempt before the new one is
            // checked.
            binding.errorText.text = null
            val username = binding.usernameEditText.text.toString()
            val password = binding.passwordEditText.text.toString()
            val repeatPassword = binding.repeatPasswordEditText.text.toString()
            val shareCode = binding.shareCodeEditText.text.toString()
            val agreed = binding.termsCheckbox.isChecked

            // Checks run in order: terms first, then empty fields, then format validation. Only
            // the first empty field is reported and focused. Example: with the box ticked, a
            // username filled in and an empty password, only the enter-password toast shows and
            // the password field takes focus. If any format check fails, no request is sent and
            // the button stays enabled.
            if (agreed) {
                if (username.isEmpty() || password.isEmpty() || repeatPassword.isEmpty()) {
                    if (username.isEmpty()) {
                        ToastUtils.shortMessage(this, getString(R.string.enter_username))
                        binding.usernameEditText.requestFocus()
                    } else if (password.isEmpty()) {
                        ToastUtils.shortMessage(this, getString(R.string.enter_password))
                        binding.passwordEditText.requestFocus()
                    } else if (repeatPassword.isEmpty()) {
                        ToastUtils.shortMessage(this, getString(R.string.enter_confirm_password))
                        binding.repeatPasswordEditText.requestFocus()
                    }
                } else if (AppUtils.isValidUsername(username) && AppUtils.isValidPassword(password) && AppUtils.isValidPassword(repeatPassword)) {
                    // Stays disabled until signupResult delivers, which blocks duplicate
                    // submissions; only the failure branch turns it back on.
                    binding.signupButton.isEnabled = false
                    loginViewModel.performSignup(SignupRequest(username, password, repeatPassword, shareCode, AppUtils.getUUID(this)))
                }
            } else {
                ToastUtils.shortMessage(this, getString(R.string.error_must_be_agree))
            }
        }



        loginViewModel.signupResult.observe(this) { result: Result<LoginUser> ->
            result.onSuccess { user ->
                ToastUtils.shortMessage(this, getString(R.string.signup_success))
                // The kicked flag is reset, and the cached main refresh time and stored line list
                // are dropped before the reload starts, so the reload begins from an empty cache.
                AppContextHolder.isKicked.value = false
                MmkvDataManager.clearMainRefreshTime()
                MmkvDataManager.serverStorage?.remove("LINE_INFO_LIST")
                lineNodeViewModel.loadLineInfo(false)
                MmkvDataManager.settingsStorage?.encode("USER_TOKEN", user.result.token)
                MmkvDataManager.settingsStorage?.encode("SHARE_CODE", user.result.codeInfo.code)
                // Unlike the other values, this one goes to securityStore; a null recommend code
                // is stored as an empty string.
                MmkvDataManager.securityStore.putLong("MEMBER_END_TIME", user.result.codeInfo.endTime)
                MmkvDataManager.settingsStorage?.encode("RECOMMEND_CODE", user.result.codeInfo.recommCode ?: "")
                MmkvDataManager.settingsStorage?.encode("USER_NAME", user.result.userInfo.username)
                // finish comes last, so every value above is written before the caller receives
                // RESULT_OK.
                setResult(RESULT_OK)
                finish()
            }.onFailure { e: Throwable ->
                binding.signupButton.isEnabled = true
                // Passes the exception message together with the generic signup error string to
                // AppUtils.
                AppUtils.showToastOrDefault(
                    this, e.message, getString(R.string.error_signup)
                )
                e.printStackTrace()
            }
        }

        lineNodeViewModel.lineInfoData.observe(this) { result ->
            result.onSuccess { lineInfo ->
                if (lineInfo != null) {
                    // A successful result may still carry null; only non-null data is saved.
                    MmkvDataManager.saveLineInfoList(lineInfo.result)
                }
            }.onFailure { e: Throwable ->
                e.printStackTrace()
            }
        }

        binding.switchEyeButton.setOnClickListener {
            // Toggle password visibility
            val passwordField = binding.passwordEditText
            val repeatPasswordField = binding.repeatPasswordEditText
            // Swapping the transformation method resets the caret, so the position is taken from
            // the password field first and applied to both fields afterwards, within each length.
            val selection = passwordField.selectionStart
            // Both fields follow the button state as it was before the flip below: selected turns
            // masking off, unselected turns it on.
            passwordField.transformationMethod =
                if (binding.switchEyeButton.isSelected) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            repeatPasswordField.transformationMethod =
                if (binding.switchEyeButton.isSelected) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            binding.switchEyeButton.isSelected = !binding.switchEyeButton.isSelected
            passwordField.setSelection(selection) // Restore cursor position
            repeatPasswordField.setSelection(minOf(selection, repeatPasswordField.length()))
        }

        val content = getString(R.string.has_account)
        val spannableString = SpannableStringBuilder(content)
        // The colour split point depends on the length of the translated prefix
        if (Locale.getDefault().language == "zh") {
            // For zh, the first 6 characters get the hint colour and the rest get the accent
            // colour; for en, the split is at 24. Text in any other language is shown with no
            // colour spans.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorHint)),
                0,
                6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)),
                6,
                content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (Locale.getDefault().language == "en") {
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorHint)),
                0,
                24,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)),
                24,
                content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.loginLinkText.text = spannableString
        // Closes this screen without setting a result.
        binding.loginLinkText.setOnClickListener {
            finish()
        }

    }
}
