/*
 * An OkHttp interceptor that logs each failed request with its URL and rethrows the error. Only a
 * plain IOException is turned into OfflineError and reported to ConnectionManager.
 */
package by.a1.common.api.offline

import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.CanceledException
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.Interceptor
import okhttp3.Response

object OfflineInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (err: InterruptedIOException) {
            Log.e(err) { "InterruptedIOException in ${chain.request().url}" }
            throw err
        } catch (err: ApiError) {
            Log.e(err) { "ApiError(${err.status}) in ${chain.request().url}" }
            throw err
        } catch (err: IOException) {
            Log.e(err) { "IOException in ${chain.request().url}" }
            // OkHttp reports a cancelled call as an IOException with the message "Canceled"; it
            // becomes CanceledException rather than offline mode.
            if (err.message == "Canceled") {
                throw CanceledException()
            }
            // Any other IOException counts as lost connectivity, and the OfflineError it becomes
            // is what runIfOnline catches.
            ConnectionManager.noConnectionDetected()
            throw OfflineError(err)
        } catch (e: Throwable) {
            Log.e(e) { "Exception in ${chain.request().url}" }
            throw e
        }
    }
}
