/*
 * Runs one active content-preparation request for the player at a time and publishes its progress
 * as a StateFlow of Idle, Loading, Success or Error. launch cancels any earlier job, bumps a
 * token, opens a telemetry attempt, then calls prepareContent up to three times on the IO
 * dispatcher, waiting with jittered backoff between retryable failures. Before it publishes
 * anything, the coroutine checks the request id and the token, so a superseded run neither changes
 * state nor calls callbacks. cancel abandons the attempt, invalidates the token and resets the
 * state to Idle.
 */
package by.a1.androidTv.newscreens.player

import android.util.Log
import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.AuthSessionExpiredException
import by.a1.common.player.PlayerAuthRecoveryHandlerImpl
import by.a1.common.player.analytics.ContentStartAttempt
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.analytics.ContentStartTrigger
import by.a1.common.player.analytics.abandonAttempt
import by.a1.common.player.analytics.completeAttempt
import by.a1.common.player.analytics.failAttempt
import by.a1.common.player.analytics.startAttempt
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.usecases.PreparePlayerContent
import com.talnemex.utils.LogTv
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import toothpick.InjectConstructor

/**
 * Контроллер загрузки контента для плеера через [PreparePlayerContent].
 * Повторяет сетевые, 5xx и 429 ошибки с экспоненциальной задержкой и jitter. Устаревшие
 * запуски отбрасываются по идентификатору запроса и токену запуска.
 */
