/*
 * Serves a ProductActivity both as the tab labeler for a TabLayoutMediator and as the receiver of
 * an activity result. A successful result opens a payment confirmation dialog whose callback is
 * built with mode 2.
 */
package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.product.ProductActivity

class ProductActivityCallbacks(val activity: ProductActivity) : TabLayoutMediator.TabConfigurationStrategy,
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Canceled or custom result codes fall through silently, so no dialog appears.
        if (result.resultCode == Activity.RESULT_OK) {
            val dialog = createDialog(
                activity.getString(R.string.payment_confirm),
                activity.getString(R.string.payment_msg),
                activity.getString(R.string.unpaid),
                activity.getString(R.string.paid),
                ProductActivityCallback(activity, 2),
            )
            dialog.show(activity.supportFragmentManager, "PaymentDialogFragment")
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Only position 0 gets the VIP label; every other position, 1 and beyond, gets the SVIP
        // label.
        tab.text = activity.getString(
            if (position == 0) R.string.vip_desc else R.string.svip_desc,
        )
    }
}
