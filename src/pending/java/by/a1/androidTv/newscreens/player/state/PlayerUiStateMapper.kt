/*
 * Converts player content data and player state into the UI models the player screen renders:
 * content info, feature sets, playback status, the control button row and progress. The object
 * holds no state, and each function builds its result only from its arguments. toPlayerProgress
 * takes a PlayerProgressState, such as toProgressState builds from MediaPlayerState, together with
 * a PlayerFeatures. It then picks the progress kind from the live flag and the isHasTimeshift
 * feature.
 */
package by.a1.androidTv.newscreens.player.state

import by.a1.androidTv.R
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.TvContentData
import by.a1.common.player.data.VodContentData
import by.a1.libplayercore.model.PlayerProgress
import by.a1.mediaplayer.state.MediaPlayerState

/**
 * Maps [PlayerContentData] and playback data to UI models.
 */
object PlayerUiStateMapper {

    // ============================================================================
    // Content Info Mapping
    // ============================================================================

    /**
     * Maps player content data to player content info for UI.
     */
    fun toContentInfo(data: PlayerContentData?): PlayerContentInfo? {
        // Null input and any subtype other than TvContentData or VodContentData both give null, so
        // the UI gets no content info.
        return when (data) {
            null -> null
            is TvContentData -> data.toContentInfo()
            is VodContentData -> data.toContentInfo()
            else -> null
        }
    }

    /**
     * The channel name becomes the title and the current event name the subtitle; the subtitle is
     * null when there is no current event.
     */
    fun TvContentData.toContentInfo() = PlayerContentInfo(
        title = channelInfo.name,
        subtitle = currentEvent?.name,
        logoUrl = channelInfo.logoUrl,
    )

    /**
     * The VOD fields are copied one to one, and logoUrl keeps its default.
     */
    fun VodContentData.toContentInfo() = PlayerContentInfo(
        title = title,
        subtitle = episodeTitle,
        description = description,
        posterUrl = posterUrl,
        ageRating = ageRating,
        year = year,
        genres = genres,
    )

    // ============================================================================
    // Features Mapping
    // ============================================================================

    /**
     * Maps player content data to UI features defaults.
     */
    fun toFeatures(data: PlayerContentData?): PlayerFeatures {
        // Null and unrecognised subtypes fall back to a default-constructed PlayerFeatures.
        return when (data) {
            null -> PlayerFeatures()
            is TvContentData -> data.getDefaultFeatures()
            is VodContentData -> data.getDefaultFeatures()
            else -> PlayerFeatures()
        }
    }

    fun TvContentData.getDefaultFeatures(): PlayerFeatures {
        // A channel with a catchup period gets the LIVE_TIMESHIFT set, otherwise LIVE.
        return if (hasCatchupPeriod()) PlayerFeatures.LIVE_TIMESHIFT() else PlayerFeatures.LIVE()
    }

    fun VodContentData.getDefaultFeatures(): PlayerFeatures {
        // Episodes get FULL and all other VOD gets VOD.
        return if (isEpisode()) PlayerFeatures.FULL() else PlayerFeatures.VOD()
    }

    fun toPlaybackStatus(state: PlayerState): PlaybackStatus {
        // This when has no else branch, so it must stay exhaustive, and any new PlayerState case
        // needs a branch here. The payload of Error is dropped.
        return when (state) {
            PlayerState.Idle -> PlaybackStatus.Idle
            PlayerState.Preparing -> PlaybackStatus.Preparing
            PlayerState.Playing -> PlaybackStatus.Playing
            PlayerState.Paused -> PlaybackStatus.Paused
            PlayerState.Buffering -> PlaybackStatus.Buffering
            is PlayerState.Error -> PlaybackStatus.Error
        }
    }

