/*
 * Covers password changes: the forgotten-password path from email entry through the emailed code
 * to a new password, a change while logged in, and the refusals for a wrong code and a mismatched
 * confirmation. Screens are launched by hand one after another, and each next screen gets the
 * intent its predecessor started. Success is proved at the end by logging in with the new
 * password.
 */
package com.bratedex.cybercube.account

import android.content.Intent
import com.bratedex.cybercube.R
import com.bratedex.cybercube.bindingOf
import com.bratedex.cybercube.confirmDialog
import com.bratedex.cybercube.latestToast
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.nextStarted
import com.bratedex.cybercube.passwordLogin
import com.bratedex.cybercube.signUp
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.toastCount
import com.bratedex.cybercube.ui.login.ForgetPwdActivity
import com.bratedex.cybercube.ui.login.VerifyOtpActivity
import com.bratedex.cybercube.ui.menu.ChangePwdActivity
import com.bratedex.cybercube.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import unnamed.AppUtils

@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
    }

    /**
     * Waits until an activity of the given class is started and returns its intent. It returns
     * null if none appears before the wait gives up. Started intents of other classes do not
     * count.
     */
    private fun started(type: Class<*>): Intent? {
        var found: Intent? = null
        // The also block keeps the matching intent, because waitFor only reports whether the
        // condition held.
        waitFor { nextStarted()?.takeIf { it.component?.className == type.name }?.also { found = it } != null }
        return found
    }

    @Test
    fun resetForgottenPasswordWithTheEmailedCode() {
        val email = "forgot@test.com"
        signUp(email, "Secret99")
        AppUtils.clearStoredPreferences(app)

        val forget = launch(ForgetPwdActivity::class.java)
        forget.binding.etEmail.setText(email)
        forget.binding.btnConfirm.performClick()
        // Confirming the email dialog is the step that leads on to the code screen.
        forget.confirmDialog("EmailOtpDialogFragment")
        val verifyIntent = started(VerifyOtpActivity::class.java)
        assertNotNull(verifyIntent)
        // The code screen must receive the email as its "email" extra.
        assertEquals(email, verifyIntent!!.getStringExtra("email"))

        val verify = launch(VerifyOtpActivity::class.java, verifyIntent)
        // The code is taken from the stub server, one character per box, indexed by box position.
        // The code therefore needs at least as many characters as there are boxes.
        val code = StubApiServer.lastCode(email)!!
        verify.editTexts.forEachIndexed { i, box -> box.setText(code[i].toString()) }
        verify.binding.btnConfirm.performClick()
        val changeIntent = started(ChangePwdActivity::class.java)
        assertNotNull("code accepted: ${latestToast()}", changeIntent)

        val change = launch(ChangePwdActivity::class.java, changeIntent)
        val b = change.bindingOf<com.bratedex.cybercube.databinding.ActivityChangePasswordBinding>()
        b.etNewPassword.setText("Newpass88")
        b.etConfirmNewPassword.setText("Newpass88")
        // Offline the reset fails; back online, the same button sends it again.
        StubApiServer.stop()
        // With the server stopped, the click must fail and come back with the button enabled and
        // an error shown. That way the same button can retry once the server is back.
        b.btnConfirm.performClick()
        assertTrue(waitFor { b.btnConfirm.isEnabled && b.tvErrorMessage.text.isNotEmpty() })
        StubApiServer.start()
        b.btnConfirm.performClick()
        assertTrue("reset done: ${b.tvErrorMessage.text}", waitFor { change.isFinishing })

        // Preferences were cleared after the sign-up, so this login uses only the new password.
        val login = passwordLogin(email, "Newpass88")
        assertTrue("login with the new password: ${latestToast()}", waitFor { login.isFinishing })
    }

    @Test
    fun changePasswordWhenLoggedIn() {
        signUp("change@test.com", "Secret99")
        val change = launch(ChangePwdActivity::class.java)
        val b = change.bindingOf<com.bratedex.cybercube.databinding.ActivityChangePasswordBinding>()
        b.etOldPassword.setText("Secret99")
        b.etNewPassword.setText("Newpass88")
        b.etConfirmNewPassword.setText("Newpass88")
        b.btnConfirm.performClick()
        // A successful change clears the old-password field and re-enables the button. The error
        // text goes into the failure message.
        assertTrue("changed: ${b.tvErrorMessage.text}", waitFor { b.btnConfirm.isEnabled && b.etOldPassword.text.isEmpty() })

        // Clearing preferences drops the session, so the following login must succeed on the new
        // password alone.
        AppUtils.clearStoredPreferences(app)
        val login = passwordLogin("change@test.com", "Newpass88")
        assertTrue("login with the new password: ${latestToast()}", waitFor { login.isFinishing })
    }

    @Test
    fun wrongCodeShowsItsMessage() {
        val email = "code@test.com"
        signUp(email, "Secret99")
        val verify = launch(VerifyOtpActivity::class.java,
            Intent(app, VerifyOtpActivity::class.java).putExtra("email", email))
        // Every box is filled with 0, a code this test expects the server to refuse.
        verify.editTexts.forEach { it.setText("0") }
        val shown = toastCount()
        verify.binding.btnConfirm.performClick()
        assertTrue(waitFor { verify.binding.btnConfirm.isEnabled && toastCount() > shown })
        assertFalse(verify.isFinishing)
        // A refused code must not start the change-password screen.
        assertNull(started(ChangePwdActivity::class.java))
    }

    @Test
    fun mismatchedConfirmationShowsItsMessage() {
        signUp("mismatch@test.com", "Secret99")
        val change = launch(ChangePwdActivity::class.java)
        val b = change.bindingOf<com.bratedex.cybercube.databinding.ActivityChangePasswordBinding>()
        b.etOldPassword.setText("Secret99")
        b.etNewPassword.setText("Newpass88")
        b.etConfirmNewPassword.setText("Newpass77")
        b.btnConfirm.performClick()
        // Only the looper is idled and no server wait is made, so the mismatch must be caught on
        // the screen itself.
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.pwd_confirm_not_equal), latestToast())
        assertFalse(change.isFinishing)
    }
}
