/*
 * Builds the shared parameters, signature and encrypted body for the app's HTTP requests, decrypts
 * replies, and wraps suspend work in LiveData. buildCommonParams returns a string map that can
 * feed buildSignedRequest. That function signs the map with buildSignatures, serialises it to
 * JSON, and encrypts it in CTR mode under a fresh random nonce. The returned RequestData carries
 * the nonce beside the body. decryptResponse takes a nonce string and the response bytes and
 * recovers the text. fireRequest stands apart from this chain and only reports progress through an
 * optional LoadingHandler.
 */
package com.bratedex.cybercube.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.bratedex.cybercube.model.RequestData
import com.bratedex.cybercube.storage.MmkvDataManager
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AppUtils
import unnamed.DateTimeUtils
import unnamed.LoadingHandler
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.SortKeyComparator
import unnamed.onStart

object RequestHelper {

    /**
     * 请求封装
     */
    fun <T> fireRequest(dispatcher: CoroutineDispatcher, loadingHandler: LoadingHandler?, block: suspend () -> T): LiveData<T> =
        liveData(dispatcher) {
            //这里会创建一个LiveData
            try {
                // The handler hears onStart before block runs, and the finally below makes onEnd
                // follow whether block returned or threw.
                if (loadingHandler != null) loadingHandler.onStart()
                val result = block()
                emit(result)
            } catch (e: Exception) {
                // The exception message goes to onError, and string interpolation turns a missing
                // message into the text "null". The LiveData still emits, so observers receive
                // null rather than nothing.
                if (loadingHandler != null) loadingHandler.onError("${e.message}")
                @Suppress("UNCHECKED_CAST")
                emit(null as T)
            } finally {
                if (loadingHandler != null) loadingHandler.onEnd()
            }
        }

