/*
 * Intercepts OkHttp calls and retries idempotent requests on network failure or on a 429 or 5xx
 * response. Once retries are used up, or the request is not retryable, a non-success response
 * becomes a thrown ApiError and a network failure becomes an OfflineError.
 * AuthSessionExpiredException and cancellations are rethrown at once, without retry or wrapping.
 * The wait between attempts comes from Retry-After, or else from jittered exponential backoff. It
 * blocks the calling thread.
 */
package by.a1.common.api.errors

import by.a1.common.api.json.GSON
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.response.BaseServerResponseImpl
import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import toothpick.InjectConstructor
import kotlin.random.Random

@InjectConstructor
class ThrowApiErrorInterceptor : Interceptor {
    companion object {
        private const val MAX_RETRIES = 2
        private const val BASE_DELAY_MS = 300L
        private const val MAX_DELAY_MS = 3000L

        /**
         * POST and PATCH are absent, so they get exactly one attempt.
         */
        private val IDEMPOTENT_METHODS = setOf("GET", "HEAD", "OPTIONS", "PUT", "DELETE")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val idempotent = chain.request().isIdempotent()
        var lastException: IOException? = null

        // 0..MAX_RETRIES means up to three attempts in total.
        for (attempt in 0..MAX_RETRIES) {
            val response = try {
                chain.proceed(chain.request())
            } catch (e: AuthSessionExpiredException) {
                throw e
            } catch (e: IOException) {
                lastException = e
                if (e.isCanceled()) throw e
                null
            }

            if (response != null) {
                if (response.isSuccessful) return response
                if (idempotent && response.isRetryable() && attempt < MAX_RETRIES) {
                    val retryDelay = response.retryAfterMs() ?: backoffMs(attempt + 1)
                    // Closing the rejected response before sleeping releases its connection; only
                    // the final failed response is parsed.
                    response.close()
                    sleep(retryDelay)
                } else {
                    throw parse(response)
                }
            } else {
                if (idempotent && attempt < MAX_RETRIES) {
                    sleep(backoffMs(attempt + 1))
                } else {
                    throw OfflineError(lastException ?: IOException("Network error"))
                }
            }
        }

        throw OfflineError(lastException ?: IOException("Network error"))
    }

    private fun Request.isIdempotent(): Boolean = method in IDEMPOTENT_METHODS

    private fun Response.isRetryable(): Boolean = code == 429 || code in 500..599

    private fun Response.retryAfterMs(): Long? =
        header("Retry-After")?.toLongOrNull()?.times(1000)

    // Exponential backoff capped at MAX_DELAY_MS: half of the delay is fixed, the other half is random jitter.
    private fun backoffMs(attempt: Int): Long {
        // Attempt 1: base 300, delay 150..300 ms. Attempt 2: base 600, delay 300..600 ms. Attempt
        // 5: base 4800 capped to 3000, delay 1500..3000 ms.
        val base = BASE_DELAY_MS shl (attempt - 1)
        val capped = minOf(base, MAX_DELAY_MS)
        val jitter = Random.nextLong(0L, (capped / 2) + 1)
        return capped / 2 + jitter
    }

    private fun IOException.isCanceled(): Boolean {
        // OfflineInterceptor turns OkHttp's "Canceled" into CanceledException, which has no message.
        // The message check also catches IOExceptions reporting "Canceled" that are not
        // InterruptedIOException.
        return this is CanceledException ||
                (this is java.io.InterruptedIOException && this !is java.net.SocketTimeoutException) ||
                message?.lowercase()?.contains("canceled") == true
    }

    @Throws(IOException::class)
    private fun sleep(ms: Long) {
        try {
            Thread.sleep(ms)
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so callers up the stack can still see the interruption.
            Thread.currentThread().interrupt()
            throw IOException("Interrupted during retry backoff", e)
        }
    }

    @Throws(IOException::class)
    fun parse(response: Response): ApiError {
        // Reads the whole body; if it is not valid JSON, errors, popup and messageText stay null
        // but rawBody is kept.
        val rawBody = response.body?.string()
        val parsed = runCatching {
            GSON.fromJson(rawBody, BaseServerResponseImpl::class.java)
        }.getOrNull()
        // Retrofit tags the request with the interface method; without that tag, apiClass and
        // apiMethod are null and no stack frame is prepended.
        val invocation = response.request.tag(Invocation::class.java)
        return ApiError(
            origin = null,
            status = response.code,
            errors = parsed?.errorsSet,
            popup = parsed?.meta?.popup,
            messageText = parsed?.errorsList?.firstOrNull()?.title,
            url = response.request.url.toString(),
            rawBody = rawBody,
            httpMethod = response.request.method,
            apiClass = invocation?.method()?.declaringClass?.name,
            apiMethod = invocation?.method()?.name
        )
    }
}
