/*
 * Pairs an nValue string with an OkHttp RequestBody.
 */
package com.bratedex.cybercube.model

import okhttp3.RequestBody

data class RequestData(
    val nValue:String,
    val body: RequestBody
)
