package com.bratedex.cybercube.ui.line

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bratedex.cybercube.model.LineInfo
import unnamed.AppLog

class LineViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    var result: LineInfo.Result? = null

    /**
     * Notifying only on a real change avoids recreating both tab fragments.
     */
    fun updateData(result: LineInfo.Result) {
        if (this.result != result) {
            this.result = result
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = 2 // VIP 和 SVIP 两个 Tab

    /**
     * This must agree with getItemId: an ID counts as present only while one of the two pages has
     * it.
     */
    override fun containsItem(itemId: Long): Boolean =
        itemId == getItemId(0) || itemId == getItemId(1)

    override fun getItemId(position: Int): Long {
        // 使用数据的 hashCode 作为唯一 ID
        return when (position) {
            // A list's hashCode serves as its item ID, so changed data yields a new ID and a fresh
            // fragment; doubled, plus 1 for SVIP, so the two tabs never share an ID (even for VIP,
            // odd for SVIP). Without a list, the position (0 or 1) is used.
            0 -> result?.vip?.hashCode()?.toLong()?.times(2) ?: position.toLong()
            else -> result?.svip?.hashCode()?.toLong()?.times(2)?.plus(1) ?: position.toLong()
        }
    }

    override fun createFragment(position: Int): Fragment {
        val tabType = if (position == 0) "VIP" else "SVIP"
        val data = if (position == 0) result?.vip else result?.svip

        AppLog.log("ViewPagerAdapter createFragment: $tabType, data size: ${data?.size ?: 0}")

        return LineListFragment.newInstance(
            tabType = tabType,
            data = data ?: emptyList<LineInfo.VipSvip>()
        )
    }
}
