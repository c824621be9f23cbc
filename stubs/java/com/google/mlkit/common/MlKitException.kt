package com.google.mlkit.common

/**
 * Stand-in for ML Kit's exception (com.google.mlkit:common, not on the class path here): made from
 * a message and an error code; only the message is kept, as nothing reads the code.
 */
class MlKitException(message: String, errorCode: Int) : Exception(message)
