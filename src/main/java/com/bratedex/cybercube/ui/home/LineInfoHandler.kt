/*
 * Handles a line-list result. On success it caches the list and, for level 2 or 3, asks the
 * line-node view model to load the first line of the first group of that tier. On failure it
 * prints the error.
 */
package com.bratedex.cybercube.ui.home

import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.storage.MmkvDataManager

/**
 * 线路信息处理器
 * 负责处理线路信息更新，并决定默认的服务器选择
 */
class LineInfoHandler(private val activity: HomeActivity) : (Result<LineInfo>) -> Unit {
    override fun invoke(result: Result<LineInfo>) {
        // Because LineInfo is a non-null type, getOrNull is null only for a failed Result, so only
        // failures reach the run block.
        result.getOrNull()?.let { info ->
            // 保存线路信息
            MmkvDataManager.saveLineInfoList(info.result)
            
            // 根据用户级别选择默认节点
            val userLevel = MmkvDataManager.getUserLevel()!!
            // Levels other than 2 and 3, free users included, get no default node here;
            // refreshOnResume loads node "0" for them instead.
            when (userLevel) {
                2 -> {
                    // VIP用户 - 加载第一个VIP线路
                    info.result.vip.get(HomeActivity.defaultLineIndex)?.linelist?.get(
                        HomeActivity.defaultLineIndex)?.let { lineItem ->
                        activity.lineNodeViewModel.loadNodeInfo(
                            lineItem.id.toString(), 
                            true
                        )
                    }
                }
                3 -> {
                    // SVIP用户 - 加载第一个SVIP线路
                    info.result.svip.get(HomeActivity.defaultLineIndex)?.linelist?.get(
                        HomeActivity.defaultLineIndex)?.let { lineItem ->
                        activity.lineNodeViewModel.loadNodeInfo(
                            lineItem.id.toString(), 
                            true
                        )
                    }
                }
                else -> {
                }
            }
        } ?: run {
            // 错误处理
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
