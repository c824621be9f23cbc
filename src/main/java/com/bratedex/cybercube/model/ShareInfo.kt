/*
 * Holds a share response: a code and message around a Parcelable Result, whose Share carries url,
 * content and rule strings.
 */
package com.bratedex.cybercube.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class ShareInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(
        val share: Share
    ) : Parcelable

    @Parcelize
    data class Share(
        val url: String,
        val content: String,
        val rule: String
    ) : Parcelable
}
