package by.a1.smartphone.screens.playerNew.domain

import androidx.media3.common.MediaItem
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem

/**
 * Результат успешной загрузки контента
 */
data class LoadResult(
    val mediaItem: MediaItem,
    val content: PlayableContent,
    val streamUrl: String,
    val streamItem: StreamItem,
    val resumeMs: Long?,
    val isVideo: Boolean,
    val artworkUrl: String?,
)
