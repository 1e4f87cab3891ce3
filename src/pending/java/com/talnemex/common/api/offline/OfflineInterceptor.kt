/*
 * Wraps each OkHttp call so failures are logged with the request URL and rethrown. Interrupted IO
 * and ApiError pass through unchanged, while other IOExceptions become CanceledException or
 * OfflineError.
 */
package com.talnemex.common.api.offline

import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.errors.CanceledException
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.Interceptor
import okhttp3.Response

object OfflineInterceptor : Interceptor {
    @Throws(ApiError::class, CanceledException::class, OfflineError::class, InterruptedIOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: InterruptedIOException) {
            Log.logException(e) { "InterruptedIOException in ${chain.request().url()}" }
            throw e
        } catch (e: ApiError) {
            Log.logException(e) { "ApiError(${e.status}) in ${chain.request().url()}" }
            throw e
        } catch (e: IOException) {
            Log.logException(e) { "IOException in ${chain.request().url()}" }
            // A message of exactly Canceled counts as a cancelled call, so ConnectionManager is
            // not told of an error.
            if (e.message == "Canceled") throw CanceledException()
            ConnectionManager.onConnectionError()
            throw OfflineError(e)
        } catch (e: Throwable) {
            Log.logException(e) { "Exception in ${chain.request().url()}" }
            throw e
        }
    }
}
