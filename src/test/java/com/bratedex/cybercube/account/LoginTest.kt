/*
 * Drives the login and signup screens against the stub server. It covers password and SMS-code
 * logins that close the screen and store the user, the toasts for an empty field and a wrong
 * password, a login from a recreated screen, and the signup eye button's cursor handling. Each
 * test that logs in first signs up through the shared helper. Where a real login must follow, it
 * clears the stored preferences so the sign-up's session does not carry over.
 */
package com.bratedex.cybercube.account

import com.bratedex.cybercube.R
import com.bratedex.cybercube.bindingOf
import com.bratedex.cybercube.databinding.ActivityLoginBinding
import com.bratedex.cybercube.databinding.ActivitySignupBinding
import com.bratedex.cybercube.latestToast
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.loadingShownOver
import com.bratedex.cybercube.passwordLogin
import com.bratedex.cybercube.signUp
import com.bratedex.cybercube.smsLogin
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.toastCount
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.login.SignupActivity
import com.bratedex.cybercube.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import unnamed.AppContextHolder
import unnamed.AppUtils

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
    }

    @Test
    fun loginByPassword() {
        // A kicked session ends with the next signup or login.
        AppUtils.protectData(app)
        // isKicked is read with !!, so a null value fails with an exception rather than passing
        // the check.
        signUp("pwd@test.com", "Secret99")
        assertFalse(AppContextHolder.isKicked.value!!)
        AppUtils.protectData(app)
        val activity = passwordLogin("pwd@test.com", "Secret99")
        assertTrue("login closed: ${latestToast()}", waitFor { activity.isFinishing })
        assertFalse(AppContextHolder.isKicked.value!!)
        // The stored user name is the login name exactly as typed.
        assertEquals("pwd@test.com", MmkvDataManager.getUserName())
        assertFalse(MmkvDataManager.getUserToken().isNullOrEmpty())
    }

    @Test
    fun loginBySmsCode() {
        signUp("13800138000", "Secret99")
        // Clearing the preferences drops the sign-up's session, so the screen must complete a real
        // SMS login.
        AppUtils.clearStoredPreferences(app)
        // The lambda is given the phone number and returns the last code the stub server issued
        // for it.
        val activity = smsLogin("13800138000") { StubApiServer.lastCode(it) }
        assertTrue("login closed: ${latestToast()}", waitFor { activity.isFinishing })
        assertEquals("13800138000", MmkvDataManager.getUserName())
    }

    @Test
    fun emptyFieldShowsItsMessageAndStays() {
        val activity = launch(LoginActivity::class.java)
        activity.bindingOf<ActivityLoginBinding>().loginButton.performClick()
        ShadowLooper.idleMainLooper()
        // With every field empty, the first message shown is the one for the mobile/account field.
        assertEquals(app.getString(R.string.check_input_mobile), latestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndStays() {
        signUp("wrong@test.com", "Secret99")
        AppUtils.clearStoredPreferences(app)
        // The toast count is taken first so the wait sees a new toast. Waiting for the button to
        // be enabled as well makes sure the request has ended before the text is read.
        val shown = toastCount()
        val activity = passwordLogin("wrong@test.com", "Other123")
        val button = activity.bindingOf<ActivityLoginBinding>().loginButton
        assertTrue(waitFor { button.isEnabled && toastCount() > shown })
        // The toast carries the server's own message text, not an app string.
        assertEquals("The password is wrong", latestToast())
        assertFalse(activity.isFinishing)
        assertTrue(MmkvDataManager.getUserToken().isNullOrEmpty())
    }

    @Test
    fun recreatedLoginShowsItsLoadingAndLogsIn() {
        signUp("turn@test.com", "Secret99")
        AppUtils.clearStoredPreferences(app)
        // Rotated: the view model is kept, the screen is a new one.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().recreate().get()
        // Passing the recreated activity makes the helper type and submit on that screen instead
        // of launching a new one.
        passwordLogin("turn@test.com", "Secret99", activity)
        // The loading indicator must appear over the new screen even though the view model came
        // from the old one.
        assertTrue(loadingShownOver(activity))
        assertTrue("login closed: ${latestToast()}", waitFor { activity.isFinishing })
    }

    @Test
    fun signupEyeButtonWithAShorterConfirmation() {
        val b = launch(SignupActivity::class.java).bindingOf<ActivitySignupBinding>()
        // The password is 12 characters with the cursor at its end, and the confirmation is 6.
        // After the eye toggles, each field's cursor must stay within its own text: at 12 and at
        // 6.
        b.passwordEditText.setText("Secret99long")
        b.passwordEditText.setSelection(12)
        b.repeatPasswordEditText.setText("Secret")
        b.switchEyeButton.performClick()
        assertEquals(12, b.passwordEditText.selectionStart)
        assertEquals(6, b.repeatPasswordEditText.selectionStart)
    }
}
