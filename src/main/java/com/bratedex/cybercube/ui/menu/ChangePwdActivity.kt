/*
 * Lets the user either change their password (old, new and confirm) or reset it using an email and
 * a one-time code passed in the launching intent. onCreate picks the mode from those extras,
 * adjusts the layout and wires the confirm button. On confirm, the fields are checked, a map is
 * turned into JSON with Gson, and the request is handed to MenuViewModel. Results come back
 * through two LiveData observers, which re-enable the button and then show success or write the
 * failure into the error text.
 */
package com.bratedex.cybercube.ui.menu

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityChangePasswordBinding
import com.bratedex.cybercube.ui.BaseActivity

class ChangePwdActivity : BaseActivity(){

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    private var email: String? = null
    private var otp: String? = null
    /**
     * Becomes true only when both the "email" and "otp" extras are non-null; it is set once, in
     * onCreate.
     */
    private var isResetMode = false
    private lateinit var binding: ActivityChangePasswordBinding

    // MenuViewModel is built with this activity as its constructor argument
    private val menuViewModel: MenuViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MenuViewModel(this@ChangePwdActivity) as T
            }
        }
    }
    /**
     * Set to true whenever a request is sent, but only the reset observer clears it, and only
     * reset mode reads it.
     */
    private var hasPendingRequest = false

    /**
     * Called at the start of every confirm tap so a message from an earlier attempt does not stay
     * on screen.
     */
    fun clearErrorMessage(binding: ActivityChangePasswordBinding) {
        binding.tvErrorMessage.setText("")
        binding.tvErrorMessage.visibility = View.GONE
    }

    fun setupButton(binding: ActivityChangePasswordBinding) {
        binding.btnBack.setOnClickListener {
            finish()
        }
        // The let only names the old-password field for use inside the click handler.
        binding.etOldPassword.let { oldPassword ->
            binding.btnConfirm.setOnClickListener {
                clearErrorMessage(binding)

                if (isResetMode) {
                    // Ignores further taps while a reset request is still outstanding.
                    if (hasPendingRequest) {
                        return@setOnClickListener
                    }
                    // In reset mode the old-password row is hidden, so only the new and confirm
                    // fields are checked.
                    if (!validateInputs(
                            arrayOf(
                                binding.etNewPassword.text.toString(),
                                binding.etConfirmNewPassword.text.toString()
                            ), listOf(
                                R.string.empty_password,
                                R.string.empty_password
                            )
                        )
                    ) {
                        return@setOnClickListener
                    }
                } else {
                    if (!validateInputs(
                            arrayOf(
                                oldPassword.text.toString(),
                                binding.etNewPassword.text.toString(),
                                binding.etConfirmNewPassword.text.toString()
                            ), listOf(
                                R.string.empty_password,
                                R.string.empty_password,
                                R.string.empty_password
                            )
                        )
                    ) {
                        return@setOnClickListener
                    }
                }

                // This runs only after every field is non-empty. A mismatch is reported with a
                // toast, not in the error text, which stays hidden.
                if (binding.etNewPassword.text.toString() != binding.etConfirmNewPassword.text.toString()) {
                    Toaster.showShort(R.string.pwd_confirm_not_equal)
                    return@setOnClickListener
                }

                if (isResetMode) {
                    // In reset mode both values are already known to be non-null, so the body is
                    // always built here. If either were null, nothing would be sent and the button
                    // would stay enabled.
                    email?.let {
                        otp?.let {
                            val body = mapOf(
                                "email" to email,
                                "newPassword" to binding.etNewPassword.text.toString(),
                                "confirmNewPassword" to binding.etConfirmNewPassword.text.toString(),
                                "otp" to otp
                            )
                            // The button is disabled before the call; both observers enable it
                            // again when a result arrives.
                            hasPendingRequest = true
                            binding.btnConfirm.isEnabled = false
                            menuViewModel.resetPassword(Gson().toJson(body))
                        }
                    }
                } else {
                    // Gson turns this map into one JSON object with the keys oldPassword,
                    // newPassword and confirmNewPassword.
                    val body = mapOf(
                        "oldPassword" to oldPassword.text.toString(),
                        "newPassword" to binding.etNewPassword.text.toString(),
                        "confirmNewPassword" to binding.etConfirmNewPassword.text.toString(),
                    )
                    hasPendingRequest = true
                    binding.btnConfirm.isEnabled = false
                    menuViewModel.changePassword(Gson().toJson(body))
                }
            }
        }
    }

    /**
     * Checks the values in order and stops at the first empty one, showing the message at the same
     * index. For example, with old "abc" and new "", index 1 fails and messages[1] is shown. The
     * message list must therefore be at least as long as the value array.
     */
    private fun validateInputs(
        etArray: Array<String>,
        etMessageArray: List<Int>
    ): Boolean {
        for ((index, value) in etArray.withIndex()) {
            if (TextUtils.isEmpty(value)) {
                binding.tvErrorMessage.setText(getString(etMessageArray[index]))
                binding.tvErrorMessage.visibility = View.VISIBLE
                return false
            }
        }
        return true
    }

    fun setupViewModel() {
        // A Result holding a non-null value counts as success: a toast is shown and the screen
        // closes. On failure, the exception message is shown, or pwd_modify_fail when that message
        // is null or blank.
        menuViewModel.resetPwdData.observe(this) { result ->
            binding.btnConfirm.isEnabled = true
            hasPendingRequest = false
            if (result.getOrNull() != null) {
                Toaster.showLong(R.string.pwd_reset_success)
                finish()
                return@observe
            }
            binding.tvErrorMessage.visibility = View.VISIBLE
            result.exceptionOrNull()?.printStackTrace()
            if (result.exceptionOrNull()?.message.isNullOrBlank()) {
                binding.tvErrorMessage.text = getString(R.string.pwd_modify_fail)
                return@observe
            }
            binding.tvErrorMessage.text = result.exceptionOrNull()?.message
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any request can be started, so the view model already has its loading handler
        // when the first call is made.
        menuViewModel.loadingHandler = this
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        email = intent.getStringExtra("email")
        otp = intent.getStringExtra("otp")
        email?.let {
            otp?.let { isResetMode = true }
        }
        // Reset mode hides the old-password row and shows the second eye button, which toggles
        // only the two new-password fields.
        if (isResetMode) {
            binding.tvTitle.text = getString(R.string.pwd_reset)
            binding.flOldPassword.visibility = View.GONE
            binding.switchEyeButton2.visibility = View.VISIBLE
        } else {
            binding.tvTitle.text = getString(R.string.pwd_modify)
            binding.flOldPassword.visibility = View.VISIBLE
            binding.switchEyeButton2.visibility = View.GONE
        }
        setupButton(binding)
        setupViewModel()

        // On success, all three fields are cleared and the screen stays open, unlike reset, which
        // closes it. This observer does not clear hasPendingRequest.
        menuViewModel.changePwdData.observe(this) { result ->
            binding.btnConfirm.isEnabled = true
            if (result.getOrNull() != null) {
                binding.etOldPassword.text.clear()
                binding.etNewPassword.text.clear()
                binding.etConfirmNewPassword.text.clear()
                binding.tvErrorMessage.visibility = View.GONE
                Toaster.showLong(R.string.pwd_modify_success)
                return@observe
            }
            binding.tvErrorMessage.visibility = View.VISIBLE
            result.exceptionOrNull()?.printStackTrace()

            if (result.exceptionOrNull()?.message.isNullOrBlank()) {
                binding.tvErrorMessage.text = getString(R.string.pwd_modify_fail)
                return@observe
            }
            binding.tvErrorMessage.text = result.exceptionOrNull()?.message

        }
        // Hands all three password fields and this button to
        // PasswordDisplay.switchPasswordDisplay, so the fields are toggled together.
        binding.switchEyeButton.setOnClickListener {
            PasswordDisplay.switchPasswordDisplay(
                listOf(binding.etOldPassword, binding.etNewPassword, binding.etConfirmNewPassword),
                listOf(binding.switchEyeButton)
            )
        }
        binding.switchEyeButton2.setOnClickListener {
            PasswordDisplay.switchPasswordDisplay(
                listOf(binding.etNewPassword, binding.etConfirmNewPassword),
                listOf(binding.switchEyeButton2)
            )
        }
    }
}
