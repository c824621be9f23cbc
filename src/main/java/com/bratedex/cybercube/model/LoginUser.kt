/*
 * Models the login answer; in Result, SerializedName maps the JSON keys user_info and code_info
 * onto userInfo and codeInfo, and all three result fields are non-null types.
 */
package com.bratedex.cybercube.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of login and signup: the session token with the account and its codes.
 */
data class LoginUser(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        val token: String,
        @SerializedName(value = "user_info")
        val userInfo: UserInfo,
        @SerializedName(value = "code_info")
        val codeInfo: CodeInfo
    )
}
