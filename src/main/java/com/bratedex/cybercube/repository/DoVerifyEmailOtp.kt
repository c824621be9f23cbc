/*
 * Submits an email one-time code for verification and turns the server's answer into a
 * Result<NoResult>. The parameter map is signed into a body and an nValue. Both are sent through
 * verifyEmailOtp together with stored identity values and app and device metadata, and the
 * encrypted reply is decrypted with that nValue. Gson parses the result; only code 200 is treated
 * as success.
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

suspend fun LoginRepository.doVerifyEmailOtp(parameters: Map<String, String>): Result<NoResult> {
    AppLog.debug("doVerifyEmailOtp request :${parameters}")
    // Signing happens first so the nValue exists before the call is built; the same value is later
    // handed to decryptResponse.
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
    val call = ApiProvider.api.verifyEmailOtp(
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
    val responseBytes = response.bytes()
    val decryptedString = RequestHelper.decryptResponse(signedRequest.nValue, responseBytes)
    AppLog.debug("doVerifyEmailOtp response :${decryptedString}")
    val result = Gson().fromJson(decryptedString, NoResult::class.java)
    if (result.code == 200) {
        return Result.success(result)
    } else {
        AppLog.warn("response code: ${result.code} message: ${result.message}")
        // Any code other than 200, such as 410, yields a failure whose BusinessException carries
        // the server message, and the parsed object is not returned.
        return Result.failure(BusinessException(result.message))
    }
}
