package by.a1.common.player.analytics

import androidx.media3.common.PlaybackException
import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.AuthSessionExpiredException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import retrofit2.HttpException

/**
 * Derives a [ContentStartFailure] from a [Throwable].
 *
 * The signals are kept separate:
 *
 *  - **HTTP API** -- parsed endpoint + HTTP status + `errors` code set into
 *    [ContentStartFailure.kind]/[ContentStartFailure.httpStatus]/[ContentStartFailure.apiErrorCode]/[ContentStartFailure.apiEndpoint];
 *  - **Playback** -- the Media3 [PlaybackException.errorCode] into
 *    [ContentStartFailure.playbackError];
 *  - **Client** -- auth-session expiry, coroutine timeout, cancellation,
 *    I/O failures.
 */
internal object ContentStartFailureClassifier {
    /**
     * Backend `errors` codes that mark an access restriction (geo, IP,
     * concurrency limit, unlinked device) rather than a credentials problem.
     * On a 403 they map to [ContentStartErrorKind.ACCESS_DENIED], otherwise
     * a 403 maps to [ContentStartErrorKind.AUTH].
     */
    private val accessErrorCodes: Set<String> = setOf(
        "concurrent_views_limit_reached",
        "restricted_by_geo",
        "restricted_by_ip",
        "service_unavailable_in_country",
        "device_not_linked",
    )

    /** Strips query strings from a message. */
    private val queryRegex = Regex("""\?\S*""")

    /** Walks a cause chain no deeper than this to stay bounded and cycle-safe. */
    private const val MAX_DEPTH = 5

    /**
     * Returns null only when the chain holds a non-timeout cancellation; every other input, null
     * included, yields a failure. Checks run in a fixed priority order and the first match wins.
     */
    fun classify(e: Throwable?): ContentStartFailure? {
        // A missing throwable is still reported, as UNKNOWN with a reason instead of an exception
        // class.
        if (e == null) return unknown("no_exception")

        // Bounded, cycle-safe walk of the cause chain; the relevant throwable
        // may be nested inside wrappers.
        val chain = generateSequence(e) { it.cause }.take(MAX_DEPTH).toList()

        // A coroutine timeout surfaces as a CancellationException in the
        // chain, so check it before the generic-cancellation guard below.
        chain.firstOrNull { it is TimeoutCancellationException }?.let {
            // No message is recorded for timeouts, only the class of the matched exception.
            return timeout("coroutine_timeout").copy(exceptionClass = it.javaClass.name)
        }

        // Real cancellation: no failure is reported. Checked before the
        // HTTP/playback branches so a cancelled request wrapping an
        // HttpException isn't misreported.
        if (chain.any { it is CancellationException }) return null

        // The auth session expired: reported as an auth failure.
        chain.firstOrNull { it is AuthSessionExpiredException }?.let {
            return it.toFailure(ContentStartErrorKind.AUTH)
        }

        // ApiError is checked before HttpException because it carries the parsed errors set and
        // endpoint; if both are in the chain, the ApiError wins.
        chain.filterIsInstance<ApiError>().firstOrNull()?.let { api ->
            return api
                .toFailure(api.status.toErrorKind(api.errors))
                .copy(httpStatus = api.status, apiErrorCode = api.errors.toErrorCode(), apiEndpoint = api.endpoint())
        }
        // No errors set is available here, so a 403 always maps to AUTH.
        chain.filterIsInstance<HttpException>().firstOrNull()?.let { http ->
            return http.toFailure(http.code().toErrorKind())
                .copy(httpStatus = http.code())
        }

        // Media3 failures during playback.
        chain.filterIsInstance<PlaybackException>().firstOrNull()?.let { pe ->
            return playbackFailure(
                errorCode = pe.errorCode,
                errorName = pe.errorName(),
                errorMessage = pe.message,
            ).copy(exceptionClass = pe.javaClass.name)
        }

        // I/O failure, e.g. the API could not be reached.
        chain.firstOrNull { it is IOException }?.let {
            return it.toFailure(ContentStartErrorKind.NETWORK)
        }

        // The fallback reports the outermost throwable, not a nested cause.
        return e.toFailure(ContentStartErrorKind.UNKNOWN)
    }

