/*
 * Caches a successful product-info payload under PRODUCT_INFO, where refreshOnResume checks
 * whether a fetch is still needed. Failures are only printed.
 */
package com.bratedex.cybercube.ui.home

import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.storage.MmkvDataManager

object ProductInfoHandler : (Result<ProductInfo>) -> Unit {
    override fun invoke(result: Result<ProductInfo>) {
        result.getOrNull()?.let { info ->
            val storage = MmkvDataManager.getServerStorage()
            storage?.encode("PRODUCT_INFO",info.result)
        } ?: run {
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
