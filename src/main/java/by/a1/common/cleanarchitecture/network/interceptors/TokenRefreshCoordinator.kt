/*
 * Shares one access-token refresh among all concurrent callers and retries it on network failure.
 * refreshOnce creates or joins a single Deferred under the mutex, and the Deferred runs in the
 * injected scope. It awaits that Deferred and then clears it, so a later expiry starts a new
 * refresh and does not reuse the old result. The shared work is attemptRefreshWithRetry, which
 * reads the refresh token from the session repository and passes it to a fresh use case, waiting
 * between attempts after I/O errors.
 */
package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.api.errors.ApiError
import by.a1.common.cleanarchitecture.domain.usecase.RefreshTokenUseCase
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.inject.Provider
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.InjectConstructor

@InjectConstructor
class TokenRefreshCoordinator(
    private val sessionRepository: SessionRepository,
    private val refreshTokenUseCaseProvider: Provider<RefreshTokenUseCase>,
    private val scope: CoroutineScope,
) {
    private val mutex = Mutex()

    // Shared in-flight refresh, so concurrent callers wait on a single request.
    private var refreshDeferred: Deferred<Result<AccessToken>>? = null

    suspend fun refreshOnce(): Result<AccessToken> {
        val deferred = mutex.withLock {
            refreshDeferred
                ?: scope
                    .async {
                        attemptRefreshWithRetry()
                    }.also { refreshDeferred = it }
        }

        return try {
            deferred.await()
        } finally {
            mutex.withLock {
                // The identity check stops a caller that finishes late from clearing a newer
                // Deferred that another caller has already started.
                if (refreshDeferred === deferred) {
                    refreshDeferred = null
                }
            }
        }
    }

    // Only I/O failures are retried; API errors and a missing refresh token fail immediately.
    private suspend fun attemptRefreshWithRetry(): Result<AccessToken> {
        var attempt = 0
        while (true) {
            val result = runCatching {
                // The token is read again on every attempt, so a retry uses whatever the
                // repository holds at that moment.
                val refreshToken = sessionRepository.accessTokenValue?.refreshToken
                if (refreshToken.isNullOrBlank()) {
                    throw NoRefreshTokenException()
                }
                refreshTokenUseCaseProvider.get().refreshToken(refreshToken)
            }

            // A success returns at once; only failures continue down the loop.
            val error = result.exceptionOrNull() ?: return result
            // Cancellation is rethrown instead of being returned as a failed Result, so the
            // coroutine still cancels as expected.
            if (error is CancellationException) {
                throw error
            }

            if (error is ApiError || error is NoRefreshTokenException) {
                return result
            }
            // Any other non-I/O exception is also returned as a failure without a retry.
            if (error !is IOException) {
                return result
            }
            attempt += 1

            // With MAX_RETRIES at 3 there are at most three calls: the first and second I/O
            // failures each wait, and the third failure is returned.
            if (attempt >= MAX_RETRIES) {
                return Result.failure(error)
            }

            val delayMs = computeBackoffDelay(attempt)

            delay(delayMs)
        }
    }

    // Exponential backoff capped at 3 s, using half of it plus random jitter up to the other half.
    private fun computeBackoffDelay(attempt: Int): Long {
        // Example: attempt 1 gives a base of 500 and a delay of 250–500 ms; attempt 2 gives a base
        // of 1000 and a delay of 500–1000 ms.
        val base = (500L shl (attempt - 1)).coerceAtMost(3_000L)
        val jitterMax = base / 2
        return base / 2 + Random.nextLong(0L, jitterMax + 1)
    }

    companion object {
        private const val MAX_RETRIES = 3
    }
}
