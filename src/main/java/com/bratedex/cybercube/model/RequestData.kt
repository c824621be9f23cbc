package com.bratedex.cybercube.model

import unnamed.RequestBody2

/**
 * Equality and hashCode compare both nValue and body.
 */
data class RequestData(
    val nValue:String,
    val body: RequestBody2
)
