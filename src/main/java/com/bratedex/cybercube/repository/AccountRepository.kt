/*
 * Wraps account, product, share and configuration calls to the backend as LiveData results run on
 * Dispatchers.IO through RequestHelper.fireRequest. The inline methods follow the same path:
 * buildSignedRequest turns the parameter map into a body plus an nValue, the API call sends that
 * body with headers read from MmkvDataManager and the app context, and the response bytes are
 * decrypted with the same nValue before Gson parses them. A server code of 200 becomes
 * Result.success and any other code becomes Result.failure carrying a BusinessException with the
 * server message. The other methods hand their parameters to a matching builder such as
 * loginRequest and pass the returned block to fireRequest.
 */
package com.bratedex.cybercube.repository

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.bratedex.cybercube.exception.BusinessException
import com.bratedex.cybercube.model.DailyReward
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.model.LoginUser
import com.bratedex.cybercube.model.MemberInfo
import com.bratedex.cybercube.model.NoResult
import com.bratedex.cybercube.model.NodeInfo
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.model.ShareInfo
import com.bratedex.cybercube.model.SystemConf
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import kotlinx.coroutines.Dispatchers
import unnamed.AppContextHolder
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.DateTimeUtils
import unnamed.LoadingHandler

/**
 * Holds no state: each method returns the LiveData built by RequestHelper.fireRequest on
 * Dispatchers.IO, and loadingHandler may be null.
 */
object AccountRepository {

    /**
     * Sends a password change through the changePassword endpoint and reports the parsed NoResult.
     * The stored client id, share code, recommend code, user token and install time are all
     * force-unwrapped, so each must already be saved in MmkvDataManager; a null throws inside the
     * block before any network call is made.
     */
    fun doChangePwd(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NoResult>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler
    ) {
        catching {
        // only the keys are logged so that passwords stay out of the log
        AppLog.debug("doChangePwd request :${parameters.keys}")
        // The nValue from this call is reused to decrypt the reply, so the request and its
        // decryption must share one buildSignedRequest result.
        val requestData = RequestHelper.buildSignedRequest(parameters)
        // requestTime is the current epoch time in milliseconds written as a decimal string, and
        // installTime is the stored install time passed through DateTimeUtils.formatDateTime.
        val responseBody = ApiProvider.await(
            ApiProvider.api.changePassword(requestData.nValue, clientId = MmkvDataManager.getClientId()!!,
                shareCode = MmkvDataManager.getShareCode()!!, recommendCode = MmkvDataManager.getRecommendCode()!!, userToken = MmkvDataManager.getUserToken()!!,
                appVersion = AppUtils.getAppVersionName(AppContextHolder.getContext()), applicationId = AppContextHolder.getContext().packageName,
                installTime = DateTimeUtils.formatDateTime(MmkvDataManager.getInstallTime()!!), requestTime = System.currentTimeMillis().toString() ,
                platform = "android",
                device = AppUtils.getDeviceInfo(), body = requestData.body
            )
        )

        // bytes() reads the whole response body into memory before decryption.
        val cipherText = responseBody.bytes()
        val plainText = RequestHelper.decryptResponse(requestData.nValue, cipherText)
        AppLog.debug("doChangePwd response :$plainText")
        val responseObject = Gson().fromJson(plainText, NoResult::class.java)
        // Only 200 counts as success; a reply with code 401 and a message goes to the else branch
        // and becomes a failure whose exception holds that message.
        if (responseObject.code == 200) {
            // The labelled return makes this Result the value of the block given to fireRequest,
            // leaving both it and the catching block at once.
            return@fireRequest Result.success(responseObject)
        } else {
            AppLog.error("response code: ${responseObject.code} message: ${responseObject.message}")
            return@fireRequest Result.failure(BusinessException(responseObject.message))
        }
        }
    }

    /**
     * dailyRewardRequest(parameters) is evaluated when this method is called, and its result is
     * the third argument to fireRequest.
     */
    fun doDailyReward(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<DailyReward>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        dailyRewardRequest(parameters)
    )

    /**
     * Same shape as doDailyReward, with the block built from deleteAccountRequest.
     */
    fun doDeleteAccount(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NoResult>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        deleteAccountRequest(parameters)
    )

    /**
     * Result is typed as LoginUser; the block comes from loginRequest(parameters).
     */
    fun doLogin(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<LoginUser>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        loginRequest(parameters)
    )

    /**
     * Follows the same sign, send, decrypt and check sequence as doChangePwd but calls the
     * resetPassword endpoint, with the same stored values required.
     */
    fun doResetPwd(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NoResult>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler
    ) {
        catching {
        // only the keys are logged so that passwords stay out of the log
        AppLog.debug("doResetPwd request :${parameters.keys}")
        // As in doChangePwd, this nValue must be the one given to decryptResponse below.
        val requestData = RequestHelper.buildSignedRequest(parameters)
        val responseBody = ApiProvider.await(
            ApiProvider.api.resetPassword(requestData.nValue, clientId = MmkvDataManager.getClientId()!!,
                shareCode = MmkvDataManager.getShareCode()!!, recommendCode = MmkvDataManager.getRecommendCode()!!, userToken = MmkvDataManager.getUserToken()!!,
                appVersion = AppUtils.getAppVersionName(AppContextHolder.getContext()), applicationId = AppContextHolder.getContext().packageName,
                installTime = DateTimeUtils.formatDateTime(MmkvDataManager.getInstallTime()!!), requestTime = System.currentTimeMillis().toString() ,
                platform = "android",
                device = AppUtils.getDeviceInfo(), body = requestData.body
            )
        )

        val cipherText = responseBody.bytes()
        val plainText = RequestHelper.decryptResponse(requestData.nValue, cipherText)
        AppLog.debug("doResetPwd response :$plainText")
        // The decrypted text is parsed as NoResult, so only its code and message matter to the
        // check that follows.
        val responseObject = Gson().fromJson(plainText, NoResult::class.java)
        if (responseObject.code == 200) {
            return@fireRequest Result.success(responseObject)
        } else {
            AppLog.error("response code: ${responseObject.code} message: ${responseObject.message}")
            return@fireRequest Result.failure(BusinessException(responseObject.message))
        }
        }
    }

