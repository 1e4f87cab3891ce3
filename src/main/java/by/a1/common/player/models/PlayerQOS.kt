package by.a1.common.player.models

/**
 * Quality of Stream
 */
data class PlayerQOS(
    val droppedFrames: Int = 0,
    val bufferHealth: Int = 0,
    val bitrate: Int = 0,
)
