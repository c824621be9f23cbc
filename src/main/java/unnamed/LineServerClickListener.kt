/*
 * Handles a tap on one server row in the line list. If the user's VIP or SVIP membership has
 * expired, it only shows the matching expiry dialog. Otherwise it moves the selection highlight to
 * this row and passes the line, index, group index and group country to the sub-adapter's
 * onItemClick. The outer adapter supplies the recycler context and line list, while the
 * sub-adapter holds the selection, fragment manager and group index.
 */
package unnamed

import android.view.View
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.LineInfo.Line
import com.bratedex.cybercube.model.LineInfo.VipSvip
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.line.LineListAdapter
import com.bratedex.cybercube.ui.line.LineListAdapter.LineSubListAdapter

/**
 * 服务器点击监听器
 */
class LineServerClickListener(
    val adapter: LineListAdapter,
    val subAdapter: LineSubListAdapter,
    val position: Int,
    val line: Line) : View.OnClickListener {

    override fun onClick(v: View?) {

        // VIP 会员已过期
        if (AppUtils.isVip() && AppUtils.isExpired(MmkvDataManager.getMemberEndTime())) {
            AppUtils.showVipExpiredDialog(
                adapter.recyclerView.context,
                subAdapter.fragmentManager,
                adapter.recyclerView.context.getString(R.string.dialog_vip_end_msg),
                adapter.recyclerView.context.getString(R.string.dialog_vip_end_confirm)
            )

        } else if (AppUtils.isSvip() && AppUtils.isExpired(MmkvDataManager.getMemberEndTime())) {
            // SVIP 会员已过期
            AppUtils.showVipExpiredDialog(
                adapter.recyclerView.context,
                subAdapter.fragmentManager,
                adapter.recyclerView.context.getString(R.string.dialog_svip_end_msg),
                adapter.recyclerView.context.getString(R.string.dialog_svip_end_confirm)
            )

        } else {
            // 记录之前选中索引
            val previousIndex = subAdapter.selectedIndex
            // 更新当前选中索引
            subAdapter.selectedIndex = position
            // 刷新之前选中项背景
            subAdapter.notifyItemChanged(previousIndex)
            // 刷新当前选中项背景
            subAdapter.notifyItemChanged(subAdapter.selectedIndex)

            // 点击回调
            val lineList = adapter.lineList
            val groupIndex = subAdapter.groupIndex
            // The cast requires the entry at groupIndex in lineList to be a VipSvip; any other
            // type throws ClassCastException.
            val vipGroup = lineList[groupIndex] as VipSvip
            subAdapter.onItemClick(line, subAdapter.selectedIndex, groupIndex, vipGroup.country)
        }
    }
}
