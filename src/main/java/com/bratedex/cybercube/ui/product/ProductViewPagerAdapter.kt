package com.bratedex.cybercube.ui.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import android.os.Bundle
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.ProductInfo

class ProductViewPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    var productResult: ProductInfo.Result? = null
    private val activity = fragmentActivity

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val type = when (position) {
            0 -> activity.getString(R.string.vip_desc)
            else -> activity.getString(R.string.svip_desc)
        }

        return ProductListFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
                // The fragment reads the productResult set when it is created. Later changes reach
                // it only when the fragment is recreated.
                putParcelable("data", productResult)
            }
        }
    }

    /**
     * Ids come from list contents, so new data gives new ids and recreated pages; doubled, plus 1
     * for SVIP, so the two pages never share an id (even for VIP, odd for SVIP). A null list falls
     * back to the position.
     */
    override fun getItemId(position: Int): Long {
        return when (position) {
            0 -> productResult?.vip?.let { computeListHash(it) * 2 }
            1 -> productResult?.svip?.let { computeListHash(it) * 2 + 1 }
            else -> null
        } ?: position.toLong()
    }

    /** An id counts as present only while one of the two pages has it. */
    override fun containsItem(itemId: Long): Boolean =
        itemId == getItemId(0) || itemId == getItemId(1)

    companion object {
        /**
         * Element hashes [1, 2] give 31 * (31 * 0 + 1) + 2 = 33.
         */
        private fun computeListHash(list: List<ProductInfo.VipSvip>): Long {
            return list.map { it.safeHashCode() }
                .fold(0L) { acc, i -> 31 * acc + i }
        }
    }
}
