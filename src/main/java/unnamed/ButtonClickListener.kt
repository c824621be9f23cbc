/*
 * One listener is made per button, with its code fixed at construction. Every click re-reads the
 * activity's domain URL, so a URL set after the listeners are attached is still used.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bratedex.cybercube.ui.menu.AntiLostActivity

/**
 * AntiLostActivity's buttons: 0 goes back, 1-4 pass the domain URL on to Facebook, Twitter,
 * Instagram and Telegram, 5 saves the QR image to the gallery. Before Android 10 saving needs the
 * storage permission, asked for with request code 1 (see onRequestPermissionsResult).
 */
class ButtonClickListener(
    private val activity: AntiLostActivity,
    private val code: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The URL is percent-encoded so it can sit inside a query parameter. A null URL becomes an
        // empty string, which gives an empty parameter.
        val url = Uri.encode(activity.domainUrl.orEmpty())
        when (code) {
            0 -> activity.finish()
            1 -> AppUtils.openUrlInBrowser(activity, "https://www.facebook.com/sharer/sharer.php?u=$url")
            2 -> AppUtils.openUrlInBrowser(activity, "https://twitter.com/intent/tweet?url=$url")
            3 -> AppUtils.openUrlInBrowser(activity, "https://www.instagram.com/")
            4 -> AppUtils.openUrlInBrowser(activity, "https://t.me/share/url?url=$url")
            5 -> {
                val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                // From Android 10 the save goes ahead without the permission, so only older
                // releases check for it. When the permission has to be requested, this click does
                // not save; saving is left to the activity's permission result.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
                } else {
                    activity.saveQrCodeToGallery()
                }
            }
        }
    }
}
