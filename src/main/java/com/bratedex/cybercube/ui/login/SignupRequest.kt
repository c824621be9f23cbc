package com.bratedex.cybercube.ui.login

/**
 * The signup form's values; LoginViewModel.performSignup turns them into request parameters.
 */
data class SignupRequest(
    val username: String,
    val password: String,
    val confirmPassword: String,
    val shareCode: String,
    val uuid: String,
)
