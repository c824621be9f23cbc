/*
 * Builds every requested view model as a LoginViewModel bound to the given activity, whatever
 * modelClass asks for.
 */
package com.bratedex.cybercube.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VerifyOtpActivityLoginViewModelFactory(
    private val activity: VerifyOtpActivity
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LoginViewModel(activity) as T
    }
}