    /**
     * Canonical `apiEndpoint` for an [ApiError]: `"<class>.<method>"`, built
     * only from the API class and method captured in [ApiError], never from
     * the request URL.
     */
    private fun ApiError.endpoint(): String? {
        val fullClass = apiClass ?: return null
        val method = apiMethod ?: return null
        // Keeps the last dotted segment of apiClass; a name without a dot is kept whole. For
        // example "a.b.C" with "get" gives "C.get".
        return "${fullClass.substringAfterLast('.')}.$method"
    }

    /** Single reported code, picked deterministically; `null` when absent. */
    private fun Set<String>?.toErrorCode(): String? {
        // Example: {"zeta", "restricted_by_ip"} gives "restricted_by_ip"; {"zeta", "alpha"} gives
        // "alpha".
        if (isNullOrEmpty()) return null
        // Prefer a recognised access code; fall back to the first of the
        // sorted codes.
        return firstOrNull { it in accessErrorCodes } ?: sorted().first()
    }

    /**
     * Media3's own stable errorCode name (e.g. `ERROR_CODE_IO_NETWORK_CONNECTION_FAILED`),
     * independent of the human-readable `message`.
     */
    private fun PlaybackException.errorName(): String = errorCodeName

    private fun Throwable.toFailure(kind: ContentStartErrorKind): ContentStartFailure =
        ContentStartFailure(
            kind = kind,
            exceptionClass = javaClass.name,
            message = sanitizeMessage(message),
        )

    /**
     * Maps an HTTP status (+ parsed `errors` set for 403) to a kind.
     *
     * A 403 cannot be classified by status alone: it covers both
     * authentication failures and access restrictions (named `errors` codes),
     * so it consults [errors].
     */
    private fun Int.toErrorKind(errors: Set<String>? = null): ContentStartErrorKind = when (this) {
        // Exact statuses must stay above the range branches, or 401, 403, 404, 410 and 429 would
        // fall into CLIENT_ERROR. Statuses outside 400..599 map to UNKNOWN.
        401 -> ContentStartErrorKind.AUTH
        403 -> if (errors.orEmpty().any { it in accessErrorCodes }) {
            ContentStartErrorKind.ACCESS_DENIED
        } else {
            ContentStartErrorKind.AUTH
        }
        404, 410 -> ContentStartErrorKind.NOT_FOUND
        429 -> ContentStartErrorKind.RATE_LIMITED
        in 400..499 -> ContentStartErrorKind.CLIENT_ERROR
        in 500..599 -> ContentStartErrorKind.SERVER_ERROR
        else -> ContentStartErrorKind.UNKNOWN
    }

    private fun playbackFailure(
        errorCode: Int?,
        errorName: String?,
        errorMessage: String?,
        httpStatus: Int? = null,
    ): ContentStartFailure {
        // The name comes first, then the numeric code as text, then a literal fallback.
        val code = errorName ?: errorCode?.toString() ?: "unknown"
        return ContentStartFailure(
            kind = ContentStartErrorKind.PLAYBACK,
            httpStatus = httpStatus,
            playbackError = code,
            message = sanitizeMessage(errorMessage),
        )
    }

    /**
     * Strips any URL query the message may carry, trims it and caps it at 200
     * characters; blank messages become `null`.
     */
    internal fun sanitizeMessage(message: String?): String? {
        if (message.isNullOrBlank()) return null
        // Removes from each '?' up to the next whitespace before trimming, so the 200-character
        // cap counts only the cleaned text; "GET /a?k=v failed" becomes "GET /a failed".
        return message.replace(queryRegex, "").trim().take(200)
    }

    /** Timeout failure identified by [reason]. */
    fun timeout(reason: String): ContentStartFailure =
        ContentStartFailure(kind = ContentStartErrorKind.TIMEOUT, reason = reason)

    fun unknown(reason: String): ContentStartFailure =
        ContentStartFailure(kind = ContentStartErrorKind.UNKNOWN, reason = reason)
}
