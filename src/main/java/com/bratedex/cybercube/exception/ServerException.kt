package com.bratedex.cybercube.exception

/**
 * The server answered with an HTTP error status or without a body.
 */
class ServerException(message: String?, cause: Throwable?) : Exception(message, cause)
