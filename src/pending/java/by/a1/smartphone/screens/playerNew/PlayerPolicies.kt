/*
 * Rules for player seeking and system bars: they pick the seek to apply when media loads, restart
 * movies resumed near their end, and release a restored position only once the target, current and
 * ready media ids agree.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.ContentIdentity

/**
 * Resume points within the last ten seconds of a movie restart it from zero.
 */
private const val MOVIE_RESUME_END_THRESHOLD_MS = 10_000L

internal fun bindPendingSeekToLoad(
    pending: PendingSeek?,
    resumePositionMs: Long?,
    contentIdentity: ContentIdentity,
    isMovie: Boolean,
    mediaId: String,
): PendingSeek? {
    if (pending != null) {
        // A pending seek for other content is ignored in favour of the resume position
        pending.takeIf { it.contentIdentity == contentIdentity }?.copy(mediaId = mediaId)?.let { return it }
    }
    return resumePositionMs?.let { positionMs ->
        PendingSeek(
            positionMs = positionMs,
            contentIdentity = contentIdentity,
            isMovie = isMovie,
            mediaId = mediaId,
        )
    }
}

internal fun normalizeMovieResumePosition(
    positionMs: Long,
    durationMs: Long,
    isMovie: Boolean,
): Long {
    if (!isMovie) return positionMs

    val safePosition = positionMs.coerceAtLeast(0L)
    if (durationMs <= 0L) return safePosition

    // Example: duration 100000 and position 95000 give threshold 90000 and return 0, while
    // position 50000 is kept; movies shorter than ten seconds always restart.
    val startThreshold = (durationMs - MOVIE_RESUME_END_THRESHOLD_MS).coerceAtLeast(0L)
    return if (safePosition >= startThreshold) 0L else safePosition
}

internal fun resolveRestoredSeekPosition(
    positionMs: Long,
    targetMediaId: String?,
    currentMediaId: String?,
    readyMediaId: String?,
    isMovie: Boolean?,
    movieDurationMs: Long?,
): Long? {
    if (targetMediaId.isNullOrEmpty()) return null
    // Yields null unless the target is both the current and the ready item.
    if (targetMediaId != currentMediaId || targetMediaId != readyMediaId) return null
    if (isMovie == null) return null

    return when {
        !isMovie -> positionMs
        // An unknown or non-positive movie duration yields null rather than an unnormalized
        // position.
        movieDurationMs == null -> null
        movieDurationMs > 0L -> normalizeMovieResumePosition(
            positionMs = positionMs,
            durationMs = movieDurationMs,
            isMovie = true,
        )

        else -> null
    }
}

internal fun shouldHidePlayerSystemBars(
    canRenderPlayer: Boolean,
    isFullOverlay: Boolean,
    isLandscape: Boolean,
    isInPipMode: Boolean,
): Boolean = canRenderPlayer && isFullOverlay && isLandscape && !isInPipMode
