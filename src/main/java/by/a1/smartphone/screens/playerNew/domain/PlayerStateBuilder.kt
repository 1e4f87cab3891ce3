/*
 * Turns raw media-player state and optional content metadata into UI models for the full-screen
 * player and the mini-player bar. buildPlayerUiState picks the UI state, and its Success branch
 * uses buildPlayerContent to resolve the title, subtitle, timeshift events and share text. Titles
 * and subtitles come from content metadata first and fall back to the current media item's
 * metadata. For channels, the program event playing at the current position overrides them. Live
 * progress and timeshift lookup both read the device clock, so results depend on when they are
 * called.
 */
package by.a1.smartphone.screens.playerNew.domain

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.player.states.PlayerContentStatus
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.components.SeriesEpisode
import by.a1.smartphone.screens.playerNew.components.model.PlayerContent
import by.a1.smartphone.screens.playerNew.state.MiniPlayerUiState
import by.a1.smartphone.screens.playerNew.state.PlayerError
import by.a1.smartphone.screens.playerNew.state.PlayerUiState

/**
 * Assembles UI models from raw media-player state.
 */
object PlayerStateBuilder {

    private var lastMiniProgressDiff = Float.NaN

    /**
     * Builds the full [PlayerUiState] for the full-screen player.
     */
    fun buildPlayerUiState(
        mediaState: MediaPlayerState,
        error: PlayerError?,
        content: PlayableContentInfo?,
        contentStatus: PlayerContentStatus?,
        watchAvailability: WatchAvailabilityState? = null,
    ): PlayerUiState = when {
        // An error takes precedence over connection state, so it is shown even while the player is
        // disconnected.
        error != null -> PlayerUiState.Error(error)
        !mediaState.isConnected -> PlayerUiState.Loading
        else -> PlayerUiState.Success(
            mediaState = mediaState,
            content = buildPlayerContent(mediaState, content, contentStatus),
            watchAvailability = watchAvailability,
        )
    }

    /**
     * Builds the lightweight [MiniPlayerUiState] for the mini-player bar.
     */
    fun buildMiniPlayerUiState(
        media: MediaPlayerState,
        playableInfo: PlayableContentInfo?,
    ): MiniPlayerUiState {
        // The title falls back to the media item's title and finally to an empty string, while the
        // subtitle may stay null.
        val title = playableInfo?.content?.title
            ?: media.currentMediaItem?.mediaMetadata?.title?.toString().orEmpty()
        val subtitle = playableInfo?.content?.subtitle
            ?: media.currentMediaItem?.mediaMetadata?.artist?.toString()

        val isChannel = playableInfo?.content?.isChannel == true
        // For channels, progress is wall-clock progress through the live event: an event spanning
        // 60 minutes that began 15 minutes ago gives 0.25. For other content it is position over
        // duration: 30,000 of 120,000 ms gives 0.25, clamped to 0..1.
        val progress = if (isChannel) {
            computeLiveProgress(playableInfo?.liveEvent)
        } else if (media.duration > 0) {
            (media.currentPosition.toFloat() / media.duration).coerceIn(0f, 1f)
        } else {
            // A zero or negative duration means the length is unknown, so progress stays at 0
            // instead of dividing by it.
            0f
        }
        // Buffered progress uses the same ratio as playback progress. Channels always report a
        // full buffer.
        val bufferedProgress = if (!isChannel) {
            if (media.duration > 0) {
                (media.bufferedPosition.toFloat() / media.duration).coerceIn(0f, 1f)
            } else {
                0f
            }
        } else {
            1f
        }

        // A blank subtitle is turned into null.
        return MiniPlayerUiState(
            title = title,
            subtitle = subtitle?.takeIf { it.isNotBlank() },
            isPlaying = media.isPlaying,
            isBuffering = media.isBuffering,
            isLive = isChannel,
            progress = progress,
            bufferedFraction = bufferedProgress,
        )
    }

