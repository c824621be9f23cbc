package unnamed

import com.azhon.appupdate.manager.DownloadManager
import com.bratedex.cybercube.model.SystemConf
import com.bratedex.cybercube.ui.home.HomeActivity

/**
 * Confirm of the upgrade prompt (model 1 and the forced model 2): downloads the APK
 * the upgrade carries, with the home screen's UpdateProgressCallback (mode 1) showing the percent
 * and installing it when done. The drawer toggle stays off while it runs (UpdateProgressCallback
 * turns it back on after a failure).
 */
class UpgradeConfirmListener(
    private val activity: HomeActivity,
    private val upgrade: SystemConf.Upgrade,
) : DialogCallback {
    override fun onClick() {
        activity.downloadManager?.cancel()
        val manager = DownloadManager(activity, upgrade.url, "cybercube_${upgrade.versionCode}.apk", activity.updateProgressCallback)
        activity.downloadManager = manager
        activity.drawerToggle.setUpdating(true)
        manager.download()
    }
}
