/*
 * Login screen with two tabbed pages, SMS code login and password login, hosted in a ViewPager2.
 * The login button reads the input fields of the current page's fragment, checks them, disables
 * itself and calls loginViewModel.login. Results come back through LiveData observers registered
 * in onCreate. On success the observer stores the token, username, share code and level (plus the
 * member end time above level 1), reloads line info and closes the screen. On failure it
 * re-enables the button and shows a toast. Signup runs through a result launcher, and its
 * RESULT_OK closes this screen as well.
 */
package com.bratedex.cybercube.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityLoginBinding
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.line.LineNodeViewModel
import unnamed.AppContextHolder
import unnamed.AppUtils
import unnamed.showToast
import java.util.Locale

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding

    /**
     * The factory runs lazily on first access, which is the assignment in onCreate. It ignores
     * modelClass and always returns a LoginViewModel.
     */
    val loginViewModel by viewModels<LoginViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginViewModel(this@LoginActivity) as T
            }
        }
    }

    /**
     * viewModels calls this producer to get the factory, so line info is loaded by a
     * LineNodeViewModel built with a null argument.
     */
    private val lineNodeViewModel by viewModels<LineNodeViewModel>(factoryProducer = LineNodeViewModelFactoryProvider)

    companion object {
        // Position of SmsLoginFragment in the fragments list. Position 1 is PwdLoginFragment.
        const val SMS_TAB_INDEX = 0 // sms page
    }

    /**
     * Hides the register link on the SMS page and shows it on the password page. Any other
     * position leaves its visibility unchanged.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            when (position) {
                SMS_TAB_INDEX -> {
                    binding.registerText.visibility = View.INVISIBLE
                }
                1 -> {
                    binding.registerText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Registered as a field initializer because the launcher has to exist before the activity
     * starts. Only RESULT_OK from signup closes the login screen; any other result keeps it open.
     */
    private val signupLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view model kept across a configuration change is not rebuilt by the factory. Without
        // this reassignment it would keep pointing at the old activity.
        loginViewModel.activity = this
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        // These two instances are created once. The adapter hands out these exact objects, and the
        // login button reads their bindings directly.
        val fragments = listOf<Fragment>(SmsLoginFragment(), PwdLoginFragment())
        val tabTitles = listOf(
            getString(R.string.mobile_login),
            getString(R.string.pwd_login)
        )
        binding.viewPager.adapter = object : FragmentStateAdapter(this@LoginActivity) {
            override fun getItemCount() = fragments.size

            override fun createFragment(position: Int) = fragments[position]

            // Item ids equal positions, so the valid ids are 0 and 1 for two pages.
            override fun containsItem(itemId: Long): Boolean =
                itemId in 0L until fragments.size

            override fun getItemId(position: Int) = position.toLong()
        }
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        val noAccountMessage = getString(R.string.no_account)
        val noAccountText = SpannableStringBuilder(noAccountMessage)
        // The text is split into a colorHint prefix and a colorAccent remainder. The split is at
        // index 5 for zh and index 11 for en. For an en string of length 20, chars 0–10 get the
        // hint colour and 11–19 the accent colour. Other languages get no spans, and setSpan
        // throws if the localized string is shorter than its split index.
        when (Locale.getDefault().language) {
            "zh" -> {
                noAccountText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorHint)),
                    0,
                    5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                noAccountText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)),
                    5,
                    noAccountMessage.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            "en" -> {
                noAccountText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorHint)),
                    0,
                    11,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                noAccountText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)),
                    11,
                    noAccountMessage.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.registerText.text = noAccountText
        binding.registerText.setOnClickListener {
            openSignup(this, null, signupLauncher)
        }

        // On success it shows a toast only. On failure it shows the exception message, or
        // error_request_otp when there is none.
        loginViewModel.sendOtpResult.observe(this, { result ->
            result.getOrNull()?.let {
                showToast(getString(R.string.check_receive_otp))
            } ?: run {
                AppUtils.showToastOrDefault(
                    this,
                    result.exceptionOrNull()?.message,
                    getString(R.string.error_request_otp)
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        })

        loginViewModel.loginResult.observe(this, { result ->
            result.getOrNull()?.let {
                showToast(getString(R.string.login_success))
                // Clears the kicked flag, so a fresh login is not treated as kicked out.
                AppContextHolder.isKicked.value = false
                // Drops the main refresh time and the cached LINE_INFO_LIST, then requests line
                // info again. The fresh list is saved by the lineInfoData observer below.
                MmkvDataManager.clearMainRefreshTime(); MmkvDataManager.getServerStorage()?.remove(
                "LINE_INFO_LIST"
            ); lineNodeViewModel.loadLineInfo(
                false
            )
                MmkvDataManager.getSettingsStorage()?.encode(
                    "USER_TOKEN",
                    it.result.token
                )
                MmkvDataManager.getSettingsStorage()?.encode(
                    "USER_NAME",
                    it.result.userInfo.username
                )
                MmkvDataManager.getSettingsStorage()?.encode(
                    "SHARE_CODE",
                    it.result.codeInfo.code
                )
                MmkvDataManager.getSettingsStorage()?.encode(
                    "USER_LEVEL",
                    it.result.userInfo.level
                )
                // The member end time is stored only for levels above 1. At level 0 or 1, any
                // previously saved value is left as it was.
                if (it.result.userInfo.level > 1) {
                    MmkvDataManager.securityStore.saveLong(
                        "MEMBER_END_TIME",
                        it.result.userInfo.endTime
                    )
                }
                finish()
            } ?: run {
                // Undoes the disable done by the click handler, so the user can retry.
                binding.loginButton.isEnabled = true
                AppUtils.showToastOrDefault(
                    this,
                    result.exceptionOrNull()?.message,
                    getString(R.string.error_login)
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        })

        // On success only the result list is persisted. A failure is just printed, and the cleared
        // cache stays empty.
        lineNodeViewModel.lineInfoData.observe(this, {
            it.getOrNull()?.let { lineInfo ->
                MmkvDataManager.saveLineInfoList(lineInfo.result)
            } ?: run {
                it.exceptionOrNull()?.printStackTrace()
            }
        })

        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.loginButton.setOnClickListener {
            // currentItem indexes the same fragment instances the adapter shows, so the casts
            // below match the visible page.
            val page = fragments[binding.viewPager.currentItem]
            if (page is SmsLoginFragment) {
                // This fragment's binding is used without a null check, unlike the password
                // fragment's binding below.
                val mobile = page.binding.phoneEditText.text.toString().trim()
                val otp = page.binding.codeEditText.text.toString().trim()
                when {
                    mobile.isEmpty() -> showToast(getString(R.string.check_input_mobile))
                    otp.isEmpty() -> showToast(getString(R.string.check_input_otp))
                    else -> {
                        // Enabled again by the loginResult observer when the login fails.
                        binding.loginButton.isEnabled = false
                        // SMS login sends an empty password plus the stored recommend code, or an
                        // empty string when there is none.
                        loginViewModel.login(mobile, "", otp, MmkvDataManager.getRecommendCode() ?: "")
                    }
                }
            } else if (page is PwdLoginFragment) {
                // If the binding is null the click does nothing, and the button stays enabled.
                val pwdBinding = page.binding ?: return@setOnClickListener
                val username = pwdBinding.usernameEditText.text.toString().trim()
                // The password is not trimmed, so spaces count as input; the username is trimmed.
                val password = pwdBinding.pwdEditText.text.toString()
                when {
                    username.isEmpty() -> showToast(getString(R.string.enter_username))
                    password.isEmpty() -> showToast(getString(R.string.enter_password))
                    else -> {
                        binding.loginButton.isEnabled = false
                        // Password login sends an empty OTP, mirroring the SMS branch.
                        loginViewModel.login(username, password, "", MmkvDataManager.getRecommendCode() ?: "")
                    }
                }
            }
        }
    }

    /**
     * Opens signup; its RESULT_OK comes back through launcher. extras, when given, go with the
     * intent.
     */
    private fun openSignup(context: Context, extras: Bundle?, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent(context, SignupActivity::class.java)
        extras?.let { intent.putExtras(it) }
        launcher.launch(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in onCreate.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }
}
