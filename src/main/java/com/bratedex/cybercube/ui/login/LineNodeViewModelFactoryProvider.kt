/*
 * Supplies a factory that builds a LineNodeViewModel with a null argument whatever class is
 * requested, so it only fits requests for that type.
 */
package com.bratedex.cybercube.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.ui.line.LineNodeViewModel

internal val LineNodeViewModelFactoryProvider: () -> ViewModelProvider.Factory = {

    object : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LineNodeViewModel(null) as T
        }
    }
}
