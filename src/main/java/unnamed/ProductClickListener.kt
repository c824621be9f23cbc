/*
 * Handles taps on ProductActivity controls, choosing behavior by the mode given at construction.
 * Mode 0 closes the activity. Any other mode runs a purchase path that checks, in order, for a
 * user token, a selected productId and a channel message, and stops at the first check that shows
 * a dialog or toast. Only when all checks pass and the channel is empty does it call
 * launchPayment.
 */
package unnamed

import android.view.View
import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.product.ProductActivity

class ProductClickListener(val activity: ProductActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }

            else -> {
                // Null and empty tokens both count as logged out, and this dialog's callback gets
                // mode 0.
                if (MmkvDataManager.getUserToken().isNullOrEmpty()) {
                    val dialog = createDialog(
                        activity.getString(R.string.dialog_title),
                        activity.getString(R.string.login_pay_msg),
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.login_member),
                        ProductActivityCallback(activity, 0)
                    )
                    dialog.show(activity.supportFragmentManager, "DailyDialogFragment")
                    return
                }

                if (activity.productId == null) {
                    showToast(activity, activity.getString(R.string.pay_select_toast))
                    return
                }

                // A non-empty channel text becomes the dialog body with an empty negative label,
                // and launchPayment is not called here. The dialog's callback gets mode 1 instead.
                if (!activity.channel.isNullOrEmpty()) {
                    val dialog = createDialog(
                        activity.getString(R.string.dialog_title),
                        activity.channel!!,
                        "",
                        activity.getString(R.string.ok),
                        ProductActivityCallback(activity, 1),
                    )
                    dialog.show(activity.supportFragmentManager, "PayDialogFragment")
                } else {
                    activity.launchPayment()
                }
            }
        }
    }
}
