package com.bratedex.cybercube.model

/**
 * An answer that carries only its code and message.
 */
data class NoResult(
    val code: Int,
    val message: String
)
