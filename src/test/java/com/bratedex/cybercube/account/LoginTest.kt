package com.bratedex.cybercube.account

import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityLoginBinding
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import unnamed.AppUtils

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
    }

    @Test
    fun signupStoresTheAccount() {
        signUp("signup@test.com", "Secret99")
        assertFalse(MmkvDataManager.getUserToken().isNullOrEmpty())
    }

    @Test
    fun loginByPassword() {
        signUp("pwd@test.com", "Secret99")
        AppUtils.clearStoredPreferences(app)
        val activity = passwordLogin("pwd@test.com", "Secret99")
        assertTrue("login closed: ${latestToast()}", waitFor { activity.isFinishing })
        assertEquals("pwd@test.com", MmkvDataManager.getUserName())
        assertFalse(MmkvDataManager.getUserToken().isNullOrEmpty())
    }

    @Test
    fun loginBySmsCode() {
        signUp("13800138000", "Secret99")
        AppUtils.clearStoredPreferences(app)
        val activity = smsLogin("13800138000") { StubApiServer.lastCode(it) }
        assertTrue("login closed: ${latestToast()}", waitFor { activity.isFinishing })
        assertEquals("13800138000", MmkvDataManager.getUserName())
    }

    @Test
    fun drawerShowsTheNameAfterLogin() {
        signUp("drawer@test.com", "Secret99")
        AppUtils.clearStoredPreferences(app)
        val login = passwordLogin("drawer@test.com", "Secret99")
        assertTrue(waitFor { login.isFinishing })
        val home = launch(HomeActivity::class.java)
        val name = { home.binding.navView.getHeaderView(0).findViewById<TextView>(R.id.usernameView).text.toString() }
        assertTrue("drawer shows ${name()}", waitFor { name() == "drawer@test.com" })
    }

    @Test
    fun emptyFieldShowsItsMessageAndStays() {
        val activity = launch(LoginActivity::class.java)
        activity.bindingOf<ActivityLoginBinding>().loginButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.check_input_mobile), latestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndStays() {
        signUp("wrong@test.com", "Secret99")
        AppUtils.clearStoredPreferences(app)
        val shown = toastCount()
        val activity = passwordLogin("wrong@test.com", "Other123")
        val button = activity.bindingOf<ActivityLoginBinding>().loginButton
        assertTrue(waitFor { button.isEnabled && toastCount() > shown })
        assertFalse(activity.isFinishing)
        assertTrue(MmkvDataManager.getUserToken().isNullOrEmpty())
    }
}
