/*
 * Shows the account-deletion screen, which asks for either the login password or, for user type 1,
 * an SMS code sent to the stored user name. Button clicks go to listener objects built with this
 * activity, the stored user name and a mode. Results come back through two Result LiveData on the
 * LoginViewModel, which this activity observes. A successful deletion clears the stored
 * preferences and returns RESULT_OK, and the profile screen that opened it reacts to that code by
 * switching to login.
 */
package com.bratedex.cybercube.ui.menu

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityDeleteAccountBinding
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.login.LoginViewModel
import unnamed.AppUtils
import unnamed.DeleteAccountClickListener
import unnamed.DeleteAccountRequestListener
import unnamed.ToastUtils

class DeleteAccountActivity : BaseActivity() {
    companion object {
        const val NO_REQUEST_CODE = 0

    }
    lateinit var binding: ActivityDeleteAccountBinding
    lateinit var countDownTimer: CountDownTimer
    var isPasswordVisible = false
    /**
     * A custom factory is needed because LoginViewModel takes the activity in its constructor; it
     * runs only when no retained model exists yet.
     */
    val loginViewModel: LoginViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LoginViewModel(this@DeleteAccountActivity) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained model survives recreation without the factory running again, so this points
        // it back at the current instance instead of the destroyed one.
        loginViewModel.activity = this
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener(DeleteAccountClickListener(this, 0))
        val userName = MmkvDataManager.getUserName()
        // user type 1 is asked for an SMS code, the others for the login password
        if (MmkvDataManager.getMmkv()?.decodeInt("USER_TYPE", 0) != 1) {
            binding.tvTips.text = getString(R.string.input_login_pwd_tips)
            binding.layoutPwd.visibility = View.VISIBLE
            binding.layoutSms.visibility = View.GONE
        } else {
            // With no stored name, the tips text keeps its layout default.
            if (userName != null) {
                binding.tvTips.text = getString(R.string.sms_otp_tips, userName.trim())
            }
            binding.layoutSms.visibility = View.VISIBLE
            binding.layoutPwd.visibility = View.GONE
        }
        binding.switchEyeButton.setOnClickListener(DeleteAccountClickListener(this, 1))
        binding.getCodeButton.setOnClickListener(DeleteAccountRequestListener(this, userName, DeleteAccountRequestListener.MODE_GET_OTP))
        loginViewModel.sendOtpResult.observe(this) { result ->
            if (result.getOrNull() != null) {
                ToastUtils.showToast(this, getString(R.string.check_receive_otp))
            } else {
                AppUtils.showToastOrDefault(this, result.exceptionOrNull()?.message, getString(R.string.error_request_otp))
                result.exceptionOrNull()?.printStackTrace()
            }
        }
        binding.btnSubmit.setOnClickListener(DeleteAccountRequestListener(this, userName, 1))
        loginViewModel.deleteAccountResult.observe(this) { result ->
            val data = result.getOrNull()
            if (data != null) {
                ToastUtils.showToast(this, data.message)
                // Stored preferences are cleared here, and MyProfileActivity clears them again
                // when it sees RESULT_OK.
                AppUtils.clearStoredPreferences(this)
                setResult(RESULT_OK)
                finish()
            } else {
                // On failure the submit button is enabled again so the user can try once more.
                binding.btnSubmit.isEnabled = true
                AppUtils.showToastOrDefault(this, result.exceptionOrNull()?.message, getString(R.string.error_delete_account))
                result.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading an unassigned lateinit property throws, so the timer is cancelled only if
        // something has set it.
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
    }
}
