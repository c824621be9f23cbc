/*
 * Models the startup configuration answer. Every section of the nested Result is nullable, so keys
 * missing from the JSON leave it null, and SerializedName maps snake_case keys such as gift_tips,
 * online_domain and menu_list onto camelCase properties.
 */
package com.bratedex.cybercube.model

import com.google.gson.annotations.SerializedName

/**
 * The system config read at start: every section may be absent.
 */
data class SystemConf(
    val code: Int,
    val message: String,
    val result: Result
) {
    /**
     * Callers must null-check each section before use, since none of them is guaranteed.
     */
    data class Result(
        val connect: Connect?,
        @SerializedName(value = "gift_tips")
        val giftTips: String?,
        val upgrade: Upgrade?,
        @SerializedName(value = "code_info")
        val codeInfo: CodeInfo?,
        @SerializedName(value = "user_info")
        val userInfo: UserInfo?,
        @SerializedName(value = "online_domain")
        val onlineDomain: List<Domain>?,
        @SerializedName(value = "menu_list")
        val menuList: List<Menu>?,
        val notice: Notice?
    )

    /**
     * timestamp is the server time in seconds.
     */
    data class Connect(
        val timestamp: Long,
        val enable: Int,
        val tips: String
    )

    /**
     * model 1 offers the update, model 2 forces it; url is the APK to download.
     */
    data class Upgrade(
        val model: Int,
        val tips: String,
        val url: String,
        @SerializedName(value = "version_code")
        val versionCode: Int
    )

    /**
     * domain is an API base URL.
     */
    data class Domain(
        val domain: String
    )

    /**
     * One menu entry with its icon, title and url strings.
     */
    data class Menu(
        val icon: String,
        val title: String,
        val url: String
    )

    /**
     * A notice with an id and its content text.
     */
    data class Notice(
        val id: Int,
        val content: String
    )
}
