/*
 * Requests an email one-time code from the server and reports the outcome as a Result<NoResult>.
 * RequestHelper turns the parameters into a signed body plus an nValue. That nValue is sent with
 * the stored client, share, recommend and token values and with app and device metadata. The reply
 * bytes are decrypted with the same nValue, logged, parsed by Gson, and accepted only when code is
 * 200.
 */
package com.bratedex.cybercube.repository

import com.google.gson.Gson
import com.bratedex.cybercube.exception.BusinessException
import com.bratedex.cybercube.model.NoResult
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.DateTimeUtils

suspend fun LoginRepository.doSendEmailOtp(parameters: Map<String, String>): Result<NoResult> {
    // The log text reads doSendMailOtp rather than the function name, so search the logs for that
    // spelling.
    AppLog.debug("doSendMailOtp request :${parameters}")
    val signedRequest = RequestHelper.buildSignedRequest(parameters)
    val nValue = signedRequest.nValue
    val body = signedRequest.body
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
    val call = ApiProvider.api.sendEmailOtp(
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
    // decryptResponse takes the complete byte array, so the whole body is read into memory here.
    val responseBytes = response.bytes()
    val decryptedString = RequestHelper.decryptResponse(signedRequest.nValue, responseBytes)
    AppLog.debug("doSendMailOtp response :${decryptedString}")
    val result = Gson().fromJson(decryptedString, NoResult::class.java)
    if (result.code == 200) {
        return Result.success(result)
    } else {
        AppLog.warn("response code: ${result.code} message: ${result.message}")
        return Result.failure(BusinessException(result.message))
    }
}
