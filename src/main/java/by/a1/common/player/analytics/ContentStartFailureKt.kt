@file:JvmName("ContentStartFailureKt")

package by.a1.common.player.analytics

import by.a1.common.content.ContentType
import by.a1.common.player.data.PlayerLaunchRequest
import android.os.SystemClock
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel

/** Analytics name of a [ContentType]. */
internal fun ContentType.contentTypeName(): String = when (this) {
    ContentType.CHANNELS -> "channel"
    // PROGRAM_EVENTS reports as "catchup", matching a Tv launch with an event id.
    ContentType.PROGRAM_EVENTS -> "catchup"
    ContentType.MOVIES -> "movie"
    ContentType.EPISODES -> "episode"
    ContentType.TRAILER -> "trailer"
    ContentType.NEWS -> "news"
    ContentType.HIGHLIGHT -> "highlight"
    else -> "other"
}

/**
 * Vod values are the lowercased constant name of contentType, so renaming a constant changes the
 * reported value.
 */
internal fun PlayerLaunchRequest.launchTypeName(): String = when (this) {
    is PlayerLaunchRequest.Tv -> if (isEvent) "catchup" else "channel"
    is PlayerLaunchRequest.Vod -> contentType.name.lowercase()
}

/**
 * Leaves a "content.start.failure" breadcrumb: the stage, the content, and the failure sorted
 * from [exception] (or given as [failure]) with its kind, HTTP status and API error code.
 */
internal fun ContentStartTelemetry.reportFailure(
    stage: ContentStartStage,
    contentType: String,
    contentId: String,
    exception: Throwable? = null,
    failure: ContentStartFailure? = ContentStartFailureClassifier.classify(exception),
    message: String? = null,
) {
    val breadcrumb = Breadcrumb().apply {
        category = "content.start.failure"
        level = SentryLevel.ERROR
        this.message = message ?: failure?.message
        setData("stage", stage.name.lowercase())
        setData("content_type", contentType)
        setData("content_id", contentId)
        failure?.let {
            setData("kind", it.kind.name.lowercase())
            it.httpStatus?.let { status -> setData("http_status", status) }
            it.apiErrorCode?.let { code -> setData("api_error_code", code) }
        }
    }
    Sentry.addBreadcrumb(breadcrumb)
}

/** Leaves a "content.start.attempt" breadcrumb for [request] and starts timing the attempt. */
internal fun ContentStartTelemetry.startAttempt(
    request: PlayerLaunchRequest,
    trigger: ContentStartTrigger,
): ContentStartAttempt {
    Sentry.addBreadcrumb(Breadcrumb().apply {
        category = "content.start.attempt"
        setData("launch_type", request.launchTypeName())
        setData("content_id", request.contentId)
        setData("trigger", trigger.name.lowercase())
    })
    return ContentStartAttempt(SystemClock.elapsedRealtime())
}

/** The attempt prepared its content after [attemptNumber] tries. */
internal fun ContentStartTelemetry.completeAttempt(attempt: ContentStartAttempt, attemptNumber: Int) {
    attemptBreadcrumb("content.start.success", attempt, attemptNumber, SentryLevel.INFO)
}

/** The attempt gave up after [attemptNumber] tries with [error], sorted into its failure kind. */
internal fun ContentStartTelemetry.failAttempt(attempt: ContentStartAttempt, error: Throwable?, attemptNumber: Int) {
    val failure = ContentStartFailureClassifier.classify(error)
    attemptBreadcrumb("content.start.failure", attempt, attemptNumber, SentryLevel.ERROR) {
        failure?.let { setData("kind", it.kind.name.lowercase()) }
        message = failure?.message ?: error?.message
    }
}

/** A running attempt was dropped for [reason]; nothing is reported without one. */
internal fun ContentStartTelemetry.abandonAttempt(attempt: ContentStartAttempt?, reason: String) {
    attempt ?: return
    attemptBreadcrumb("content.start.abandoned", attempt, null, SentryLevel.INFO) { setData("reason", reason) }
}

private fun attemptBreadcrumb(
    category: String,
    attempt: ContentStartAttempt,
    attemptNumber: Int?,
    level: SentryLevel,
    extra: Breadcrumb.() -> Unit = {},
) {
    Sentry.addBreadcrumb(Breadcrumb().apply {
        this.category = category
        this.level = level
        setData("duration_ms", SystemClock.elapsedRealtime() - attempt.startTime)
        attemptNumber?.let { setData("attempts", it) }
        extra()
    })
}
