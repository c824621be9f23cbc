/*
 * Sends the delete-account call and turns the server's reply into a Result. The caller's
 * parameters are signed into a body and an nValue, and stored identity values plus app and device
 * details travel with them. The reply is decrypted with that same nValue before Gson reads it as
 * NoResult. Only a parsed code of 200 is success; any other code becomes a BusinessException
 * carrying the server message.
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

suspend fun LoginRepository.doDeleteAccount(parameters: Map<String, String>): Result<NoResult> {
    AppLog.debug("doDeleteAccount request :${parameters}")
    val signedRequest = RequestHelper.buildSignedRequest(parameters)
    val nValue = signedRequest.nValue
    val body = signedRequest.body
    // Each !! throws NullPointerException if the stored value is absent, so the request is never
    // sent unless all five stored values exist.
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
    val call = ApiProvider.api.deleteAccount(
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
    // The nValue that was sent with this call is passed in again here to decrypt this call's
    // reply.
    val decryptedString = RequestHelper.decryptResponse(signedRequest.nValue, responseBytes)
    AppLog.debug("doDeleteAccount response :${decryptedString}")
    val result = Gson().fromJson(decryptedString, NoResult::class.java)
    if (result.code == 200) {
        return Result.success(result)
    } else {
        AppLog.warn("response code: ${result.code} message: ${result.message}")
        return Result.failure(BusinessException(result.message))
    }
}
