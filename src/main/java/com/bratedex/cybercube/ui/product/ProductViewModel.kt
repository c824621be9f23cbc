/*
 * Holds the product-info request. Each fetchProductInfo call posts fresh common params into
 * requestData, and switchMap turns each posted value into a new repository LiveData exposed as
 * productInfoData.
 */
package com.bratedex.cybercube.ui.product

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.LoadingHandler

class ProductViewModel(activity: ProductActivity?) : ViewModel() {

    /** A recreated ProductActivity points this at itself; the retained model keeps no dead one. */
    var host: LoadingHandler? = activity

    private val requestData =
        MutableLiveData<Pair<Map<String, String>, Boolean>>()

    /**
     * host is read when each request switches in, so the loading handler is whichever activity is
     * current then. A false flag passes null instead.
     */
    val productInfoData = requestData.switchMap { (data, showLoading) ->
        AccountRepository.getProductInfo(data, if (showLoading) host else null)
    }

    fun fetchProductInfo(showLoading: Boolean) {
        val params = RequestHelper.buildCommonParams(AppContextHolder.appContext())
        requestData.postValue(params to showLoading)
    }
}
