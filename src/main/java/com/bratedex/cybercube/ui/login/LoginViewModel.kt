/*
 * Turns login, signup, OTP and account-deletion requests into LiveData results from
 * AccountRepository. Public methods assemble a parameter map and assign it to an input LiveData,
 * and the paired switchMap result forwards that map to the repository. Each result follows only
 * the repository LiveData for the latest map assigned to its input.
 */
package com.bratedex.cybercube.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.bratedex.cybercube.model.LoginUser
import com.bratedex.cybercube.model.NoResult
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder

/**
 * Requests are driven by the input LiveData fields: assigning a map to one starts the matching
 * repository call. A recreated screen points [activity] at itself; the retained model keeps no
 * dead one.
 */
class LoginViewModel(var activity: BaseActivity) : ViewModel() {

    /**
     * Each value is one complete request map; setting a new one drops the result source of the
     * previous request.
     */
    val sendOtpInput = MutableLiveData<MutableMap<String, String>>()
    val signupInput = MutableLiveData<MutableMap<String, String>>()
    val loginInput = MutableLiveData<MutableMap<String, String>>()
    val deleteAccountInput = MutableLiveData<MutableMap<String, String>>()

    /**
     * The lambda reads the activity property when it runs, so a request uses whichever activity is
     * assigned at that moment. It runs on each new input value, but only while the result has an
     * active observer.
     */
    val sendOtpResult: LiveData<Result<NoResult>> = sendOtpInput.switchMap {
        AccountRepository.doSendOtp(it, activity)
    }
    val signupResult: LiveData<Result<LoginUser>> = signupInput.switchMap {
        AccountRepository.doSignup(it, activity)
    }
    val loginResult: LiveData<Result<LoginUser>> = loginInput.switchMap {
        AccountRepository.doLogin(it, activity)
    }
    val deleteAccountResult: LiveData<Result<NoResult>> = deleteAccountInput.switchMap {
        AccountRepository.doDeleteAccount(it, activity)
    }

    /**
     * No method in this class fills these two inputs, so a caller assigns the map itself.
     */
    val emailOtpInput = MutableLiveData<MutableMap<String, String>>()
    val emailOtpResult: LiveData<Result<NoResult>> = emailOtpInput.switchMap { AccountRepository.doSendEmailOtp(it, activity) }
    val verifyEmailOtpInput = MutableLiveData<MutableMap<String, String>>()
    val verifyEmailOtpResult: LiveData<Result<NoResult>> = verifyEmailOtpInput.switchMap { AccountRepository.doVerifyEmailOtp(it, activity) }

    /**
     * Keys set here override any entries with the same name that the common parameters already
     * contain.
     */
    fun deleteAccount(username: String, password: String, otpcode: String) {
        deleteAccountInput.value = RequestHelper.buildCommonParams(AppContextHolder.getAppContext()).apply {
            this["username"] = username
            this["password"] = password
            this["otpcode"] = otpcode
        }
    }

    /**
     * The invite code is sent under the "recomm_code" key.
     */
    fun login(username: String, password: String, otpcode: String, inviteCode: String) {
        loginInput.value = RequestHelper.buildCommonParams(AppContextHolder.getAppContext()).apply {
            this["username"] = username
            this["password"] = password
            this["otpcode"] = otpcode
            this["recomm_code"] = inviteCode
        }
    }

    /**
     * The signup request's shareCode goes out under "recomm_code", the same key that login uses
     * for its invite code.
     */
    fun performSignup(request: SignupRequest) {
        signupInput.value = RequestHelper.buildCommonParams(AppContextHolder.getAppContext()).apply {
            this["username"] = request.username
            this["password"] = request.password
            this["confirm_password"] = request.confirmPassword
            this["recomm_code"] = request.shareCode
            this["uuid"] = request.uuid
        }
    }
}
