/*
 * Checks the two ways an account session ends: logging out from the profile screen, and deleting
 * the account. Each test first signs a fresh account up against the stub API server and then acts
 * on the screen launched for it. Both tests end by reading the stored user token, which must be
 * empty. The deletion test then tries the same credentials on the login screen and expects a
 * refusal there.
 */
package com.bratedex.cybercube.account

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.bratedex.cybercube.bindingOf
import com.bratedex.cybercube.confirmDialog
import com.bratedex.cybercube.latestToast
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.nextStarted
import com.bratedex.cybercube.passwordLogin
import com.bratedex.cybercube.signUp
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.toastCount
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.menu.DeleteAccountActivity
import com.bratedex.cybercube.ui.menu.MyProfileActivity
import com.bratedex.cybercube.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AccountLifecycleTest {

    @Before
    fun setUp() {
        // Every test starts the stub server and resets it before making its own account.
        StubApiServer.start()
        StubApiServer.reset()
    }

    @Test
    fun logoutReturnsToLogin() {
        signUp("logout@test.com", "Secret99")
        val profile = launch(MyProfileActivity::class.java)
        profile.bindingOf<com.bratedex.cybercube.databinding.ActivityMyProfileBinding>().logoutButton.performClick()
        // Idling the main looper lets the logout click show its confirmation dialog before the
        // latest dialog is looked up. The second idle, after the positive button, lets the logout
        // run before the assertions.
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Logout must do three things: start the login screen, finish the profile screen and leave
        // no stored token.
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(profile.isFinishing)
        assertTrue(MmkvDataManager.getUserToken().isNullOrEmpty())
    }

    @Test
    fun deletedAccountCannotLogIn() {
        signUp("delete@test.com", "Secret99")
        val delete = launch(DeleteAccountActivity::class.java)
        delete.binding.pwdEditText.setText("Secret99")
        delete.binding.btnSubmit.performClick()
        delete.confirmDialog("DeleteAccountDialogFragment")
        // The latest toast is put into the failure message, so a refused deletion shows its
        // reason.
        assertTrue("deleted: ${latestToast()}", waitFor { delete.isFinishing })
        // Deletion finishes the screen with RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(delete).resultCode)
        assertTrue(MmkvDataManager.getUserToken().isNullOrEmpty())

        // The toast count is taken before the login attempt, so the wait can tell the refusal's
        // toast from earlier ones. The refused login re-enables the button and leaves the screen
        // open.
        val shown = toastCount()
        val login = passwordLogin("delete@test.com", "Secret99")
        val button = login.bindingOf<com.bratedex.cybercube.databinding.ActivityLoginBinding>().loginButton
        assertTrue(waitFor { button.isEnabled && toastCount() > shown })
        assertFalse(login.isFinishing)
    }
}
