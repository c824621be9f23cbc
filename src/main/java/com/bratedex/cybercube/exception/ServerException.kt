package com.bratedex.cybercube.exception

/**
 * The server answered with an HTTP error status or without a body.
 */
class ServerException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause)
