package unnamed

import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.ui.product.ProductActivity

/**
 * Told by ProductListAdapter when a product row is chosen. On a ProductActivity it records the
 * product, its tips (the channel message shown before paying) and whether it can be paid now.
 */
interface OnItemSelectedListener {
    fun onItemSelected(item: ProductInfo.VipSvip) {
        val activity = this as? ProductActivity ?: return
        activity.productId = item.id
        activity.channel = item.tips
        activity.pendingTab = item.enable
    }
}
