/*
 * Handles the share screen's buttons through one click listener chosen by an action code: closing
 * the screen, opening a dialog for sharing the link, or sharing a QR code image. The image path
 * runs on an IO coroutine in the activity's lifecycleScope. It reuses or writes a PNG under the
 * app cache's images folder, then switches to the main thread to build a FileProvider URI and
 * launch a chooser carrying the image and the activity's shareContent text. It reads shareUrl and
 * shareContent from the activity, which ShareActivity fills in onResume once stored share info
 * exists. Any exception on that path ends in an error toast rather than propagating.
 */
package com.bratedex.cybercube.ui.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bratedex.cybercube.R
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.DialogButtonListener
import unnamed.DialogFactory
import unnamed.ToastUtils

// action: 0 closes the screen, 1 shares the link, anything else shares the QR code image
class ShareActionListener(
    private val activity: ShareActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                // No share happens directly here; the result depends on the DialogButtonListener
                // created with code 2 and attached to the dialog's buttons.
                val shareLinkDialog = DialogFactory.createDialog(
                    "",
                    activity.getString(R.string.share_link_msg),
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.share_now),
                    DialogButtonListener(activity, 2)
                )
                shareLinkDialog.show(activity.supportFragmentManager, "ShareDialogFragment")
            }
            else -> {
                // Generate the QR code image, cache it and share it via an Intent
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val context = activity
                        // mkdirs returns false when the folder already exists, and that result is
                        // ignored; a file that could not be written is caught later by the exists
                        // check or the null result.
                        val cacheDir = File(context.applicationContext.cacheDir, "images").apply {
                            mkdirs()
                        }
                        val imageFile = File(cacheDir, "cybercube_share.png")

                        // Use existing cached file if present and non-empty; otherwise create it
                        val cachedFile = if (imageFile.exists() && imageFile.length() > 0) {
                            imageFile
                        } else {
                            // Create cache file from QR code utility using context
                            val shareUrl = activity.shareUrl
                            try {
                                val bitmap = AppUtils.createShareQrBitmap(activity, shareUrl)
                                // saveShareBitmap yields the written file or null; null becomes an
                                // IOException so the outer catch shows the error_share_qr toast.
                                AppUtils.saveShareBitmap(activity, bitmap )
                                    ?: throw IOException("Failed to cache QR code")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Rethrowing after logging hands the failure to the outer catch
                                // instead of continuing without a file.
                                throw e
                            }
                        }

                        // Toasts and startActivity must run on the main thread, so the UI work
                        // switches back from IO here.
                        withContext(Dispatchers.Main) {
                            if (!cachedFile.exists()) {
                                ToastUtils.showToast(context, context.getString(R.string.error_share_image))
                            } else {
                                // The authority must match the provider declared for the app, and
                                // the file must lie under a path that provider exposes; otherwise
                                // getUriForFile throws and the outer catch reports it.
                                val uri = FileProvider.getUriForFile(
                                    context,
                                    "com.bratedex.cybercube.fileprovider",
                                    cachedFile
                                )

                                val mimeType = context.contentResolver.getType(uri)
                                    ?: MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.lowercase()?.let { ext ->
                                        when (ext) {
                                            "jpg", "jpeg" -> "image/jpeg"
                                            "png" -> "image/png"
                                            "gif" -> "image/gif"
                                            else -> "image/*"
                                        }
                                    } ?: "image/*"

                                val intent = Intent(Intent.ACTION_SEND).apply {
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                    putExtra(Intent.EXTRA_TEXT, activity.shareContent)
                                    type = mimeType
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }

                                val chooser = Intent.createChooser(intent, "Share image via")
                                // Read access is also granted explicitly to each package this
                                // query returns for the chooser, in addition to the flag carried
                                // on the intent.
                                val resInfoList = context.packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)
                                for (resolveInfo in resInfoList) {
                                    context.grantUriPermission(
                                        resolveInfo.activityInfo.packageName,
                                        uri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    )
                                }

                                context.startActivity(chooser)
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure, including a null cache result or a FileProvider error, is
                        // reported on the main thread.
                        withContext(Dispatchers.Main) {
                            ToastUtils.showToast(activity, activity.getString(R.string.error_share_qr))
                        }
                    }
                }
            }
        }
    }
}
