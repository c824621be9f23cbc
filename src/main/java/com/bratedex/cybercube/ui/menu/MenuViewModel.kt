package com.bratedex.cybercube.ui.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.ui.BaseActivity
import unnamed.LoadingHandler

class MenuViewModel(activity: BaseActivity) : ViewModel() {
    val loadingHandler: LoadingHandler = activity
    val changePwdRequest = MutableLiveData<Map<String, Any?>>()
    /**
     * switchMap starts a fresh repository call for each posted request, and only the latest call's
     * LiveData feeds changePwdData.
     */
    val changePwdData = changePwdRequest.switchMap { querySet ->
        AccountRepository.doChangePwd(querySet, loadingHandler)
    }
    val shareInfoRequest = MutableLiveData<Pair<Map<String, Any?>, Boolean>>() // Boolean value: should show loading dialog or not
    /**
     * When the flag is false, a null handler is passed so no loading dialog appears, e.g. for a
     * quiet refresh.
     */
    val shareInfoData = shareInfoRequest.switchMap { requestPair ->
        if (requestPair.second) AccountRepository.getShareInfo(requestPair.first, loadingHandler)
        else AccountRepository.getShareInfo(requestPair.first, null)
    }
    val resetPwdRequest = MutableLiveData<Map<String, Any?>>()
    val resetPwdData = resetPwdRequest.switchMap { querySet ->
        AccountRepository.doResetPwd(querySet, loadingHandler)
    }
}
