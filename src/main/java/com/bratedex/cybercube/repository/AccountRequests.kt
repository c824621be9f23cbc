/*
 * Each function wraps one call in a suspend lambda and returns it unrun. No network work starts
 * until the returned block is invoked. catching merges the two failure paths: a Result.failure
 * returned by the call passes through unchanged, and a thrown exception is logged and becomes one.
 * Cancellation is the only failure that still propagates as an exception.
 */
package com.bratedex.cybercube.repository

import com.bratedex.cybercube.model.DailyReward
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.model.LoginUser
import com.bratedex.cybercube.model.MemberInfo
import com.bratedex.cybercube.model.NoResult
import com.bratedex.cybercube.model.NodeInfo
import com.bratedex.cybercube.model.SystemConf
import kotlin.coroutines.cancellation.CancellationException
import unnamed.AppLog

/*
 * The request blocks that AccountRepository hands to RequestHelper.fireRequest. Each runs its call
 * in repository/Do*.kt or LineRepository, and what that call throws (ClientException,
 * ServerException, an answer that does not parse) comes back as a failed Result, which is what the
 * observers read.
 */

private val lineRepository = LineRepository()

/**
 * The block captures the map reference itself. If the caller passes a mutable map and changes it
 * before the block runs, the changed contents are sent.
 */
internal fun loginRequest(parameters: Map<String, String>): suspend () -> Result<LoginUser> =
    { catching { LoginRepository.doLogin(parameters) } }

internal fun signupRequest(parameters: Map<String, String>): suspend () -> Result<LoginUser> =
    { catching { LoginRepository.doSignup(parameters) } }

internal fun sendOtpRequest(parameters: Map<String, String>): suspend () -> Result<NoResult> =
    { catching { LoginRepository.doSendOtp(parameters) } }

internal fun sendEmailOtpRequest(parameters: Map<String, String>): suspend () -> Result<NoResult> =
    { catching { LoginRepository.doSendEmailOtp(parameters) } }

internal fun verifyEmailOtpRequest(parameters: Map<String, String>): suspend () -> Result<NoResult> =
    { catching { LoginRepository.doVerifyEmailOtp(parameters) } }

internal fun deleteAccountRequest(parameters: Map<String, String>): suspend () -> Result<NoResult> =
    { catching { LoginRepository.doDeleteAccount(parameters) } }

internal fun dailyRewardRequest(parameters: Map<String, String>): suspend () -> Result<DailyReward> =
    { catching { LoginRepository.doDailyReward(parameters) } }

internal fun systemConfRequest(parameters: Map<String, String>): suspend () -> Result<SystemConf> =
    { catching { LoginRepository.doSystemConf(parameters) } }

/**
 * The line calls share one LineRepository, created when this file's top-level state is first
 * initialized.
 */
internal fun lineInfoRequest(parameters: Map<String, String>): suspend () -> Result<LineInfo> =
    { catching { lineRepository.getLineInfo(parameters) } }

internal fun memberInfoRequest(parameters: Map<String, String>): suspend () -> Result<MemberInfo> =
    { catching { lineRepository.getMemberInfo(parameters) } }

internal fun nodeInfoRequest(parameters: Map<String, String>): suspend () -> Result<NodeInfo> =
    { catching { lineRepository.getNodeInfo(parameters) } }

/**
 * Being inline lets the call block be an ordinary suspend lambda at each call site.
 */
internal suspend inline fun <T> catching(call: suspend () -> Result<T>): Result<T> =
    try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.warn("request failed: $e")
        Result.failure(e)
    }
