package com.bratedex.cybercube.exception

/**
 * The server answered, but with a code other than 200; the message is the server's own text.
 */
open class BusinessException(message: String?) : Exception(message)
