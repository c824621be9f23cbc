/*
 * Updates the home screen's connect image and status text whenever the connection state changes.
 * When connected, they turn green and show a line label; when disconnected, they turn red and show
 * the disconnected text.
 */
package com.bratedex.cybercube.ui.home

import androidx.core.content.ContextCompat
import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager

/**
 * VPN连接状态观察器
 * 负责处理VPN连接状态变化
 */
class ConnectionStateObserver(private val activity: HomeActivity) : (Boolean) -> Unit {

    override fun invoke(isConnected: Boolean) {
        if (isConnected) {
            activity.binding.connectImage.setImageResource(R.drawable.home_connected)
            activity.binding.connectionStatus.setTextColor(ContextCompat.getColor(activity, R.color.signal_green))
            
            // 获取服务器信息
            val useServerInfo = MmkvDataManager.getUseServerInfo()
            // A missing or empty saved server means the free line is in use, so the free_line
            // label follows the connected text.
            if (useServerInfo.isNullOrEmpty()) {
                // 未选择特定服务器，使用免费线路
                activity.binding.connectionStatus.text = activity.getString(R.string.connected) + activity.getString(R.string.free_line)
            } else {
                // 显示当前连接的服务器信息
                val items = useServerInfo.split("|")
                // The saved server is a |-separated record that needs at least four fields, and
                // index 3 is the line label. For example, "7|Tokyo|jp|JP-1" shows connected
                // followed by "JP-1".
                val line = items[3]
                activity.binding.connectionStatus.text = activity.getString(R.string.connected) + line
            }
        } else {
            // 未连接状态
            activity.binding.connectImage.setImageResource(R.drawable.home_disconnect)
            activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
            activity.binding.connectionStatus.setTextColor(ContextCompat.getColor(activity, R.color.signal_red))
        }
    }
}