    private fun buildPlayerContent(
        media: MediaPlayerState,
        playableInfo: PlayableContentInfo?,
        contentStatus: PlayerContentStatus?,
    ): PlayerContent {
        val isChannel = playableInfo?.content?.isChannel == true
        val currentEvent = playableInfo?.liveEvent
        val timeshiftEvents = calculateTimeshiftEvents(playableInfo)

        // A timeshift event is matched only for a channel that has timeshift events, loaded media
        // and a positive duration. The trailing elvis applies to the whole if/else, so any miss
        // falls back to the live event.
        val activeTimeshiftEvent = if (isChannel && timeshiftEvents.isNotEmpty() && media.hasMedia) {
            if (media.duration > 0) {
                findCurrentTimeshiftEvent(timeshiftEvents, media.currentPosition, media.duration)
            } else {
                null
            }
        } else {
            null
        } ?: currentEvent

        // When a channel has an active event, the event's name and channel name replace the
        // content title and subtitle.
        val title = when {
            isChannel && activeTimeshiftEvent != null -> {
                activeTimeshiftEvent.name
            }
            else -> {
                playableInfo?.content?.title ?: media.currentMediaItem?.mediaMetadata?.title?.toString().orEmpty()
            }
        }

        val subtitle = when {
            isChannel && activeTimeshiftEvent != null -> {
                activeTimeshiftEvent.channelName
            }
            else -> {
                playableInfo?.content?.subtitle
                    ?: media.currentMediaItem?.mediaMetadata?.artist?.toString()
            }
        }

        val playableContentType = playableInfo?.content?.type
        val seriesEpisodes: List<SeriesEpisode> = emptyList()
        val shareMsg = buildShareMessage(contentStatus)

        // liveEvent is always the live event from the content info, even when the title came from
        // a matched timeshift event.
        return PlayerContent(
            title = title,
            subtitle = subtitle,
            episodes = seriesEpisodes,
            contentType = playableContentType,
            liveEvent = currentEvent,
            timeshiftEvents = timeshiftEvents,
            shareMessage = shareMsg,
        )
    }

    private fun findCurrentTimeshiftEvent(
        timeshiftEvents: List<ProgramEventItem>,
        currentPositionMs: Long,
        durationMs: Long,
    ): ProgramEventItem? {
        if (timeshiftEvents.isEmpty() || durationMs <= 0) return null
        // The stream is assumed to end at the current time. With a duration of 3,600,000 ms and a
        // position of 1,800,000 ms, the absolute time is 30 minutes before now.
        val streamStartMs = System.currentTimeMillis() - durationMs
        val absoluteTimeMs = streamStartMs + currentPositionMs
        // Events are matched on a half-open [startAt, endAt) range, so an instant on a boundary
        // belongs to the later event. The first match in list order wins, and no match returns
        // null.
        return timeshiftEvents.firstOrNull {
            absoluteTimeMs >= it.startAt.time && absoluteTimeMs < it.endAt.time
        }
    }

    private fun calculateTimeshiftEvents(playableInfo: PlayableContentInfo?): List<ProgramEventItem> =
        playableInfo?.timeshiftEvents ?: emptyList()

    private fun computeLiveProgress(event: ProgramEventItem?): Float {
        // A missing event or a non-positive span shows a full bar. The current time is clamped to
        // the span, so before the start the result is 0 and after the end it is 1.
        if (event == null) return 1f
        val start = event.startAt.time
        val end = event.endAt.time
        if (end <= start) return 1f
        val now = System.currentTimeMillis().coerceIn(start, end)
        return ((now - start).toFloat() / (end - start).toFloat()).coerceIn(0f, 1f)
    }

    fun reset() {
        lastMiniProgressDiff = Float.NaN
    }

    /**
     * Share text is taken from the item of the six listed ready states. Any other status,
     * including null, yields no share message.
     */
    private fun buildShareMessage(contentStatus: PlayerContentStatus?): String? {
        return when (contentStatus) {
            is PlayerContentStatus.Ready.Channel -> contentStatus.item.info.share
            is PlayerContentStatus.Ready.Movie -> contentStatus.item.info.share
            is PlayerContentStatus.Ready.Event -> contentStatus.item.info.share
            is PlayerContentStatus.Ready.Series -> contentStatus.item.info.share
            is PlayerContentStatus.Ready.News -> contentStatus.item.info.share
            is PlayerContentStatus.Ready.Match -> contentStatus.item.info.share
            else -> null
        }
    }
}
