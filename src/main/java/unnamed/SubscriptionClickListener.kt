package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.ui.product.ProductListAdapter

/**
 * Code 2: a product row was tapped. The row becomes the adapter's selection (the old and the new
 * rows are redrawn) and the adapter's listener is told which product it is.
 */
class SubscriptionClickListener(
    private val code: Int,
    private val holder: RecyclerView.ViewHolder,
    private val adapter: ProductListAdapter,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (code != 2) return
        val position = holder.bindingAdapterPosition
        val item = adapter.items.getOrNull(position) as? ProductInfo.VipSvip ?: return
        val previous = adapter.selectedPosition
        adapter.selectedPosition = position
        if (previous >= 0) adapter.notifyItemChanged(previous)
        adapter.notifyItemChanged(position)
        adapter.listener.onItemSelected(item)
    }
}
