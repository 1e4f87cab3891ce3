/*
 * Sits in the OkHttp chain and turns IO failures into typed errors. Timeouts and interrupts,
 * ApiError, and cancels each pass through without touching offline mode. Every other IOException
 * marks the app offline and is rethrown as OfflineError.
 */
package com.talnemex.api

import com.talnemex.utils.OfflineModeManager

import java.io.IOException
import java.io.InterruptedIOException

import okhttp3.Interceptor
import okhttp3.Response

object OfflineInterceptor : Interceptor {

    /**
     * Only IOException is caught, so other throwables leave the chain unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            // ApiError must be checked before the else branch, because it is an IOException too
            // and would otherwise be reported as going offline.
            when (e) {
                is InterruptedIOException -> throw e
                is ApiError -> throw e
                else -> {
                    // An exception whose message is exactly "Canceled" becomes a CanceledException
                    // and does not switch on offline mode.
                    if (e.message == "Canceled") {
                        throw CanceledException()
                    } else {
                        // Offline mode is signalled before the throw, and the original exception
                        // is kept as the cause.
                        OfflineModeManager.onOfflineDetected()
                        throw OfflineError(e)
                    }
                }
            }
        }
    }
}
