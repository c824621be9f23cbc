package com.bratedex.cybercube.storage

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.bratedex.cybercube.model.LineInfo
import unnamed.ResourceHolder

object MmkvDataManager {

    /**
     * Every store here uses MULTI_PROCESS_MODE so other processes of the app read the same files.
     * MMKV must be initialized before the first access.
     */
    val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }

    @get:JvmName("serverMmkv") val serverStorage by lazy { MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE) }
    @get:JvmName("settingsMmkv") val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }
    private val securityStorage by lazy { MMKV.mmkvWithID("SECURITY", MMKV.MULTI_PROCESS_MODE) }

    /**
     * Building this holder forces securityStorage open as soon as this object is first touched, so
     * that store is not deferred like the others.
     */
    val securityStore = ResourceHolder(securityStorage)

    /**
     * The getters fall back to 0 or "" when a key was never written.
     */
    fun getInstallTime() = getSettingsStorage()?.decodeLong("INSTALL_TIME", 0)

    fun getClientId() = getSettingsStorage()?.decodeString("CLIENT_ID", "")

    fun getShareCode() = getSettingsStorage()?.decodeString("SHARE_CODE", "")

    fun clearMainRefreshTime() {
        getSettingsStorage()?.remove("MAIN_REFRESH_TIME")
    }

    fun setUseServerInfo(serverName: String) {
        getSettingsStorage()?.encode("USE_SERVER_INFO", serverName)
    }

    /**
     * The default is null, not "", so no server chosen can be told apart from an empty name.
     */
    fun getUseServerInfo() = getSettingsStorage()?.decodeString("USE_SERVER_INFO", null)

    fun getRecommendCode() = getSettingsStorage()?.decodeString("RECOMMEND_CODE", "")

    fun getUserToken() = getSettingsStorage()?.decodeString("USER_TOKEN", "")

    fun getUserName() = getSettingsStorage()?.decodeString("USER_NAME", "")

    fun getUserLevel() = getSettingsStorage()?.decodeInt("USER_LEVEL", 0)

    fun getServerStorage() = serverStorage

    fun getSettingsStorage() = settingsStorage

    /**
     * getMmkv() and getDefaultMmkv() are other names for the settings store; store is the
     * security store's holder.
     */
    fun getMmkv() = settingsStorage

    fun getDefaultMmkv() = settingsStorage

    val store get() = securityStore

    fun saveLineInfoList(data: LineInfo.Result) {
        getServerStorage()?.encode("LINE_INFO_LIST", data)
    }

    fun getLineInfoList(): LineInfo.Result? {
        // Decoding must use the same Parcelable class that saveLineInfoList wrote.
        return getServerStorage()?.decodeParcelable(
            "LINE_INFO_LIST",
            LineInfo.Result::class.java
        )
    }

    // === Các hàm xử lý thời gian bảo mật ===

    // 1. Lấy thời gian hết hạn cục bộ
    fun getLocalEndTime(): Long {
        return securityStore.getLongSetting("LOCAL_END_TIME")
    }

    // 2. Cập nhật thời gian hết hạn
    fun setLocalEndTime(localEndTime: Long) {
        securityStore.putLongSetting("LOCAL_END_TIME", localEndTime)
    }

    fun getMemberEndTime(): Long {
        return securityStore.getLongSetting("MEMBER_END_TIME")
    }

    // 3. Lấy thời gian miễn phí theo khóa
    fun getFreeTimeOf(key: String): Long {
        // The stored key gets the prefix, e.g. key "abc" reads "FREE_TIME_OF_abc".
        return securityStore.getLongSetting("FREE_TIME_OF_$key")
    }

    /**
     * Caches a server answer under key in the server store; read back with decodeParcelable.
     */
    fun updateServerData(key: String, value: Parcelable) {
        getServerStorage()?.encode(key, value)
    }
}
