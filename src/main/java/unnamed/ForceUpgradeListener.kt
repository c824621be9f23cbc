package unnamed

import com.bratedex.cybercube.model.SystemConf
import com.bratedex.cybercube.ui.home.HomeActivity

/**
 * Confirm of the forced upgrade prompt (model 2): the same download as UpgradeConfirmListener.
 */
class ForceUpgradeListener(
    private val activity: HomeActivity,
    private val upgrade: SystemConf.Upgrade,
) : DialogCallback {
    override fun onClick() {
        startUpgradeDownload(activity, upgrade)
    }
}
