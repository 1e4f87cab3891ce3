/*
 * Starts playback of a loaded stream on the view model's player. If the player already holds this
 * same stream and is playing or ready, it only stores the URL, keeps any earlier pending seek and
 * resumes. Otherwise it records the URL and resume position. When the related list (series
 * episodes or content tiles) contains the current item, it wraps the item in placeholder
 * neighbours so the player offers previous/next; else it plays the item alone. When casting is
 * active, the content then moves to the cast device at the local position and local playback
 * stops.
 */
package by.a1.smartphone.screens.playerNew

import androidx.media3.common.MediaItem

import by.a1.common.content.PlayableContent
import by.a1.common.player.related.RelatedContentState
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.domain.CastState
import by.a1.smartphone.screens.playerNew.domain.LoadResult

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
internal suspend fun loadAndPlayContentLambda(
    viewModel: NewPlayerViewModel,
    result: LoadResult,
    content: PlayableContent
) {
    val state = viewModel.playbackController.state.value as MediaPlayerState
    // Same stream means the player holds media and the URL matches the last one played.
    val isSameStream = state.hasMedia && viewModel.currentStreamUrl == result.streamUrl

    if (isSameStream && (state.isPlaying || state.isReady)) {
        viewModel.playerSessionManager.storeStreamUrl(result.streamUrl)
        // An earlier pending seek wins over result.resumeMs, so a position set before this call
        // survives.
        viewModel.pendingSeekPositionMs = viewModel.pendingSeekPositionMs ?: result.resumeMs
        // A playing player needs no call; only a ready but paused one is started.
        if (!state.isPlaying && state.isReady) viewModel.playbackController.play()
        viewModel._error.value = null
        return
    }

    viewModel.currentStreamUrl = result.streamUrl
    viewModel.playerSessionManager.storeStreamUrl(result.streamUrl)
    // Unlike the same-stream branch, this always overwrites the pending seek.
    viewModel.pendingSeekPositionMs = result.resumeMs
    val relatedState = viewModel._relatedContentState.value as RelatedContentState
    val currentContent = viewModel.playableContentInfo.value?.content

    if (currentContent != null && relatedState !is RelatedContentState.None) {
        val episodeIds = when (relatedState) {
            is RelatedContentState.Series -> relatedState.items.flatMap { season ->
                season.episodes.map { it.identity.id }
            }
            is RelatedContentState.Content -> relatedState.items.mapNotNull { tile ->
                tile.toInitialContent()?.identity?.id
            }
            else -> emptyList()
        }

        if (episodeIds.isNotEmpty()) {
            // indexOf gives -1 when the current item is absent, so both flags are false and the
            // list holds only the real item.
            val index = episodeIds.indexOf(currentContent.identity.id)
            val hasPrevious = index > 0
            // Example: with 5 ids, index 4 gives range 0..3, so there is no next; index 0 gives
            // next but no previous.
            val hasNext = index in 0..(episodeIds.size - 2)
            // Placeholder items around the real one expose previous/next navigation in the player
            val mediaItems = mutableListOf<MediaItem>()
            if (hasPrevious) mediaItems.add(MediaItem.Builder().setMediaId("dummy_previous").build())
            mediaItems.add(result.mediaItem)
            if (hasNext) mediaItems.add(MediaItem.Builder().setMediaId("dummy_next").build())
            viewModel.playbackController.playMediaList(
                mediaItems.toList(),
                if (hasPrevious) 1 else 0,
                true
            )
            viewModel.registerVideoNavigationCallbackIfNeeded()
        } else {
            viewModel.playbackController.playMedia(result.mediaItem, true)
            viewModel.registerVideoNavigationCallbackIfNeeded()
        }
    } else {
        viewModel.playbackController.playMedia(result.mediaItem, true)
        viewModel.registerVideoNavigationCallbackIfNeeded()
    }

    viewModel._error.value = null

    if (viewModel.chromecastController.castState.value is CastState.Casting) {
        val currentVideoPositionMs = (viewModel.playbackController.state.value as MediaPlayerState).currentPosition
        viewModel.chromecastController.loadContentToCast(content, currentVideoPositionMs)
        viewModel.playbackController.stop()
    }
}
