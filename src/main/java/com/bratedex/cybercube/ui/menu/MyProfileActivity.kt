/*
 * Shows the profile screen with the stored user name and buttons to change the password, delete
 * the account or log out. Password change and account deletion both open through one result
 * launcher. When either screen returns RESULT_OK, the stored preferences are cleared and the login
 * screen replaces this one. Logging out asks for confirmation first and then takes the same
 * clear-and-go-to-login path.
 */
package com.bratedex.cybercube.ui.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityMyProfileBinding
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.login.LoginActivity
import unnamed.AppUtils

class MyProfileActivity : BaseActivity() {
    companion object {
        const val NO_REQUEST_CODE = 0
    }
    lateinit var binding: ActivityMyProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyProfileBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        window.statusBarColor = getColor(R.color.colorAccent)
        binding.backButton.setOnClickListener {
            finish()
        }
        val name = MmkvDataManager.getUserName()
        if (!name.isNullOrEmpty())
            binding.nameText.text = MmkvDataManager.getUserName()
        // User type 1 is the type that the delete screen asks for an SMS code instead of a
        // password, and for it the change-password button is hidden.
        if (MmkvDataManager.getMmkv()?.decodeInt("USER_TYPE", 0) == 1)
            binding.modifyPwdButton.visibility = View.GONE
        binding.modifyPwdButton.setOnClickListener {
            profileLauncher.launch(Intent(this, ChangePwdActivity::class.java))
        }
        binding.deleteAccountButton.setOnClickListener {
            profileLauncher.launch(Intent(this, DeleteAccountActivity::class.java))
        }
        binding.logoutButton.setOnClickListener {
            logout()
        }
    }

    /**
     * Registering in a property initializer means it happens when the activity is constructed,
     * before it starts, which the result API requires. Because both child screens share this
     * launcher, a RESULT_OK from either one is treated as a sign-out.
     */
    private val profileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            AppUtils.clearStoredPreferences(this@MyProfileActivity)
            val intent = Intent(this@MyProfileActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun logout() {
        val builder = AlertDialog.Builder(this@MyProfileActivity)
        builder.setMessage(R.string.confirm_log_out_tips)
        // A null listener lets Cancel simply dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            AppUtils.clearStoredPreferences(this@MyProfileActivity)
            goToLogin()
        }
        builder.show()
    }

    /**
     * Opens the login screen and closes this one.
     */
    private fun goToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}
