package by.a1.androidTv.newscreens.player

/**
 * The playback values a heartbeat reports: the duration (0 for live), the position, and for live
 * the wall-clock time of the position (-1 for on-demand content).
 */
data class HeartbeatPosition(
    val duration: Long,
    val position: Long,
    val liveTimestamp: Long,
)