    /**
     * Builds the buttons in on-screen order, left to right: previous, info, favorites, more,
     * settings, next. For example, a live channel with showInfo true and no catchup gives a
     * disabled previous, then info, favorites and settings, then a disabled next.
     */
    fun createButtons(
        data: PlayerContentData?,
        isFavorite: Boolean,
        nextEnabledOnChannel: Boolean = true,
        previousEnabledOnChannel: Boolean = true,
        nextEnabledForEpisodes: Boolean = true,
        showInfo: Boolean,
    ): List<PlayerButtonsItem> {
        val buttonsList = mutableListOf<PlayerButtonsItem>()

        // For VOD data the safe cast gives null, so isLive and hasCatchup end up false.
        val tvData = data as? TvContentData
        val contentIdentity = data?.identity
        val isChannelContent = contentIdentity?.isChannel() == true
        val isEpgContent = contentIdentity?.isProgramEvents() == true
        val isEpisodeContent = contentIdentity?.isEpisodes() == true
        val isMovieContent = contentIdentity?.isMovies() == true

        val isLive = tvData?.streamData?.isLive == true
        // Thanks to the short-circuit, hasCatchupPeriod runs only when tvData is non-null and
        // live.
        val hasCatchup = isLive && tvData.hasCatchupPeriod()

        // Previous button (leftmost)
        // Shown for episodes, and for channel or EPG content when info is shown.
        // On a live channel it is enabled only with a catchup period.
        if ((isChannelContent || isEpgContent) && showInfo || isEpisodeContent) {
            // Because && binds tighter than ||, the button appears for (channel or EPG with
            // showInfo) or for any episode. Only a live channel is restricted, and it needs both a
            // catchup period and previousEnabledOnChannel.
            val enabled = if (isChannelContent && isLive) {
                hasCatchup && previousEnabledOnChannel
            } else {
                true
            }
            buttonsList.add(
                PlayerButtonsItem(
                    iconId = R.drawable.W,
                    iconValue = "previous",
                    buttonType = PlayerButtonType.PREVIOUS,
                    isEnabled = enabled
                )
            )
        }

        // Info
        // Shown for EPG and channel content
        if ((isChannelContent || isEpgContent) && showInfo) {
            // The info button has the same condition as the previous button minus the episode
            // case.
            buttonsList.add(
                PlayerButtonsItem(
                    iconId = R.drawable.T,
                    iconValue = "info",
                    buttonType = PlayerButtonType.INFO,
                )
            )
        }

        // Favorites
        if (isChannelContent || isMovieContent) {
            // The favorite flag only changes which drawable is shown; the button type stays
            // FAVORITES.
            buttonsList.add(
                PlayerButtonsItem(
                    iconId = if (isFavorite) R.drawable.z else R.drawable.y,
                    iconValue = "favorites",
                    buttonType = PlayerButtonType.FAVORITES,
                )
            )
        }

        // More
        if (isEpisodeContent || isMovieContent) {
            // Episodes and movies get the more button.
            buttonsList.add(
                PlayerButtonsItem(
                    iconId = R.drawable.U,
                    iconValue = "more",
                    buttonType = PlayerButtonType.MORE,
                )
            )
        }

        // Settings
        buttonsList.add(
            PlayerButtonsItem(
                iconId = R.drawable.P,
                iconValue = "settings",
                buttonType = PlayerButtonType.SETTINGS,
            )
        )

        // Next button (rightmost)
        // Shown for episodes, and for channel or EPG content when info is shown.
        // On a live channel it is enabled only with a catchup period.
        if ((isChannelContent || isEpgContent) && showInfo || isEpisodeContent) {
            // The live-channel check runs first, then the episode flag. EPG content, and channel
            // content that is not live, always gets an enabled next.
            val enabled = if (isChannelContent && isLive) {
                hasCatchup && nextEnabledOnChannel
            } else if (isEpisodeContent) {
                nextEnabledForEpisodes
            } else {
                true
            }
            buttonsList.add(
                PlayerButtonsItem(
                    iconId = R.drawable.V,
                    iconValue = "next",
                    buttonType = PlayerButtonType.NEXT,
                    isEnabled = enabled
                )
            )
        }

        // Settings is added unconditionally, so the list is never empty. toList hands back a
        // read-only list instead of the mutable builder.
        return buttonsList.toList()
    }

    // ============================================================================
    // Progress State Mapping
    // ============================================================================

    /**
     * Maps MediaPlayerState to PlayerProgressState for UI.
     */
    fun toProgressState(mediaState: MediaPlayerState, isLive: Boolean): PlayerProgressState {
        // For live streams the offset is the distance left to the end. For example, duration
        // 3_600_000 and position 3_000_000 give 600_000, and a position past the duration clamps
        // to 0.
        val liveEdge = if (isLive) {
            (mediaState.duration - mediaState.currentPosition).coerceAtLeast(0L)
        } else {
            0L
        }
        return PlayerProgressState(
            currentPositionMs = mediaState.currentPosition,
            durationMs = mediaState.duration,
            bufferedPositionMs = mediaState.bufferedPosition,
            isLive = isLive,
            liveEdgeOffsetMs = liveEdge
        )
    }

    /**
     * Maps PlayerProgressState to PlayerProgress for PlayerView rendering.
     *
     * @param features Current player features to determine progress type
     */
    fun toPlayerProgress(progressState: PlayerProgressState, features: PlayerFeatures): PlayerProgress {
        // Both live branches require isLive, so non-live progress always becomes Vod even when the
        // features include timeshift.
        return when {
            // Live without timeshift
            progressState.isLive && !features.isHasTimeshift -> {
                PlayerProgress.LiveWithoutTimeShift(bufferedDuration = progressState.bufferedPositionMs.toInt())
            }
            
            // Live with timeshift - position is the negative offset from the live edge
            features.isHasTimeshift && progressState.isLive -> {
                // Clamping to at least 1 keeps the duration positive, so a zero duration becomes
                // 1.
                val totalDuration = progressState.durationMs.toInt().coerceAtLeast(1)
                // The offset is clamped into 0..totalDuration and then negated. For example, an
                // offset of 600_000 gives position -600_000, and an offset beyond the duration
                // gives -totalDuration.
                val position = progressState.liveEdgeOffsetMs.toInt().coerceIn(0, totalDuration)
                PlayerProgress.Timeshift(
                    position = -position,
                    duration = totalDuration,
                    bufferedDuration = progressState.bufferedPositionMs.toInt()
                )
            }
            
            // VOD - position within total duration
            else -> {
                // The position is taken as is, while the duration gets the same lower bound of 1
                // as in the timeshift branch.
                PlayerProgress.Vod(
                    position = progressState.currentPositionMs.toInt(),
                    duration = progressState.durationMs.toInt().coerceAtLeast(1),
                    bufferedDuration = progressState.bufferedPositionMs.toInt()
                )
            }
        }
    }
}
