/*
 * Answers the two buttons of a ProductActivity dialog, with the action given at construction
 * deciding what each button does.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.product.ProductActivity

/**
 * ProductActivity 弹窗回调
 */
class ProductActivityCallback(val activity: ProductActivity, val action: Int) : DialogCallback {
    override fun onPrimaryClick() {
        when (action) {
            0 -> {
                activity.binding.rootLayout.context.startActivity(Intent(activity.binding.rootLayout.context, LoginActivity::class.java))
            }

            1 -> {
                // Payment is launched only when pendingTab is exactly 1; a null or any other tab
                // makes the primary click do nothing.
                activity.pendingTab?.takeIf { it == 1 }?.let {
                    activity.launchPayment()
                }
            }

            else -> {
                // The result is set before finish so the caller receives RESULT_OK when this
                // screen closes.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    override fun onCancelClick() {
        when (action) {
            0 -> {
                super.onCancelClick()
            }

            1 -> {
                super.onCancelClick()
            }

            else -> { // 取消
                // Any action other than 0 or 1 clears the stored main refresh time on cancel
                // instead of using the interface's default.
                MmkvDataManager.clearMainRefreshTime()
            }
        }
    }
}
