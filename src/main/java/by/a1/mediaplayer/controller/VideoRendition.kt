package by.a1.mediaplayer.controller

/** Одна ступень лестницы (bitrate, height). */
internal data class VideoRendition(val bitrate: Int, val height: Int)
