/*
 * Handles a tap on a labelled action for one line entry by comparing the label with localized
 * string resources. The login label opens the login screen, either purchase label opens the
 * product screen through the adapter's launcher, and the connect label updates the adapter's
 * selection and expansion state before asking the shared view model for that line's node info. A
 * label matching none of these does nothing.
 */
package com.bratedex.cybercube.ui.line

import android.content.Intent
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.product.ProductActivity
import unnamed.AppContextHolder
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.DialogCallback

 class LineItemClickAction(
        private val label: String,
        private val adapter: LineListAdapter,
        private val lineIndex: Int,
        private val groupIndex: Int,
        private val line: LineInfo.Line
    ) : DialogCallback {
        override fun onClick() {
            when {
                // Labels are matched against the current locale's strings, so the caller must
                // build the label from the same resources.
                label == adapter.recyclerView.context.getString(R.string.login_member) -> {
                    val intent = Intent(adapter.recyclerView.context, LoginActivity::class.java)
                    adapter.recyclerView.context.startActivity(intent)
                }

                label == adapter.recyclerView.context.getString(R.string.buy_vip) ||
                        label == adapter.recyclerView.context.getString(R.string.buy_svip) -> {
                    // 点击购买按钮，启动 ProductActivity
                    val intent = Intent(adapter.recyclerView.context, ProductActivity::class.java)
                    // Unlike the plain startActivity above, launching through the adapter's
                    // launcher returns the product screen's result to the callback the adapter
                    // registered.
                    adapter.activityResultLauncher.launch(intent)
                }

                label == adapter.recyclerView.context.getString(R.string.connect_now) -> {
                    // isKicked is a nullable Boolean, and only an explicit true restarts the
                    // service.
                    if (AppContextHolder.isKicked.value == true) {
                        AppUtils.startActionService(adapter.recyclerView.context)
                    }
                    AppLog.log("==== LineSubListAdapter click: $lineIndex")

                    // 当前点击的 LineSubListAdapter 所属的父级位置
                    val currentParentIndex = groupIndex


                    // Keeping the old index lets both the deselected and the newly selected rows
                    // rebind; if they match, one row is notified twice.
                    val oldChildIndex = adapter.selectedChildIndex
                    // 更新被点击的子项选中状态
                    adapter.selectedChildIndex = groupIndex

                    adapter.notifyItemChanged(oldChildIndex)
                    adapter.notifyItemChanged(adapter.selectedChildIndex)

                    // 检查点击的 LineSubListAdapter 是否是 pendingClickPosition
                    //这个是选哪个父项
                    if (currentParentIndex != adapter.pendingClickPosition) {
                        val previouslyExpandedPosition = adapter.expandedPosition
                        if (previouslyExpandedPosition != -1) {
                            // Reset before notifying, so the rebound group row no longer reads as
                            // expanded.
                            adapter.expandedPosition = -1
                            val previousAdapter =
                                adapter.childAdapters[previouslyExpandedPosition]
                            // A null entry in childAdapters leaves only the parent row to refresh.
                            if (previousAdapter != null) {
                                val previouslySelectedChildIndex = previousAdapter.selectedChildIndex
                                previousAdapter.selectedChildIndex = -1
                                previousAdapter.notifyItemChanged(previouslySelectedChildIndex)
                            }
                            adapter.notifyItemChanged(previouslyExpandedPosition)
                        }
                    }

                    val lineId = line.id.toString()
                    // true shows the loading handler while the node request runs.
                    adapter.lineNodeViewModel.loadNodeInfo(lineId, true)

                }
            }
        }
    }
