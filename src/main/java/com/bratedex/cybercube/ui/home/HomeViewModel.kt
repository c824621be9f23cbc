package com.bratedex.cybercube.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import unnamed.LoadingHandler

class HomeViewModel(
    homeActivity: HomeActivity,
) : ViewModel() {

    /** A recreated HomeActivity points this at itself; the retained model keeps no dead one. */
    var loadingHandler: LoadingHandler = homeActivity

    private val systemConfTrigger = MutableLiveData<Pair<Map<String, String>, Boolean>>()

    /**
     * switchMap drops the previous request's LiveData on each new trigger. With showLoading false
     * no LoadingHandler is passed, so no loading indicator appears.
     */
    val systemConfData = systemConfTrigger.switchMap { param ->
        AccountRepository.getSystemConf(param.first, if (param.second) loadingHandler else null)
    }

    val dailyRewardTrigger = MutableLiveData<Map<String, String>>()

    val dailyRewardData = dailyRewardTrigger.switchMap { params ->
        AccountRepository.doDailyReward(params, loadingHandler)
    }

    fun loadSystemConf(showLoading: Boolean) {
        val params = RequestHelper.buildCommonParams(CubeApplication.instance.commonParamsSource())
        // postValue is safe from any thread, but calls made close together may collapse into the
        // last value.
        systemConfTrigger.postValue(Pair(params, showLoading))
    }

    private val memberInfoTrigger = MutableLiveData<Pair<Map<String, String>, Boolean>>()

    val memberInfoData = memberInfoTrigger.switchMap { param ->
        AccountRepository.getMemberInfo(param.first, if (param.second) loadingHandler else null)
    }

    /**
     * Refetches the signed-in user's member info and stamps MAIN_REFRESH_TIME, which
     * refreshOnResume reads to fetch at most once a minute. Safe from any thread.
     */
    fun fetchMemberInfo(showLoading: Boolean) {
        MmkvDataManager.getSettingsStorage()?.encode("MAIN_REFRESH_TIME", System.currentTimeMillis())
        val params = RequestHelper.buildCommonParams(CubeApplication.instance.commonParamsSource())
        memberInfoTrigger.postValue(Pair(params, showLoading))
    }

    /** Claims the daily reward (the default line's; the reward is per account). */
    fun dailyReward(lineIndex: Int, params: Map<String, String>) {
        dailyRewardTrigger.value = params
    }

}
