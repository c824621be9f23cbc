/*
 * Collects an emailed code in six fields and passes confirm and resend taps to
 * VerifyOtpClickListener, which posts requests into LoginViewModel inputs. The activity observes
 * the two matching results. A verified code opens ChangePwdActivity with the email and the joined
 * digits, then closes this screen. Any failure shows a toast. A resend countdown starts on create
 * and after each resend, and is cancelled on destroy.
 */
package com.bratedex.cybercube.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityVerifyOtpBinding
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.menu.ChangePwdActivity
import unnamed.ActivityClickListener
import unnamed.AppUtils
import unnamed.DigitKeyListener
import unnamed.DigitTextWatcher
import unnamed.OtpFocusListener
import unnamed.ResendCountdownTimer
import unnamed.ToastUtils

class VerifyOtpActivity : BaseActivity() {
    lateinit var binding: ActivityVerifyOtpBinding
    /**
     * The factory hands this activity to the view model, which is only created on first access in
     * onCreate.
     */
    val loginViewModel: LoginViewModel by viewModels { VerifyOtpActivityLoginViewModelFactory(this) }
    lateinit var editTexts: List<EditText>

    private var countDownTimer: CountDownTimer? = null

    /**
     * Runs on create and on each resend tap; it disables and greys the resend text and keeps only
     * the latest started timer, so onDestroy can cancel it.
     */
    fun startCountdown() {
        binding.tvResendOtp.isEnabled = false
        binding.tvResendOtp.setTextColor(ContextCompat.getColor(this, R.color.colorHint))

        countDownTimer = ResendCountdownTimer(this, 1).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginViewModel.activity = this
        binding = ActivityVerifyOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This is null when the extra is absent, and the click listener then throws at email!!.
        val email = intent.getStringExtra("email")

        binding.btnBack.setOnClickListener(ActivityClickListener(this, 3))

        binding.btnConfirm.setOnClickListener(VerifyOtpClickListener(this, email, 0))

        // The observer only delivers once the activity is started, after editTexts has been
        // assigned below. It re-enables the confirm button that a confirm tap disabled.
        loginViewModel.verifyEmailOtpResult.observe(this) { result ->
            binding.btnConfirm.isEnabled = true

            // Only a non-null value counts as success. A failed result, or one holding null, takes
            // the else branch, which shows the default string when there is no message.
            if (result.getOrNull() != null) {
                val intent = Intent(this, ChangePwdActivity::class.java)
                intent.putExtra("email", email)
                // The digits are read from the fields again at result time, so fields holding 1,
                // 2, 3, 4, 5, 6 give "123456".
                intent.putExtra("otp", editTexts.joinToString("") { it.text.toString() })
                startActivity(intent)
                finish()
            } else {
                AppUtils.showToastOrDefault(this, result.exceptionOrNull()?.message, getString(R.string.error_get_email_otp))
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        editTexts = listOf(
            binding.etDigit1, binding.etDigit2, binding.etDigit3,
            binding.etDigit4, binding.etDigit5, binding.etDigit6
        )

        // Each field's listeners receive its index, 0 to 5, in list order.
        for (i in editTexts.indices) {
            val editText = editTexts[i]

            editText.addTextChangedListener(DigitTextWatcher(i, this))
            editText.setOnKeyListener(DigitKeyListener(editText, i, this))
            editText.setOnFocusChangeListener(OtpFocusListener(editText, this))
            editText.setOnClickListener(ActivityClickListener(editText, 4))
        }

        // resend
        startCountdown()
        binding.tvResendOtp.setOnClickListener(VerifyOtpClickListener(this, email, 1))

        loginViewModel.emailOtpResult.observe(this) { result ->
            binding.btnConfirm.isEnabled = true

            if (result.getOrNull() != null) {
                ToastUtils.showToast(this, getString(R.string.dialog_msg_send_email_otp))
            } else {
                AppUtils.showToastOrDefault(this, result.exceptionOrNull()?.message, getString(R.string.error_get_email_otp))
                result.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }
}
