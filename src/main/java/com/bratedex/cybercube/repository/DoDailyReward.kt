/*
 * Sends the daily reward request and turns its encrypted answer into a Result. The parameters are
 * signed and encrypted first. The nValue produced by that step serves as a header and as the key
 * for the answer, so both must come from the same signedRequest. The remaining headers come from
 * MmkvDataManager, the package info and the clock, in ApiService's parameter order.
 */
package com.bratedex.cybercube.repository

import com.google.gson.Gson
import com.bratedex.cybercube.exception.BusinessException
import com.bratedex.cybercube.model.DailyReward
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.DateTimeUtils

/**
 * Returns the granted reward on code 200 and a BusinessException with the server message otherwise.
 * Transport and parse errors are thrown, not returned.
 */
suspend fun LoginRepository.doDailyReward(parameters: Map<String, String>): Result<DailyReward> {
    AppLog.debug("doDailyReward request :${parameters}")
    val signedRequest = RequestHelper.buildSignedRequest(parameters)
    val nValue = signedRequest.nValue
    val body = signedRequest.body
    // Each !! throws NullPointerException when the value was never stored. A caller that goes
    // through catching receives that as a failed Result.
    val clientId = MmkvDataManager.getClientId()!!
    val shareCode = MmkvDataManager.getShareCode()!!
    val rCode = MmkvDataManager.getRecommendCode()!!
    val userToken = MmkvDataManager.getUserToken()!!
    val appVersion = AppUtils.getAppVersionName(AppContextHolder.context())
    val appPackage = AppContextHolder.context().packageName
    val firstInstallTime = DateTimeUtils.formatDateTime(MmkvDataManager.getInstallTime()!!)
    val requestTimeStamp = System.currentTimeMillis().toString()
    val platform = "android"
    val idfv = AppUtils.getDeviceInfo()
    val call = ApiProvider.api.dailyReward(
        nValue,
        clientId,
        shareCode,
        rCode,
        userToken,
        appVersion,
        appPackage,
        firstInstallTime,
        requestTimeStamp,
        platform,
        idfv,
        body
    )
    val response = ApiProvider.await(call)
    // bytes() reads the whole body into memory and closes it.
    val responseBytes = response.bytes()
    val decryptedString = RequestHelper.decryptResponse(signedRequest.nValue, responseBytes)
    AppLog.debug("doDailyReward response :${decryptedString}")
    // Gson returns null for an empty string, so an empty decrypted answer fails at result.code
    // with NullPointerException.
    val result = Gson().fromJson(decryptedString, DailyReward::class.java)
    // For example, code 401 with message "x" gives Result.failure(BusinessException("x")).
    if (result.code == 200) {
        return Result.success(result)
    } else {
        AppLog.warn("response code: ${result.code} message: ${result.message}")
        return Result.failure(BusinessException(result.message))
    }
}
