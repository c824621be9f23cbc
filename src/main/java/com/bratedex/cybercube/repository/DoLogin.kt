/*
 * Performs login by posting signed, encrypted parameters and returning the decrypted LoginUser as
 * a Result. RequestHelper turns the parameter map into a body and an nValue. The nValue goes out
 * with stored identifiers, version, package, install time, timestamp and device info, and is later
 * used to decrypt the response bytes. Gson parses the decrypted text, and its code field decides
 * success.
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

suspend fun LoginRepository.doLogin(parameters: Map<String, String>): Result<LoginUser> {
    AppLog.debug("doLogin request :${parameters}")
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
    // Epoch milliseconds read as each call is made, so 1234567890123 is sent as the string
    // "1234567890123".
    val requestTimeStamp = System.currentTimeMillis().toString()
    val platform = "android"
    val idfv = AppUtils.getDeviceInfo()
    val call = ApiProvider.api.login(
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
    AppLog.debug("doLogin response :${decryptedString}")
    val loginUser = Gson().fromJson(decryptedString, LoginUser::class.java)
    // A reply with code 401, for example, logs a warning and returns
    // Result.failure(BusinessException(message)). Network, read and decryption errors are thrown
    // rather than wrapped.
    if (loginUser.code == 200) {
        return Result.success(loginUser)
    } else {
        AppLog.warn("response code: ${loginUser.code} message: ${loginUser.message}")
        return Result.failure(BusinessException(loginUser.message))
    }
}
