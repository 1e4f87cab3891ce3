package by.a1.smartphone.screens.playerNew.components

/**
 * Progress state for the progress bar.
 *
 * [timeshiftMarkersMs] holds timeshift marker positions in milliseconds.
 */
data class ProgressState(
    val currentPosition: Long = 0L,
    val duration: Long = 0L,
    val isLive: Boolean = false,
    val timeshiftMarkersMs: List<Long> = emptyList(),
)
