package by.a1.smartphone.screens.playerNew.components

/**
 * Модель данных для эпизода сериала
 */
data class SeriesEpisode(
    val id: String,
    val title: String,
    val episodeNumber: Int,
    val seasonNumber: Int,
    val duration: Long? = null,
    val progress: Float = 0f,
    val thumbnailUrl: String? = null,
    val isWatched: Boolean = false,
    val isCurrent: Boolean = false
)
