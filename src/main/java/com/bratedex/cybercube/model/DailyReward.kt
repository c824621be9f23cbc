/*
 * Wraps a daily reward answer: a code, a message and a nested Result holding the interval.
 */
package com.bratedex.cybercube.model

/**
 * The daily reward granted by the server: interval is the free time in seconds.
 */
data class DailyReward(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        val interval: Long
    )
}
