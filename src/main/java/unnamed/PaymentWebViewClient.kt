package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.WebViewActivity
import java.lang.ref.WeakReference

/**
 * 自定义WebViewClient，用于处理支付相关的URL拦截和跳转。
 */
class PaymentWebViewClient(activity: WebViewActivity) : WebViewClient() {
    /**
     * A weak reference, so the client does not keep a finished activity in memory.
     */
    @JvmField
    val activityRef: WeakReference<WebViewActivity> = WeakReference(activity)

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val activity = activityRef.get()
        // The dialog is dismissed only while the activity is still reachable.
        activity?.let { LoadingDialogHelper.dismiss() }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        val activity = activityRef.get()
        activity?.let { LoadingDialogHelper.dismiss() }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val activity = activityRef.get()
        // Returning true stops the load once the activity is gone or closing.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return true
        }

        val url = request.url.toString()
        AppLog.debug("MyWebViewClient url: $url")

        // 处理支付宝直接拉起的协议
        if (url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("alipayqr://")) {
            // Any exception, including having no app for the scheme, becomes a toast. Returning
            // true keeps the WebView from loading the scheme itself.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = activity.getString(R.string.error_alipay)
                ToastUtils.show(activity, msg)
            }
            return true
        }

        // 处理支付宝网页协议
        if (url.contains("alipay.com") && url.contains("platformapi") && url.contains("startapp")) {
            // The `scheme` query parameter is decoded once more with `Uri.decode` and then parsed.
            val uri = Uri.parse(url)
            val scheme = uri.getQueryParameter("scheme")
            val schemeUri = scheme?.let { Uri.parse(Uri.decode(it)) }
            // A direct launch happens only when the decoded scheme is one of the three names that
            // `isAlipayScheme` accepts.
            if (schemeUri != null && isAlipayScheme(schemeUri)) {
                val intent = Intent(Intent.ACTION_VIEW, schemeUri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no app handles the scheme, the original web link is opened through an intent
                // instead.
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val webintent = Intent(Intent.ACTION_VIEW, uri)
                    activity.startActivity(webintent)
                }
            } else {
                // This branch does not return early, so the final super call decides the return
                // value.
                val webintent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(webintent)
            }
        } else if (url.startsWith("weixin://")) {
            // 处理微信直接拉起的协议
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
            } catch (e: Exception) {
                // Unlike the alipay branch, no stack trace is printed here.
                val msg = activity.getString(R.string.error_weixin)
                ToastUtils.show(activity, msg)
            }
            return true
        }
        // Reached by unmatched URLs and by the alipay web-link branch.
        return super.shouldOverrideUrlLoading(view, request)
    }

    private fun isAlipayScheme(uri: Uri): Boolean {
        // The scheme is lowercased first, so matching ignores case; a missing scheme gives false.
        val scheme = uri.scheme?.lowercase() ?: return false
        return scheme == "alipays" || scheme == "alipay" || scheme == "alipayqr"
    }
}
