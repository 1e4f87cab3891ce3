package by.a1.common.player.analytics

/**
 * One attempt to start content, with the time it began.
 */
internal class ContentStartAttempt(
    val startTime: Long,
)
