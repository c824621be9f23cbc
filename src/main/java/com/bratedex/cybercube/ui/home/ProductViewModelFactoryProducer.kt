/*
 * Supplies the factory for HomeActivity's productViewModel delegate. It ignores the requested
 * class and builds ProductViewModel with a null argument, and viewModels calls it only when no
 * instance is stored.
 */
package com.bratedex.cybercube.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.ui.product.ProductViewModel

/**
 * 产品视图模型工厂生产者
 */
internal object ProductViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ProductViewModel(null) as T
            }
        }
    }
}
