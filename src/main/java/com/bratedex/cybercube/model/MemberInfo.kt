/*
 * Member answer with code and message; the userInfo in Result is nullable, so an absent user_info
 * key is allowed.
 */
package com.bratedex.cybercube.model

import com.google.gson.annotations.SerializedName

data class MemberInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        @SerializedName(value = "user_info")
        val userInfo: UserInfo?
    )
}
