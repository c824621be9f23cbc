/*
 * Builds a LoginViewModel for the given ForgetPwdActivity, whatever class is requested.
 */
package com.bratedex.cybercube.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactory(val activity: ForgetPwdActivity) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast holds only when T is LoginViewModel.
        return LoginViewModel(activity) as T
    }
}
