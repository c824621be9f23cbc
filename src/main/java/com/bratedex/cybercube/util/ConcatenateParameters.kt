/*
 * Joins a key and its value into one string with no separator.
 */
package com.bratedex.cybercube.util

private val ConcatenateParameters: (Pair<String, String>) -> String = { (key, value) -> key + value }
