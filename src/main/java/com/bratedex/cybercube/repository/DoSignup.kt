/*
 * Registers a new account and returns the decrypted LoginUser inside a Result. Signing produces a
 * body and an nValue. The nValue is sent with the stored identifiers and the app, install-time,
 * timestamp, platform and device fields, and is reused to decrypt the response. Gson then reads
 * the text as LoginUser, whose code decides between success and a BusinessException.
 */
package com.bratedex.cybercube.repository

import com.google.gson.Gson
import com.bratedex.cybercube.exception.BusinessException
import com.bratedex.cybercube.model.LoginUser
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.DateTimeUtils

suspend fun LoginRepository.doSignup(parameters: Map<String, String>): Result<LoginUser> {
    AppLog.debug("doSignup request :${parameters}")
    val signedRequest = RequestHelper.buildSignedRequest(parameters)
    val nValue = signedRequest.nValue
    val body = signedRequest.body
    val clientId = MmkvDataManager.getClientId()!!
    val shareCode = MmkvDataManager.getShareCode()!!
    val rCode = MmkvDataManager.getRecommendCode()!!
    // A stored user token is required even for signup; a null value throws here before the request
    // is made.
    val userToken = MmkvDataManager.getUserToken()!!
    val appVersion = AppUtils.getAppVersionName(AppContextHolder.context())
    val appPackage = AppContextHolder.context().packageName
    val firstInstallTime = DateTimeUtils.formatDateTime(MmkvDataManager.getInstallTime()!!)
    val requestTimeStamp = System.currentTimeMillis().toString()
    val platform = "android"
    val idfv = AppUtils.getDeviceInfo()
    val call = ApiProvider.api.signup(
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
    AppLog.debug("doSignup response :${decryptedString}")
    // For code 200 the parsed LoginUser itself is returned. Code 400, for example, logs a warning
    // and returns a failure carrying that reply's message.
    val loginUser = Gson().fromJson(decryptedString, LoginUser::class.java)
    if (loginUser.code == 200) {
        return Result.success(loginUser)
    } else {
        AppLog.warn("response code: ${loginUser.code} message: ${loginUser.message}")
        return Result.failure(BusinessException(loginUser.message))
    }
}
