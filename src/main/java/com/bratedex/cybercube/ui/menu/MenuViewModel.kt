package com.bratedex.cybercube.ui.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.LoadingHandler

class MenuViewModel(activity: BaseActivity?) : ViewModel() {
    /** A recreated screen points this at itself; the retained model keeps no dead one. */
    var loadingHandler: LoadingHandler? = activity
    val changePwdRequest = MutableLiveData<Map<String, String>>()
    /**
     * switchMap starts a fresh repository call for each posted request, and only the latest call's
     * LiveData feeds changePwdData.
     */
    val changePwdData = changePwdRequest.switchMap { params ->
        AccountRepository.doChangePwd(params, loadingHandler)
    }
    val shareInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>() // Boolean value: should show loading dialog or not
    /**
     * When the flag is false, a null handler is passed so no loading dialog appears, e.g. for a
     * quiet refresh.
     */
    val shareInfoData = shareInfoRequest.switchMap { requestPair ->
        if (requestPair.second) AccountRepository.getShareInfo(requestPair.first, loadingHandler)
        else AccountRepository.getShareInfo(requestPair.first, null)
    }
    val resetPwdRequest = MutableLiveData<Map<String, String>>()
    val resetPwdData = resetPwdRequest.switchMap { params ->
        AccountRepository.doResetPwd(params, loadingHandler)
    }

    /**
     * json is the screen's body (email, otp and the new password twice); it is sent with the
     * common parameters.
     */
    fun resetPassword(json: String) {
        resetPwdRequest.value = RequestHelper.buildCommonParams(AppContextHolder.getAppContext()) + jsonToMap(json)
    }

    /**
     * json holds the old password and the new one twice; the stored token names the account.
     */
    fun changePassword(json: String) {
        changePwdRequest.value = RequestHelper.buildCommonParams(AppContextHolder.getAppContext()) + jsonToMap(json)
    }

    private fun jsonToMap(json: String): Map<String, String> =
        Gson().fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
}
