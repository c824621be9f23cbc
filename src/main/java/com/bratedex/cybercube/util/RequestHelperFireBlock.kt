/*
 * Runs a suspend request inside a LiveData builder and shows a loading dialog around it when a
 * handler is given. Thrown exceptions become a failed Result carrying a user-facing message, which
 * is emitted.
 */
package com.bratedex.cybercube.util

import androidx.lifecycle.LiveDataScope
import com.bratedex.cybercube.R
import com.bratedex.cybercube.exception.ClientException
import com.bratedex.cybercube.exception.ServerException
import com.bratedex.cybercube.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppContextHolder
import unnamed.LoadingDialogHelper
import unnamed.LoadingHandler

private suspend fun LiveDataScope<Result<Any?>>.fireBlock(
    block: suspend () -> Result<Any>,
    loadingHandler: LoadingHandler? = null
) {
    // 显示加载动画
    withContext(Dispatchers.Main) {
        loadingHandler?.let {
            // The handler must really be a BaseActivity, or this cast throws ClassCastException.
            LoadingDialogHelper.show(it as BaseActivity)
        }
    }

    // 执行网络请求
    val result = try {
        block()
    } catch (e: Exception) {
        val errorMsg = when (e) {
            is ClientException -> {
                AppContextHolder.appContext().getString(R.string.error_network)
            }

            is ServerException -> {
                AppContextHolder.appContext().getString(R.string.error_server)
            }

            else -> e.message ?: AppContextHolder.appContext().getString(R.string.unknown_error)
        }
        // Only the message survives, and the original exception and its type are dropped.
        Result.failure(Exception(errorMsg))
    }

    // 隐藏加载动画
    withContext(Dispatchers.Main) {
        loadingHandler?.let {
            LoadingDialogHelper.dismiss()
        }
    }

    // Emitted after the dialog is dismissed, so observers never see the result while it is still
    // showing.
    emit(result)
}