    /**
     * Block built by sendEmailOtpRequest; the result carries NoResult.
     */
    fun doSendEmailOtp(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NoResult>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        sendEmailOtpRequest(parameters)
    )

    /**
     * Block built by sendOtpRequest; the result carries NoResult.
     */
    fun doSendOtp(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NoResult>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        sendOtpRequest(parameters)
    )



    /**
     * Like doLogin, the result is typed as LoginUser, here from signupRequest.
     */
    fun doSignup(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<LoginUser>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        signupRequest(parameters)
    )

    /**
     * Block built by verifyEmailOtpRequest; the result carries NoResult.
     */
    fun doVerifyEmailOtp(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NoResult>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        verifyEmailOtpRequest(parameters)
    )

    /**
     * Block built by lineInfoRequest; the result carries LineInfo.
     */
    fun getLineInfo(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<LineInfo>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        lineInfoRequest(parameters)
    )

    /**
     * Block built by memberInfoRequest; the result carries MemberInfo.
     */
    fun getMemberInfo(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<MemberInfo>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        memberInfoRequest(parameters)
    )

    /**
     * Block built by nodeInfoRequest; the result carries NodeInfo.
     */
    fun getNodeInfo(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<NodeInfo>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        nodeInfoRequest(parameters)
    )

    /**
     * Fetches product data through getProductInfo with the same header set and decryption as the
     * password calls.
     */
    fun getProductInfo(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<ProductInfo>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler
    ) {
        catching {
        // Unlike the password calls, the whole parameter map is logged, values included.
        AppLog.debug("getProductInfo request :$parameters")
        val requestData = RequestHelper.buildSignedRequest(parameters)
        val responseBody = ApiProvider.await(
            ApiProvider.api.getProductInfo(requestData.nValue, clientId = MmkvDataManager.getClientId()!!,
                shareCode = MmkvDataManager.getShareCode()!!, recommendCode = MmkvDataManager.getRecommendCode()!!, userToken = MmkvDataManager.getUserToken()!!,
                appVersion = AppUtils.getAppVersionName(AppContextHolder.getContext()), applicationId = AppContextHolder.getContext().packageName,
                installTime = DateTimeUtils.formatDateTime(MmkvDataManager.getInstallTime()!!), requestTime = System.currentTimeMillis().toString() ,
                platform = "android",
                device = AppUtils.getDeviceInfo(), body = requestData.body
            )
        )
        val cipherText = responseBody.bytes()
        val plainText = RequestHelper.decryptResponse(requestData.nValue, cipherText)
        AppLog.debug("getProductInfo response :$plainText")
        // ProductInfo exposes code and message itself, so the success check reads them straight
        // from the parsed model.
        val responseObject = Gson().fromJson(plainText, ProductInfo::class.java)
        if (responseObject.code == 200) {
            return@fireRequest Result.success(responseObject)
        } else {
            AppLog.error("response code: ${responseObject.code} message: ${responseObject.message}")
            return@fireRequest Result.failure(BusinessException(responseObject.message))
        }
        }
    }

    /**
     * Fetches share data through getShareInfo using the same pipeline and stored values as
     * getProductInfo.
     */
    fun getShareInfo(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<ShareInfo>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler
    ) {
        catching {
        // Logs the full parameter map, values included.
        AppLog.debug("getShareInfo request :$parameters")
        val requestData = RequestHelper.buildSignedRequest(parameters)
        val responseBody = ApiProvider.await(
            ApiProvider.api.getShareInfo(requestData.nValue, clientId = MmkvDataManager.getClientId()!!,
                shareCode = MmkvDataManager.getShareCode()!!, recommendCode = MmkvDataManager.getRecommendCode()!!, userToken = MmkvDataManager.getUserToken()!!,
                appVersion = AppUtils.getAppVersionName(AppContextHolder.getContext()), applicationId = AppContextHolder.getContext().packageName,
                installTime = DateTimeUtils.formatDateTime(MmkvDataManager.getInstallTime()!!), requestTime = System.currentTimeMillis().toString() ,
                platform = "android",
                device = AppUtils.getDeviceInfo(), body = requestData.body
            )
        )
        val cipherText = responseBody.bytes()
        val plainText = RequestHelper.decryptResponse(requestData.nValue, cipherText)
        AppLog.debug("getShareInfo response :$plainText")
        // ShareInfo provides code and message for the check below.
        val responseObject = Gson().fromJson(plainText, ShareInfo::class.java)
        if (responseObject.code == 200) {
            return@fireRequest Result.success(responseObject)
        } else {
            AppLog.error("response code: ${responseObject.code} message: ${responseObject.message}")
            return@fireRequest Result.failure(BusinessException(responseObject.message))
        }
        }
    }

    /**
     * Block built by systemConfRequest; the result carries SystemConf.
     */
    fun getSystemConf(parameters: Map<String, String>, loadingHandler: LoadingHandler?): LiveData<Result<SystemConf>> = RequestHelper.fireRequest(
        Dispatchers.IO,
        loadingHandler,
        systemConfRequest(parameters)
    )

}