@InjectConstructor
class PlayerLaunchController(
    private val preparePlayerContent: PreparePlayerContent,
    private val authRecoveryHandler: PlayerAuthRecoveryHandlerImpl,
    private val contentStartTelemetry: ContentStartTelemetry,
) {
    /**
     * SupervisorJob keeps a failed launch from cancelling the scope. Main dispatching keeps the
     * mutable fields below on one thread, while only prepareContent moves to IO.
     */
    private val launchScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var launchJob: Job? = null
    private var currentRequestId: String? = null
    /**
     * Incremented by every launch and cancel. A coroutine captures its value at start and stops
     * once the value has moved on, even if the same content id is requested again.
     */
    private var launchToken: Long = 0L
    /**
     * Telemetry attempt for the latest launch. It is abandoned on cancel or when a new launch
     * replaces one still loading.
     */
    private var currentAttempt: ContentStartAttempt? = null

    private val mutableLaunchState = MutableStateFlow<PlayerLaunchState>(PlayerLaunchState.Idle)
    val launchState: StateFlow<PlayerLaunchState> = mutableLaunchState.asStateFlow()

    fun cancel() {
        contentStartTelemetry.abandonAttempt(currentAttempt, "launch_cancelled")
        currentAttempt = null
        launchJob?.cancel()
        launchJob = null
        currentRequestId = null
        // Bumping the token makes an in-flight coroutine drop a result that arrives after this
        // call.
        launchToken++
        authRecoveryHandler.setCurrentRequest(null)
        mutableLaunchState.value = PlayerLaunchState.Idle
    }

    fun isLoading(): Boolean = mutableLaunchState.value is PlayerLaunchState.Loading

    /**
     * Shortcut for a TV channel request with force left false, so a repeated call while that
     * channel is loading is ignored.
     */
    fun launchChannel(channelId: String, trigger: ContentStartTrigger, onSuccess: (PlayerContentData) -> Unit, onError: (String) -> Unit) {
        launch(PlayerLaunchRequest.Tv(channelId), trigger = trigger, onSuccess = onSuccess, onError = onError)
    }

    fun launch(
        request: PlayerLaunchRequest,
        force: Boolean = false,
        trigger: ContentStartTrigger = ContentStartTrigger.USER,
        onSuccess: (PlayerContentData) -> Unit,
        onError: (String) -> Unit,
    ) {
        val contentId = request.contentId
        // Deduplicates only an identical id that is still Loading. Once it has succeeded or
        // failed, the same id starts a new launch, and force always does.
        if (!force && currentRequestId == contentId && mutableLaunchState.value is PlayerLaunchState.Loading) {
            Log.d(TAG, "Same content already loading, skipping: $contentId")
            return
        }

        // The token is advanced before the old job is cancelled, so the old coroutine fails its
        // token check even if it resumes before it sees the cancellation.
        launchToken++
        val token = launchToken
        val previousJob = launchJob
        if (previousJob != null && previousJob.isActive) {
            Log.d(TAG, "Cancelling previous launch for new request: $contentId")
            previousJob.cancel()
        }

        // Only a launch still Loading is abandoned. A finished attempt was already completed or
        // failed.
        if (mutableLaunchState.value is PlayerLaunchState.Loading) {
            contentStartTelemetry.abandonAttempt(currentAttempt, "launch_cancelled")
        }
        currentRequestId = contentId
        mutableLaunchState.value = PlayerLaunchState.Loading
        val attempt = contentStartTelemetry.startAttempt(request, trigger)
        currentAttempt = attempt

        launchJob = launchScope.launch {
            LogTv.d(TAG, "Launching player with request: $request")

            var lastError: Throwable? = null
            var lastAttemptNumber = 0
            for (attemptIndex in 0 until RETRY_LIMIT) {
                // Checked before every attempt, including after a backoff delay, so a replaced
                // request never calls prepareContent again.
                if (currentRequestId != contentId || launchToken != token) {
                    LogTv.d(TAG, "Request $contentId superseded before attempt ${attemptIndex + 1}")
                    return@launch
                }
                val attemptNumber = attemptIndex + 1
                try {
                    // Подготовка контента выполняется на Dispatchers.IO.
                    val data = withContext(Dispatchers.IO) {
                        preparePlayerContent.prepareContent(request)
                    }
                    // prepareContent may finish after a newer launch or a cancel. The result is
                    // then discarded without touching state, telemetry or callbacks.
                    if (currentRequestId != contentId || launchToken != token) {
                        LogTv.d(TAG, "Request $contentId superseded, ignoring result")
                        return@launch
                    }
                    LogTv.d(TAG, "Content prepared successfully: $contentId (attempt $attemptNumber)")
                    // The auth recovery handler gets the request only after success. cancel clears
                    // it again.
                    authRecoveryHandler.setCurrentRequest(request)
                    contentStartTelemetry.completeAttempt(attempt, attemptNumber)
                    mutableLaunchState.value = PlayerLaunchState.Success(data)
                    onSuccess(data)
                    return@launch
                } catch (e: CancellationException) {
                    LogTv.d(TAG, "Launch cancelled for: $contentId")
                    return@launch
                } catch (e: Exception) {
                    lastError = e
                    lastAttemptNumber = attemptNumber

                    val isRetryable = isRetryableError(e)
                    val hasNextAttempt = attemptIndex < RETRY_LIMIT - 1
                    // Stops retrying on an expired session, on a non-retryable error, or after the
                    // third attempt, and falls through to error dispatch.
                    if (e is AuthSessionExpiredException || !isRetryable || !hasNextAttempt) break

                    // Attempts 1 and 2 lead to delays computed for 1 and 2, so with three attempts
                    // at most two waits occur.
                    val delayMs = computeRetryDelay(attemptIndex + 1)
                    if (e is IOException && !isServerRetryError(e)) {
                        LogTv.d(TAG, "Network error on attempt $attemptNumber, retrying in ${delayMs}ms: ${e.message}")
                    }
                    delay(delayMs)
                }
            }

            // Error dispatch repeats the staleness check so a superseded run reports nothing.
            if (currentRequestId == contentId && launchToken == token) {
                LogTv.e(TAG, "Failed to prepare player content after $RETRY_LIMIT attempt(s)", lastError)
                contentStartTelemetry.failAttempt(attempt, lastError, lastAttemptNumber)
                // Used when the last exception has no message.
                val message = lastError?.message ?: "Failed to load content"
                mutableLaunchState.value = PlayerLaunchState.Error(message)
                onError(message)
            } else {
                LogTv.d(TAG, "Request $contentId superseded before error dispatch")
            }
        }
    }

    private fun isRetryableError(e: Exception): Boolean =
        when {
            // Истёкшая сессия и клиентские ошибки (кроме 401) не повторяются.
            e is AuthSessionExpiredException -> false
            // A 401 is not rejected here and falls through to the checks below.
            e is ApiError && e.status in 400..499 && e.status != 401 -> false
            isServerRetryError(e) -> true
            e is IOException -> true
            else -> false
        }

    private fun isServerRetryError(e: Exception): Boolean =
        e is ApiError && (e.status in 500..599 || e.status == 429)

    private fun computeRetryDelay(attemptIndex: Int): Long {
        // Doubles the 300 ms base for each retry, capped at 3000 ms. Retry 1 gives 300 ms and
        // retry 2 gives 600 ms.
        val exponentialDelay = (BASE_RETRY_DELAY_MS shl (attemptIndex - 1)).coerceAtMost(MAX_RETRY_DELAY_MS)
        // The upper bound of nextLong is exclusive, so +1 lets the jitter reach exactly half. For
        // 600 ms the result lies between 300 and 600 ms.
        val jitter = Random.nextLong(0, exponentialDelay / 2 + 1)
        return exponentialDelay / 2 + jitter
    }

    companion object {
        private const val TAG = "PlayerLaunchController"
        private const val BASE_RETRY_DELAY_MS = 300L
        private const val MAX_RETRY_DELAY_MS = 3000L
        /**
         * Total number of attempts, counting the first one.
         */
        private const val RETRY_LIMIT = 3
    }
}