    /**
     * 创建最初的请求数据
     */
    fun buildCommonParams(context: Context): MutableMap<String, String> {
        // Any value missing from MmkvDataManager becomes an empty string, so each of these keys is
        // always present in the map.
        val clientId = MmkvDataManager.getClientId()
        return mutableMapOf<String, String>().apply {
            put("uuid", clientId ?: "")
            put("code", MmkvDataManager.getShareCode() ?: "")
            put("recomm_code", MmkvDataManager.getRecommendCode() ?: "")
            put("token", MmkvDataManager.getUserToken() ?: "")
            put("version", AppUtils.getAppVersionName(context))
            put("package_name", context.packageName)
            put("platform", "android")
            put("install_time", DateTimeUtils.formatDate(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime))
            // Sends "true" when some installed activity can handle a VIEW intent for this URI
            // scheme, otherwise "false".
            put(
                "has_ap",
                (Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(context.packageManager) != null).toString()
            )
            put("has_wp", (Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")).resolveActivity(context.packageManager) != null).toString())
            // The first entry of SUPPORTED_ABIS is the device's preferred ABI; an empty array
            // falls back to "Unknown".
            val abi = Build.SUPPORTED_ABIS.firstOrNull() ?: "Unknown"
            put("device_abi", abi)
            put("device_brand", AppUtils.getDeviceInfo())
            // 依次根据 SIM 国家码、系统地区、时区、系统语言、运营商代码和运营商名称判断是否在中国
            var isChina = false
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A thrown exception counts as a failed check, and the chain of tests moves on.
            val isCnNetwork = try {
                tm.networkCountryIso.equals("cn", ignoreCase = true)
            } catch (_: Exception) {
                false
            }
            if (!isCnNetwork && !Locale.getDefault().country.equals("CN", ignoreCase = true)) {
                // The checks run in order, and the first one that matches sets isChina to true.
                // For example, a device with an en_US locale but the Asia/Shanghai time zone is
                // flagged here, and the locale and operator tests are skipped.
                if (!TimeZone.getDefault().id.startsWith("Asia/Shanghai") &&
                    !TimeZone.getDefault().id.startsWith("Asia/Urumqi") &&
                    !TimeZone.getDefault().id.startsWith("Asia/Chongqing")
                ) {
                    var hasZh = false
                    // API 24 added the configured locale list; older releases expose only the
                    // single configuration locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val locales = context.resources.configuration.locales
                        for (i in 0 until locales.size()) {
                            if (locales[i].language == "zh") {
                                hasZh = true
                                break
                            }
                        }
                    } else {
                        hasZh = context.resources.configuration.locale.language == "zh"
                    }
                    if (!hasZh) {
                        val operator = try {
                            tm.networkOperator
                        } catch (_: Exception) {
                            null
                        }
                        // networkOperator is MCC plus MNC, so its first three digits are the
                        // mobile country code. An empty string, as on a device without service,
                        // fails this test.
                        if (operator != null && (operator.startsWith("460"))) {
                            isChina = true
                        } else {
                            val operatorName = try {
                                tm.networkOperatorName.lowercase(Locale.ROOT)
                            } catch (_: Exception) {
                                null
                            }
                            // The name is lower-cased with Locale.ROOT, so "China Mobile" and
                            // "CHINA" both match; a null name from an exception gives false.
                            isChina = operatorName?.contains("china") == true ||
                                    operatorName?.contains("中国") == true
                        }
                    } else {
                        isChina = true
                    }
                } else {
                    isChina = true
                }
            } else {
                isChina = true
            }
            put("from_china", isChina.toString())
            // The timestamp is taken per call, so the signature changes on each request even when
            // every other value is the same.
            put("request_time", System.currentTimeMillis().toString())
            put("protocols", "1")
            put("language", Locale.getDefault().language)
        }
    }

    /**
     * 构建请求数据
     */
    fun buildSignedRequest(
        parameters: Map<String, Any>,
    ): RequestData {
        // A copy, so that adding the sign leaves the caller's map alone.
        val params: MutableMap<String, Any> = parameters.toMutableMap()
        // For {a=1, b=2}, if the comparator places a before b, the signed string is "a1b2"
        // followed by the salt.
        val signStr = buildSignatures(params) + "SIGN_SALT_PLACEHOLDER"
        // MD5 签名，十六进制结果补齐到 32 位
        val digest = MessageDigest.getInstance("MD5").digest(signStr.toByteArray(Charsets.UTF_8))
        // BigInteger(1, …) reads the digest as positive, and toString(16) drops leading zeros. A
        // digest starting with byte 0x0a yields 31 hex digits, and padStart restores the missing
        // '0'.
        val sign = BigInteger(1, digest).toString(16).padStart(32, '0')
        params["sign"] = sign
        // A random 16-character CTR nonce
        val random: Random = SecureRandom()
        val nonce = StringBuilder(16).apply {
            // Each of the 16 characters is drawn by SecureRandom from KEY_CHARS.
            repeat(16) { append(AppUtils.KEY_CHARS[random.nextInt(AppUtils.KEY_CHARS.length)]) }
        }.toString()
        val nonceBytes = nonce.toByteArray(Charsets.UTF_8)
        val requestJson = Gson().toJson(params)
        val plainBytes = requestJson.toByteArray(Charsets.UTF_8)
        // CTR mode keeps the length unchanged, so the output buffer is sized to the plaintext.
        val encryptedData = ByteArray(plainBytes.size)
        SecurityUtils.encryptAESWhiteboxCTR(nonceBytes, plainBytes, plainBytes.size, encryptedData)
        val requestBody = encryptedData.toRequestBody("application/octet-stream".toMediaTypeOrNull())
        // The random nonce travels with the body. decryptResponse turns a nonce string into bytes
        // the same way, via UTF-8.
        return RequestData(nonce, requestBody)
    }

    /**
     * 构建参数签名
     */
    private fun buildSignatures(
        params: MutableMap<String, Any>
    ): String {
        // Key and value are concatenated with no separator after sorting. The sign entry is added
        // only afterwards, so it never signs itself.
        return params.toList()
            .sortedWith(SortKeyComparator(2))
            .joinToString(transform = { "${it.first}${it.second}" }, separator = "")
    }

    /**
     * 解密数据
     */
    fun decryptResponse(nValue: String, responseBody: ByteArray): String {
        val decryptedData = ByteArray(responseBody.size)
        // Mirrors the encryption path, with the same UTF-8 nonce bytes and a same-length output
        // buffer, and then decodes the result as UTF-8.
        SecurityUtils.decryptAESWhiteboxCTR(
            nValue.toByteArray(Charsets.UTF_8), responseBody, responseBody.size, decryptedData
        )
        return String(decryptedData, Charsets.UTF_8)
    }

}
