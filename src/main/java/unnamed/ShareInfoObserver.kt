package unnamed

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.ShareInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.menu.ShareActivity

/**
 * Kind 0: the share info answer for ShareActivity. A success is cached under SHARE_INFO (the key
 * onResume reads) and fills the QR code from its URL, the rule and the share content; a failure
 * shows the server's message.
 */
class ShareInfoObserver(
    private val activity: ShareActivity,
    private val kind: Int,
) : Observer<Result<ShareInfo>> {
    override fun onChanged(value: Result<ShareInfo>) {
        if (kind != 0) return
        val share = value.getOrNull()?.result
        if (share == null) {
            AppUtils.showToastOrDefault(activity, value.exceptionOrNull()?.message, activity.getString(R.string.error_server))
            return
        }
        MmkvDataManager.updateServerData("SHARE_INFO", share)
        activity.shareUrl = share.share.url
        activity.shareContent = share.share.content
        activity.findViewById<ImageView>(R.id.qrCodeImageView).setImageBitmap(AppUtils.createQrBitmap(share.share.url))
        activity.findViewById<TextView>(R.id.rule_view).text = share.share.rule
    }
}
