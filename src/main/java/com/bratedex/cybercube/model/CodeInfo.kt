package com.bratedex.cybercube.model

import com.google.gson.annotations.SerializedName

/**
 * Share and recommend codes of a client. endTime is the free end time in seconds; recommNum is how
 * many installs the share code brought and recommInterval the free seconds they earned.
 */
data class CodeInfo(
    val code: String,
    @SerializedName(value = "recomm_code")
    val recommCode: String?,
    @SerializedName(value = "end_time")
    val endTime: Long,
    @SerializedName(value = "recomm_num")
    val recommNum: Int,
    @SerializedName(value = "recomm_interval")
    val recommInterval: Long
)
