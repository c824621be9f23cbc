/*
 * Turns load calls into network results exposed as LiveData. Each load method writes a pair of
 * request parameters and a loading flag into a private trigger. switchMap then starts the matching
 * repository call for each new pair and replaces the previous source. The flag decides whether the
 * repository gets the loading handler, so background refreshes pass null and show nothing.
 */
package com.bratedex.cybercube.ui.line

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.HttpClient
import unnamed.HttpConfigBuilder
import unnamed.HttpUtils
import unnamed.LoadingHandler
import java.util.concurrent.TimeUnit

class LineNodeViewModel(
    /** A recreated screen points this at itself; the retained model keeps no dead one. */
    var loadingHandler: LoadingHandler?
) : ViewModel() {
    private val _lineInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    private val _nodeInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()
    private val _memberInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()

    private val client = HttpClient(HttpConfigBuilder().apply {
        connectTimeout = HttpUtils.durationToMillis(30L, TimeUnit.SECONDS)
        readTimeout = HttpUtils.durationToMillis(30L, TimeUnit.SECONDS)
        writeTimeout = HttpUtils.durationToMillis(30L, TimeUnit.SECONDS)
    })

    private val _loading = MutableLiveData(true)

    val memberInfoData = _memberInfoRequest.switchMap { (params, isLoading) ->
        AccountRepository.getMemberInfo(params, if (isLoading) loadingHandler else null)
    }
    val nodeInfoData = _nodeInfoRequest.switchMap { (params, isLoading) ->
        AccountRepository.getNodeInfo(params, if (isLoading) loadingHandler else null)
    }
    val lineInfoData: LiveData<Result<LineInfo>> = _lineInfoRequest.switchMap { (params, isLoading) ->
        AccountRepository.getLineInfo(params, if (isLoading) loadingHandler else null)
    }


    companion object {
        /**
         * It sits in the companion but takes a view model so it can write the private trigger.
         * Because it uses setValue, it must run on the main thread, and it always shows loading.
         */
        fun loadMemberInfo(viewModel: LineNodeViewModel) {
             val params = RequestHelper.buildCommonParams(AppContextHolder.context)
             viewModel._memberInfoRequest.value = Pair(params, true)
        }
    }

    fun loadLineInfo(isLoading: Boolean) {
        val params = RequestHelper.buildCommonParams(AppContextHolder.context)
        // postValue may be called from any thread. Posts made before the main thread handles them
        // collapse into the last one, so only that request runs.
        _lineInfoRequest.postValue(Pair(params, isLoading))
    }


    fun loadNodeInfo(lineId: String, isLoading: Boolean) {
        val params = RequestHelper.buildCommonParams(AppContextHolder.context).apply {
            // The common parameters gain the chosen line's ID before the request is posted.
            put("line_id", lineId)
        }
        _nodeInfoRequest.postValue(Pair(params, isLoading))
    }

}
