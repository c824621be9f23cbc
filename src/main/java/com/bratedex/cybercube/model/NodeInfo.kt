/*
 * Wraps the node answer: a code and a message plus a Result holding one nodedata string.
 */
package com.bratedex.cybercube.model

/**
 * The node of one line; nodedata is the node's configuration text, stored as SELECTED_SERVER.
 */
data class NodeInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        val nodedata: String
    )
}
