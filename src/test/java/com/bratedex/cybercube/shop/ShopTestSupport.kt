package com.bratedex.cybercube.shop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bratedex.cybercube.R
import com.bratedex.cybercube.repository.LoginRepository
import com.bratedex.cybercube.repository.doSignup
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Helpers shared by the shop tests (products, sharing, anti-lost, update). */
object ShopTestSupport {

    /**
     * FileProvider keeps its roots in a static cache by authority, but every Robolectric test has
     * its own cache directory: forget the previous test's roots.
     */
    fun forgetFileProviderRoots() {
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        cache.isAccessible = true
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs the main looper until cond holds (requests to the stub server run on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Signs a new account up with the stub server and stores its session as the login screen does. */
    fun signUpAndLogIn(username: String = "shop${System.nanoTime() % 1_000_000}"): String {
        val context = RuntimeEnvironment.getApplication()
        val params = RequestHelper.buildCommonParams(context).toMutableMap().apply {
            this["username"] = username
            this["password"] = "Secret#2024"
            this["confirm_password"] = "Secret#2024"
            this["recomm_code"] = ""
        }
        val user = runBlocking { LoginRepository.doSignup(params) }.getOrThrow().result
        MmkvDataManager.getSettingsStorage()?.encode("USER_TOKEN", user.token)
        MmkvDataManager.getSettingsStorage()?.encode("USER_NAME", username)
        MmkvDataManager.getSettingsStorage()?.encode("SHARE_CODE", user.codeInfo.code)
        return username
    }

    fun dialog(activity: FragmentActivity, tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Presses the confirm button of a shown CommonDialogFragment. */
    fun confirm(dialog: DialogFragment) {
        val button = dialog.dialog?.findViewById<View>(R.id.btn_confirm) ?: dialog.view?.findViewById(R.id.btn_confirm)
        assertNotNull("confirm button", button)
        button!!.performClick()
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun bitmapOf(image: ImageView): Bitmap? = (image.drawable as? BitmapDrawable)?.bitmap

    /** Reads a QR code back with zxing. */
    fun decodeQr(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
