/*
 * Wraps a stream-fetching use case and an availability observer. setContent forwards content to
 * the observer only when its identity changes. observeAvailability mirrors each emitted state's
 * content info into playableContentInfo, and updatePlayerProgress pushes progress for channels.
 * loadContent fetches a stream and builds a video or audio media item with artwork, returning it
 * with metadata in a LoadResult. clearContent also resets the stored identity, so the next
 * setContent is forwarded even for the same content.
 */
package by.a1.smartphone.screens.playerNew.domain

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.stream.cases.GetStreamForPlayableContent
import by.a1.common.player.models.PlayerProgress
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.player.usecases.ObservePlayerContentWithAvailabilityState
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.mediaplayer.utils.MediaPlayerUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach

/**
 * Управляет загрузкой стрим-медиа и предоставляет observable availability, без зависимости от UI state.
 */
class ContentController(
    private val getStream: GetStreamForPlayableContent,
    private val observeContentWithAvailability: ObservePlayerContentWithAvailabilityState
) {
    /**
     * The last identity forwarded to the observer, used to drop repeated setContent calls for the
     * same content.
     */
    private var currentContentIdentity: ContentIdentity? = null

    private val _playableContentInfo = MutableStateFlow<PlayableContentInfo?>(null)
    val playableContentInfo = _playableContentInfo.asStateFlow()

    /**
     * playableContentInfo is updated only while the returned flow is being collected.
     */
    fun observeAvailability(): Flow<ContentWithAvailabilityState> {
        return observeContentWithAvailability.invoke()
            .onEach { state ->
                _playableContentInfo.value = state.playableContentInfo
            }
    }

    fun updatePlayerProgress(mediaState: MediaPlayerState, content: PlayableContent?) {
        val isChannel = content?.isChannel == true
        // A channel with positive duration gets a timeshift window, e.g. position 30000, duration
        // 600000 and buffered 35000 give Timeshift(30000, 600000, 5000), and buffered 28000 clamps
        // to 0; a channel without duration gets live progress 0; other content sends null.
        val progress = when {
            isChannel && mediaState.duration > 0 -> PlayerProgress.Timeshift(
                positionMs = mediaState.currentPosition.toInt(),
                maxOffset = mediaState.duration.toInt(),
                bufferedMs = (mediaState.bufferedPosition - mediaState.currentPosition).toInt().coerceAtLeast(0)
            )
            isChannel -> PlayerProgress.LiveWithoutTimeShift(0)
            else -> null
        }
        observeContentWithAvailability.setPlayerProgress(progress)
    }

    fun setContent(content: PlayerInitialContent) {
        if (currentContentIdentity != content.identity) {
            observeContentWithAvailability.setContent(content)
            currentContentIdentity = content.identity
        }
    }

    /**
     * Unlike clearContent, keeps the identity, so the same content is still deduplicated in
     * setContent.
     */
    fun clearContentMetadata() {
        _playableContentInfo.value = null
    }

    fun clearContent() {
        currentContentIdentity = null
        _playableContentInfo.value = null
    }

    /**
     * Re-sends the observer's current content without the identity check, and does nothing when it
     * holds none.
     */
    fun restartWatchAvailability() {
        val content = observeContentWithAvailability.content ?: return
        observeContentWithAvailability.setContent(content)
    }

    /**
     * Загружает стрим для контента и возвращает подготовленный MediaItem + метаданные.
     */
    suspend fun loadContent(
        content: PlayableContent,
        forChromecast: Boolean = false
    ): LoadResult {
        val streamItem = getStream(content, forChromecast)
        // Non-channel content is always treated as video, while a channel is video only when its
        // stream URL is recognised as video.
        val isVideo = MediaPlayerUtils.isVideoUri(streamItem.url) || !content.isChannel
        // Artwork falls back from logo to preview to poster for channels, and from preview to
        // poster for other content.
        val bestImage = when {
            !content.isChannel -> content.previewUrl ?: content.posterUrl
            else -> {
                content.logoUrl ?: content.previewUrl ?: content.posterUrl
            }
        }
        val mediaItem = if (isVideo) {
            MediaPlayerUtils.createVideoMediaItem(
                uri = streamItem.url,
                title = content.title,
                subtitle = content.subtitle,
                imageUrl = bestImage
            )
        } else {
            MediaPlayerUtils.createAudioMediaItem(
                uri = streamItem.url,
                title = content.title,
                subtitle = content.subtitle,
                imageUrl = bestImage
            )
        }
        return LoadResult(
            mediaItem = mediaItem,
            content = content,
            streamUrl = streamItem.url,
            streamItem = streamItem,
            resumeMs = streamItem.lastVideoOffsetMs.takeIf { it > 0 }?.toLong(),
            isVideo = isVideo,
            artworkUrl = bestImage
        )
    }
}
