package com.bratedex.cybercube.exception

/**
 * Code 6666: the token was replaced by a newer login of the same account.
 */
class BusinessKickedException(message: String?) : BusinessException(message)
