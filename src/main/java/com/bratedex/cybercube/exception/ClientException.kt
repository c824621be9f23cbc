package com.bratedex.cybercube.exception

/**
 * The request never got an answer (no network, refused connection, timeout).
 */
class ClientException(message: String?, cause: Throwable?) : Exception(message, cause)
