/*
 * Asks the server to send a one-time code and wraps the answer in a Result<NoResult>. The steps
 * run in a fixed order: sign the parameters, read stored identifiers and app and device details,
 * issue sendOtp and suspend on its reply, decrypt the bytes with the signing nValue, then parse
 * with Gson. Code 200 yields success; any other code yields a BusinessException holding the
 * message.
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

suspend fun LoginRepository.doSendOtp(parameters: Map<String, String>): Result<NoResult> {
    AppLog.debug("doSendOtp request :${parameters}")
    val signedRequest = RequestHelper.buildSignedRequest(parameters)
    val nValue = signedRequest.nValue
    val body = signedRequest.body
    // These lookups use !!, so calling before the client id, share code, recommend code, token and
    // install time are stored throws NullPointerException before any request goes out.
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
    val call = ApiProvider.api.sendOtp(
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
    // Suspends until the call completes; exceptions from it are not caught here.
    val response = ApiProvider.await(call)
    val responseBytes = response.bytes()
    val decryptedString = RequestHelper.decryptResponse(signedRequest.nValue, responseBytes)
    AppLog.debug("doSendOtp response :${decryptedString}")
    val result = Gson().fromJson(decryptedString, NoResult::class.java)
    if (result.code == 200) {
        return Result.success(result)
    } else {
        AppLog.warn("response code: ${result.code} message: ${result.message}")
        return Result.failure(BusinessException(result.message))
    }
}
