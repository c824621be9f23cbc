/*
 * Supplies the factory for HomeActivity's menuViewModel delegate. The factory ignores the
 * requested class and always builds MenuViewModel with a null argument.
 */
package com.bratedex.cybercube.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.ui.menu.MenuViewModel

/**
 * 菜单视图模型工厂生产者
 */
internal object MenuViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MenuViewModel(null) as T
            }
        }
    }
}
