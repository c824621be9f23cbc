/*
 * Screen that asks for an email OTP. It routes both buttons to ForgetPwdClickListener, told apart
 * by a code, and observes the view model's emailOtpResult. A successful result opens a dialog. A
 * failed result shows a toast with the error message, or a default string when there is none.
 */
package com.bratedex.cybercube.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityForgetPwdBinding
import com.bratedex.cybercube.ui.BaseActivity
import unnamed.AppUtils
import unnamed.DialogButtonListener
import unnamed.DialogFactory
import unnamed.ForgetPwdClickListener

class ForgetPwdActivity : BaseActivity() {
    /**
     * The view model is built lazily through LoginViewModelFactory, which hands this activity to
     * the LoginViewModel constructor.
     */
    val loginViewModel by viewModels<LoginViewModel> { LoginViewModelFactory(this) }
    lateinit var binding: ActivityForgetPwdBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginViewModel.activity = this
        binding = ActivityForgetPwdBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // The same listener class serves both buttons; 0 marks back and 1 marks confirm.
        binding.btnBack.setOnClickListener(ForgetPwdClickListener(this, 0))
        binding.btnConfirm.setOnClickListener(ForgetPwdClickListener(this, 1))
        //Observe values
        loginViewModel.emailOtpResult.observe(this@ForgetPwdActivity){ result ->
            binding.btnConfirm.isEnabled = true

            // A success that holds a null value also falls to the else branch. There
            // exceptionOrNull() is null, so only the default toast shows.
            val success = result.getOrNull()
            if(success != null){
                DialogFactory.newInstance(
                    getString(R.string.dialog_title),
                    getString(R.string.dialog_msg_send_email_otp),
                    "",
                    getString(R.string.noted),
                    DialogButtonListener(this, 0)
                )
                    .show(supportFragmentManager, "EmailOtpDialogFragment")
            }
            else{
                // The string resource is used when the exception message is null.
                AppUtils.showToastOrDefault(
                    this@ForgetPwdActivity,
                    result.exceptionOrNull()?.message,
                    getString(R.string.error_get_email_otp)
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    companion object {
        const val STATE_IDLE: Int = 0
    }
}
