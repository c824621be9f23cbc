package com.bratedex.cybercube

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.IVpnManager
import android.os.Binder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bratedex.cybercube.databinding.ActivityLoginBinding
import com.bratedex.cybercube.databinding.ActivitySignupBinding
import com.bratedex.cybercube.model.LoginUser
import com.bratedex.cybercube.repository.LoginRepository
import com.bratedex.cybercube.repository.doSignup
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.login.PwdLoginFragment
import com.bratedex.cybercube.ui.login.SignupActivity
import com.bratedex.cybercube.ui.login.SmsLoginFragment
import com.bratedex.cybercube.util.RequestHelper
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast

// Helpers shared by the tests.

/**
 * Lets requests to the stub server (on other threads) come back and the main looper's clock run
 * (the home countdown ticks), for up to [millis] of real time, until [done] holds.
 */
fun waitFor(millis: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(50)
    }
    ShadowLooper.idleMainLooper()
    return done()
}

fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

/** The screen's private `binding` field. */
@Suppress("UNCHECKED_CAST")
fun <B> Activity.bindingOf(): B =
    javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as B

/** The next activity the app asked to start, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

fun toastCount(): Int = ShadowToast.shownToastCount()

fun FragmentActivity.dialog(tag: String): DialogFragment? =
    supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

/** Waits for the dialog fragment shown under [tag] and presses its confirm button. */
fun FragmentActivity.confirmDialog(tag: String) {
    assertTrue("dialog $tag shown", waitFor { dialog(tag) != null })
    val dialog = dialog(tag)!!
    val root: View = dialog.dialog?.window?.decorView ?: dialog.requireView()
    root.findViewById<View>(R.id.btn_confirm).performClick()
}

/** The non-blank texts shown under [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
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
    assertFalse(MmkvDataManager.getUserToken().isNullOrEmpty())
}

/**
 * Signs a new account up on the stub server through the app's repository and keeps only its token
 * (what the screens take as logged in).
 */
fun signUpByApi(username: String = "user${System.nanoTime() % 1_000_000}"): LoginUser.Result {
    val params = RequestHelper.buildCommonParams(RuntimeEnvironment.getApplication()) +
        mapOf("username" to username, "password" to "Secret99", "confirm_password" to "Secret99")
    val user = runBlocking { LoginRepository.doSignup(params) }.getOrThrow().result
    MmkvDataManager.getSettingsStorage()?.encode("USER_TOKEN", user.token)
    return user
}

/** Opens LoginActivity (or uses [activity]) on the password tab and presses login with these values. */
fun passwordLogin(username: String, password: String, activity: LoginActivity = launch(LoginActivity::class.java)): LoginActivity {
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

/** Waits until the loading dialog has been shown over [activity] (it may be closed again). */
fun loadingShownOver(activity: Activity): Boolean = waitFor {
    ShadowDialog.getShownDialogs().any {
        (it.context as? ContextWrapper)?.baseContext === activity && it.findViewById<View>(R.id.loading_text) != null
    }
}

fun bitmapOf(image: ImageView): Bitmap? = (image.drawable as? BitmapDrawable)?.bitmap

/** Reads a QR code back with zxing. */
fun decodeQr(bitmap: Bitmap): String {
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
}

/**
 * FileProvider keeps its roots in a static cache by authority, but every Robolectric test has its
 * own cache directory: forget the previous test's roots.
 */
fun forgetFileProviderRoots() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}

/**
 * Robolectric's VpnService.Builder.establish() returns null: the system's VPN manager there is a
 * proxy that answers null. This puts a manager in its place whose establishVpn gives a descriptor
 * of a temporary file, standing in for the tun device, or, without [tunnel], null as Robolectric's
 * own does (a registered manager outlives its test).
 */
fun provideTunnel(tunnel: Boolean = true) {
    val tun = File.createTempFile("tun", null).apply { deleteOnExit() }
    val binder = Binder()
    val manager = Proxy.newProxyInstance(IVpnManager::class.java.classLoader, arrayOf(IVpnManager::class.java)) { _, method, _ ->
        when (method.name) {
            "establishVpn" -> if (tunnel) ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE) else null
            "asBinder" -> binder
            else -> null
        }
    } as IVpnManager
    ShadowServiceManager.addBinderService("vpn_management", IVpnManager::class.java, manager)
}

/**
 * The build puts the tun2socks stand-in into the native directory on java.library.path; the app
 * looks for it in nativeLibraryDir, which Robolectric leaves null.
 */
fun useBuiltNativeDir() {
    val dir = System.getProperty("java.library.path").split(File.pathSeparator)
        .firstOrNull { File(it, "libtun2socks.so").canExecute() }
        ?: error("libtun2socks.so not built on java.library.path")
    RuntimeEnvironment.getApplication().applicationInfo.nativeLibraryDir = dir
}
