/*
 * Declares the POST endpoints as Retrofit methods that all share one shape: an nValue, ten context
 * headers, then an opaque RequestBody. Callers such as doDailyReward and doSystemConf fill the
 * headers in this parameter order. They send the body that RequestHelper.buildSignedRequest
 * produced and decrypt the raw ResponseBody with the same nValue. Every path is relative, so it is
 * appended to the base URL's own path. ApiProvider.api creates the implementation and
 * ApiProvider.await runs the returned Call. Arguments are passed by position, so adding or moving
 * a header here means changing every caller's argument list.
 */
package com.bratedex.cybercube.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The API calls. Each one sends the request's nValue (the key of its encrypted body and of the
 * answer), the client's stored values as headers, and the encrypted, signed parameters as body.
 */
interface ApiService {

    @POST("api/user/login")
    fun login(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Same headers as login. Retrofit sends each non-null value as given, so an empty string from
     * storage goes out as an empty header rather than being dropped.
     */
    @POST("api/user/signup")
    fun signup(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Returns a Call that does nothing until it is run. A Call runs only once, so a retry needs a
     * new call to this method.
     */
    @POST("api/user/send_otp")
    fun sendOtp(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The Request-Time header carries the clock as a decimal count of milliseconds, as
     * doDailyReward and doSystemConf build it, not as a formatted date.
     */
    @POST("api/user/send_email_otp")
    fun sendEmailOtp(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Install-Time, unlike Request-Time, is the stored install time formatted by DateTimeUtils,
     * not the raw number.
     */
    @POST("api/user/verify_email_otp")
    fun verifyEmailOtp(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The parameters reach the server only inside the encrypted body; nothing goes into the query
     * string or form fields.
     */
    @POST("api/user/reset_password")
    fun resetPassword(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * A non-2xx status fails the Call with HttpException, which ApiProvider.await turns into a
     * ServerException. Errors the server reports with a 2xx status arrive as a code inside the
     * decrypted body instead.
     */
    @POST("api/user/change_password")
    fun changePassword(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Platform is the fixed text android, and Device comes from AppUtils.getDeviceInfo, as the Do*
     * callers fill them.
     */
    @POST("api/user/delete_account")
    fun deleteAccount(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Called by doDailyReward. The decrypted answer parses into DailyReward, and any code other
     * than 200 there becomes a BusinessException.
     */
    @POST("api/user/daily_reward")
    fun dailyReward(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Called by doSystemConf. The decrypted answer parses into SystemConf, where only code 200
     * counts as success.
     */
    @POST("api/system/conf")
    fun getSystemConf(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Runs on the same client and interceptor as the account calls, so it also follows the
     * alternate host once useAltHosts is set.
     */
    @POST("api/line/info")
    fun getLineInfo(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The 30-second read timeout applies to each read of the answer, not to the whole call, so a
     * slow but steady answer can take longer.
     */
    @POST("api/user/member_info")
    fun getMemberInfo(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * App-Package is the running context's packageName, so a build with another application id
     * sends a different value here.
     */
    @POST("api/line/node")
    fun getNodeInfo(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * N-Value must be the same nValue used to build the body, since the answer is decrypted with
     * it.
     */
    @POST("api/product/info")
    fun getProductInfo(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Share-Code and Recommend-Code go out with every call, including this one, taken from what
     * MmkvDataManager stores.
     */
    @POST("api/share/info")
    fun getShareInfo(
        @Header("N-Value") nValue: String,
        @Header("Client-Id") clientId: String,
        @Header("Share-Code") shareCode: String,
        @Header("Recommend-Code") recommendCode: String,
        @Header("User-Token") userToken: String,
        @Header("App-Version") appVersion: String,
        @Header("App-Package") applicationId: String,
        @Header("Install-Time") installTime: String,
        @Header("Request-Time") requestTime: String,
        @Header("Platform") platform: String,
        @Header("Device") device: String,
        @Body body: RequestBody
    ): Call<ResponseBody>
}
