/*
 * Fetches line, member and node data from the backend through three suspend functions that share
 * one pipeline: sign the caller's parameters, send them along with identity values from
 * MmkvDataManager and app and device details, decrypt the response bytes, and parse the JSON with
 * Gson. A code of 200 becomes Result.success, 6666 becomes a BusinessKickedException failure, and
 * any other code becomes a BusinessException failure. Exceptions thrown by the call, decryption or
 * the !! reads are not caught here, so they reach the caller instead of a Result failure.
 */
package com.bratedex.cybercube.repository

import com.google.gson.Gson
import com.bratedex.cybercube.exception.BusinessException
import com.bratedex.cybercube.exception.BusinessKickedException
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.model.MemberInfo
import com.bratedex.cybercube.model.NodeInfo
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.DateTimeUtils

/**
 * Holds no state; each call reads stored values afresh and creates its own Gson instance.
 */
class LineRepository {
    /**
     * 获取线路信息
     */
    suspend fun getLineInfo(parameters: Map<String, String>): Result<LineInfo> {
        AppLog.d("getLineInfo request :$parameters")
        // The nValue from this one requestData is sent as the first argument and later passed to
        // decryptResponse, so both steps must use the same requestData.
        val requestData = RequestHelper.buildSignedRequest(parameters)
        // Arguments are positional and must follow the order of ApiProvider.api.getLineInfo.
        // Client id, share code, recommend code, token and install time must already be stored, or
        // !! throws a NullPointerException. The timestamp is the current epoch milliseconds as a
        // string.
        val encryptedBytes = ApiProvider.await(
            ApiProvider.api.getLineInfo(
                requestData.nValue,
                MmkvDataManager.getClientId()!!,
                MmkvDataManager.getShareCode()!!,
                MmkvDataManager.getRecommendCode()!!,
                MmkvDataManager.getUserToken()!!,
                AppUtils.getAppVersionName(AppContextHolder.getContext()),
                AppContextHolder.getContext().packageName,
                DateTimeUtils.formatDate(MmkvDataManager.getInstallTime()!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                requestData.body
            )
        ).bytes()

        // 后端返回的是加密数据，需要解密
        val jsonString = RequestHelper.decryptResponse(requestData.nValue, encryptedBytes)
        AppLog.d("getLineInfo response :$jsonString")
        val lineInfo = Gson().fromJson(jsonString, LineInfo::class.java)
        // Only code 200 counts as success; for example, code 6666 yields BusinessKickedException
        // and code 500 yields BusinessException, both carrying the server message.
        return if (lineInfo.code == 200) {
            Result.success(lineInfo)
        } else {
            AppLog.w("response code: ${lineInfo.code} message: ${lineInfo.message}")
            if (lineInfo.code == 6666) {
                Result.failure(BusinessKickedException(lineInfo.message))
            } else {
                Result.failure(BusinessException(lineInfo.message))
            }
        }
    }

    /**
     * 获取会员信息
     */
    suspend fun getMemberInfo(parameters: Map<String, String>): Result<MemberInfo>{
        AppLog.d("getMemberInfo request :$parameters")
        // Same signing, header and decryption sequence as getLineInfo, differing only in the
        // endpoint and the MemberInfo type.
        val requestData = RequestHelper.buildSignedRequest(parameters)
        val encryptedBytes = ApiProvider.await(
            ApiProvider.api.getMemberInfo(
                requestData.nValue,
                MmkvDataManager.getClientId()!!,
                MmkvDataManager.getShareCode()!!,
                MmkvDataManager.getRecommendCode()!!,
                MmkvDataManager.getUserToken()!!,
                AppUtils.getAppVersionName(AppContextHolder.getContext()),
                AppContextHolder.getContext().packageName,
                DateTimeUtils.formatDate(MmkvDataManager.getInstallTime()!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                requestData.body
            )
        ).bytes()

        // 后端返回的是加密数据，需要解密
        val jsonString = RequestHelper.decryptResponse(requestData.nValue, encryptedBytes)
        AppLog.d("getMemberInfo response :$jsonString")
        val memberInfo = Gson().fromJson(jsonString, MemberInfo::class.java)
        // Same code mapping as getLineInfo: 200 succeeds, 6666 fails with BusinessKickedException,
        // anything else with BusinessException.
        return if (memberInfo.code == 200) {
            Result.success(memberInfo)
        } else {
            AppLog.w("response code: ${memberInfo.code} message: ${memberInfo.message}")
            if (memberInfo.code == 6666) {
                Result.failure(BusinessKickedException(memberInfo.message))
            } else {
                Result.failure(BusinessException(memberInfo.message))
            }
        }
    }

    /**
     * 获取节点信息
     */

    suspend fun getNodeInfo(parameters: Map<String, String>): Result<NodeInfo> {
        AppLog.d("getNodeInfo request :$parameters")
        // Same request and decryption steps as the other two methods, calling getNodeInfo and
        // parsing into NodeInfo.
        val requestData = RequestHelper.buildSignedRequest(parameters)
        val encryptedBytes = ApiProvider.await(
            ApiProvider.api.getNodeInfo(
                requestData.nValue,
                MmkvDataManager.getClientId()!!,
                MmkvDataManager.getShareCode()!!,
                MmkvDataManager.getRecommendCode()!!,
                MmkvDataManager.getUserToken()!!,
                AppUtils.getAppVersionName(AppContextHolder.getContext()),
                AppContextHolder.getContext().packageName,
                DateTimeUtils.formatDate(MmkvDataManager.getInstallTime()!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                requestData.body
            )
        ).bytes()

        // 后端返回的是加密数据，需要解密
        val jsonString = RequestHelper.decryptResponse(requestData.nValue, encryptedBytes)
        AppLog.d("getNodeInfo response :$jsonString")
        val nodeInfo = Gson().fromJson(jsonString, NodeInfo::class.java)
        return if (nodeInfo.code == 200) {
            Result.success(nodeInfo)
        } else {
            AppLog.w("response code: ${nodeInfo.code} message: ${nodeInfo.message}")
            // Checking 6666 before the generic branch gives this case its own exception type,
            // which callers can tell apart from other failures.
            if (nodeInfo.code == 6666) {
                Result.failure(BusinessKickedException(nodeInfo.message))
            } else {
                Result.failure(BusinessException(nodeInfo.message))
            }
        }
    }
}
