package com.bratedex.cybercube.repository

/**
 * The account calls in repository/Do*.kt are extension functions of this object; each one sends
 * one signed request and parses its answer.
 */
object LoginRepository
