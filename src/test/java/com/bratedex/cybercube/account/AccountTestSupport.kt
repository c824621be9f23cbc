package com.bratedex.cybercube.account

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityLoginBinding
import com.bratedex.cybercube.databinding.ActivitySignupBinding
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.login.PwdLoginFragment
import com.bratedex.cybercube.ui.login.SignupActivity
import com.bratedex.cybercube.ui.login.SmsLoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Lets requests to the stub server (on the IO dispatcher) come back, up to [millis]. */
fun waitFor(millis: Long = 8000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(50)
    }
    ShadowLooper.idleMainLooper()
    return done()
}

/** The screen's private `binding` field. */
@Suppress("UNCHECKED_CAST")
fun <B> Activity.bindingOf(): B =
    javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as B

fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

/** The next activity the app asked to start, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

fun toastCount(): Int = ShadowToast.shownToastCount()

/** Presses the confirm button of the dialog fragment shown under [tag]. */
fun FragmentActivity.confirmDialog(tag: String) {
    assertTrue("dialog $tag shown", waitFor { supportFragmentManager.findFragmentByTag(tag) != null })
    val dialog = supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    ShadowLooper.idleMainLooper()
    val root: View = dialog.dialog?.window?.decorView ?: dialog.requireView()
    root.findViewById<View>(R.id.btn_confirm).performClick()
    ShadowLooper.idleMainLooper()
}

/** Signs a new account up through SignupActivity and checks that it closed with RESULT_OK. */
fun signUp(username: String, password: String) {
    val activity = launch(SignupActivity::class.java)
    val b = activity.bindingOf<ActivitySignupBinding>()
    b.usernameEditText.setText(username)
    b.passwordEditText.setText(password)
    b.repeatPasswordEditText.setText(password)
    b.termsCheckbox.isChecked = true
    b.signupButton.performClick()
    assertTrue("signup finished: ${latestToast()}", waitFor { activity.isFinishing })
    assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    assertEquals(username, MmkvDataManager.getUserName())
}

/** Opens LoginActivity on the password tab and presses login with these values. */
fun passwordLogin(username: String, password: String): LoginActivity {
    val activity = launch(LoginActivity::class.java)
    val b = activity.bindingOf<ActivityLoginBinding>()
    b.viewPager.setCurrentItem(1, false)
    ShadowLooper.idleMainLooper()
    val page = activity.supportFragmentManager.fragments.filterIsInstance<PwdLoginFragment>().first()
    page.binding!!.usernameEditText.setText(username)
    page.binding!!.pwdEditText.setText(password)
    b.loginButton.performClick()
    return activity
}

/** Opens LoginActivity on the SMS tab, asks for a code for [mobile] and logs in with it. */
fun smsLogin(mobile: String, code: (String) -> String?): LoginActivity {
    val activity = launch(LoginActivity::class.java)
    val b = activity.bindingOf<ActivityLoginBinding>()
    val page = activity.supportFragmentManager.fragments.filterIsInstance<SmsLoginFragment>().first()
    page.binding.phoneEditText.setText(mobile)
    page.binding.getCodeButton.performClick()
    assertTrue("code sent", waitFor { code(mobile) != null })
    page.binding.codeEditText.setText(code(mobile))
    b.loginButton.performClick()
    return activity
}
