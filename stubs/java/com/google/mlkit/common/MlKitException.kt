package com.google.mlkit.common

/**
 * Stand-in for ML Kit's exception (com.google.mlkit:common, not on the class path here): a message
 * and an error code.
 */
class MlKitException(message: String, val errorCode: Int) : Exception(message)
