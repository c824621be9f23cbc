package com.bratedex.cybercube.model

import com.google.gson.annotations.SerializedName

/**
 * The account as the server reports it in login, signup, member info and system config.
 * level: 0 or 1 free, 2 VIP, 3 SVIP; type 1 is an account made by mobile and SMS code.
 * endTime is the member end time in seconds.
 */
data class UserInfo(
    val username: String,
    val level: Int,
    @SerializedName(value = "end_time")
    val endTime: Long,
    val type: Int
)
