/*
 * Wraps an EventBasedPlayer so that its callbacks become coroutine flows. Each callback property
 * holds a CoroutinePlayerEvent or a CoroutinePlayerState with a starting value. The state flows
 * are combined into a TracksInfo flow, a progress flow and finally a single PlayerState flow.
 * Progress is recomputed after a buffer-length change, a seek, seek completion, preparation, a
 * status change, or a half-second tick while playing. progressStateFlow is only written from
 * inside the state chain, so observeProgress sees new values only while observeState is being
 * collected.
 */
package com.talnemex.coroutineplayer.core

import com.talnemex.coroutineplayer.events.CoroutinePlayerEvent
import com.talnemex.coroutineplayer.events.CoroutinePlayerState
import com.talnemex.eventbasedplayer.EventBasedPlayer
import com.talnemex.eventbasedplayer.state.PlaybackState
import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.eventbasedplayer.state.TracksInfo
import by.a1.common.player.qos.PlayerQOS
import by.a1.common.player.track.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper

import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest

class CoroutinePlayer(
    createMediaPlayer: () -> TalneMexMediaPlayer,
    reloadStreamAndPlay: () -> Unit,
    reloadStreamAndUpdateUrl: () -> Unit,
    doWhenCompleted: () -> Unit,
    isPlayingAllowed: () -> Boolean
) : EventBasedPlayer(
    createMediaPlayer, reloadStreamAndPlay,
    reloadStreamAndUpdateUrl, doWhenCompleted,
    isPlayingAllowed
) {
    override val onSeek =
        CoroutinePlayerEvent()

    override val onSeekCompleted =
        CoroutinePlayerEvent()

    override val onPrepared =
        CoroutinePlayerEvent()

    override val onStatusChanged =
        CoroutinePlayerState(PlaybackStatus.IDLE)

    override val onVideoSizeChanged =
        CoroutinePlayerState(Size(0, 0))
    override val onSurfaceSizeChanged =
        CoroutinePlayerState(Size(0, 0))

    override val onBitrateChanged =
        CoroutinePlayerState(0)

    override val onSelectedBitrateChanged =
        CoroutinePlayerState(PlayerPreferencesHelper.getBandwidthValue())

    override val onTracksChanged =
        CoroutinePlayerState<List<PlayerTrackInfo>>(emptyList())

    override val onIsBufferingChanged =
        CoroutinePlayerState(false)

    override val onContentChanged =
        CoroutinePlayerState<Content?>(null)

    override val onTimedTextChanged =
        CoroutinePlayerState<String?>(null)

    override val onIsDvbModeChanged =
        CoroutinePlayerState(false)

    override val onBufferLengthMsChanged =
        CoroutinePlayerState(0)

    override val onQosChanged =
        CoroutinePlayerState(PlayerQOS())

    /**
     * Holds the latest computed progress for observeProgress and stays null until the progress
     * chain first emits.
     */
    private val progressStateFlow = MutableStateFlow<PlayerProgress?>(null)

    /**
     * All three inputs are StateFlows and so always hold a value. The combined TracksInfo is
     * therefore built as soon as it is collected, and rebuilt whenever the track list, the
     * selected bitrate or the actual bitrate changes.
     */
    private val onTrackInfoChanged = combine(
        onTracksChanged.asStateFlow(),
        onSelectedBitrateChanged.asStateFlow(),
        onBitrateChanged.asStateFlow()
    ) { trackList, selectedBitrate, currentBitrate ->

        val audios = PlayerLanguage.audioLanguages(trackList)
        val subtitles = PlayerLanguage.subtitlesLanguages(trackList)
        val bandwidths = PlayerBandwidth.fromTrackInfos(
            infos = trackList,
            selectedBitrate = selectedBitrate,
            actualBitrate = currentBitrate
        )

        TracksInfo(
            bandwidths = bandwidths,
            audioLanguages = audios,
            subtitlesLanguages = subtitles
        )
    }

    // Ticks every 500 ms while playing so that the progress gets recomputed; emits once otherwise
    private val playingTicker = onStatusChanged.asStateFlow().transformLatest { status ->
        emitAll(
            if (status == PlaybackStatus.PLAYING) {
                // transformLatest cancels this inner flow when the status changes, which stops the
                // ticker once playback leaves PLAYING. The ticker's initial delay defaults to
                // delayMillis, so the first tick arrives 500 ms after PLAYING starts.
                ticker(
                    delayMillis = 500
                ).consumeAsFlow()
            } else {
                // The single Unit gives the downstream combine a value for every non-playing
                // status, so progress is recomputed once per status change.
                flowOf(Unit)
            }
        )
    }

    /**
     * The emitted values are ignored and only act as triggers. Progress is read from
     * getPlaybackPosition at the moment any input emits. combine waits until each of the five
     * inputs has emitted at least once before producing anything.
     */
    private val onProgressChanged = combine(
        onBufferLengthMsChanged.asStateFlow(),
        onSeek.asFlow(),
        onSeekCompleted.asFlow(),
        onPrepared.asFlow(),
        playingTicker
    ) { bufferingMs, onSeek, onSeekCompleted, onPrepared, onTick ->
        getProgress(getPlaybackPosition(), bufferingMs)
    }.distinctUntilChanged().onEach {
        // This write happens only while the chain is collected through onPlayerStateChanged.
        progressStateFlow.value = it
    }


    /**
     * The vararg form of combine hands the lambda an Array of Any?, so the element types are
     * restored by the casts below.
     */
    private val onPlayerStateChanged = combine<Any?, PlayerState>(
        onStatusChanged.asStateFlow(),
        onVideoSizeChanged.asStateFlow(),
        onIsBufferingChanged.asStateFlow(),
        onIsDvbModeChanged.asStateFlow(),
        onTimedTextChanged.asStateFlow(),
        onTrackInfoChanged,
        onProgressChanged,
        onSurfaceSizeChanged.asStateFlow(),
        onQosChanged.asStateFlow(),
    ) { mArray ->

        // Indexes follow the order of the flows passed above
        val mStatus = mArray[0] as PlaybackStatus
        val mVideoSize = mArray[1] as Size
        val mIsBuffering = mArray[2] as Boolean
        val mIsDvbMode = mArray[3] as Boolean
        val mTimeText = mArray[4] as String?
        val mTracksInfo = mArray[5] as TracksInfo
        val mProgress = mArray[6] as PlayerProgress?
        val mSurfaceSize = mArray[7] as Size
        val mPlayerQos = mArray[8] as PlayerQOS


        // The when is used as an expression, so it must cover every PlaybackStatus. Adding a
        // status therefore needs a branch here.
        when (mStatus) {
            PlaybackStatus.PLAYING,
            PlaybackStatus.PAUSED ->
                PlaybackState(
                    videoSize = mVideoSize,
                    surfaceSize = mSurfaceSize,
                    paused = (mStatus == PlaybackStatus.PAUSED),
                    buffering = mIsBuffering,
                    timedText = mTimeText,
                    tracksInfo = mTracksInfo,
                    progress = mProgress,
                    isDvbPlayback = mIsDvbMode,
                    qos = mPlayerQos
                ).let {
                    PlayerState.Active(it)
                }

            PlaybackStatus.IDLE -> PlayerState.Idle()

            PlaybackStatus.LOADING -> PlayerState.Loading

            // An error is reported as Idle with its flag set to true, while plain IDLE uses Idle
            // with no argument.
            PlaybackStatus.ERROR -> PlayerState.Idle(true)
        }
    }.distinctUntilChanged()

    /**
     * progressStateFlow is a StateFlow, so a new collector immediately gets the latest progress,
     * or null before any has been computed.
     */
    override fun observeProgress(): Flow<PlayerProgress?> = progressStateFlow

    override fun observeStatus(): Flow<PlaybackStatus> = onStatusChanged.asStateFlow()

    /**
     * The returned flow is cold, so each collector runs its own combine chain and its own ticker.
     * distinctUntilChanged drops a state equal to the one before it.
     */
    override fun observeState(): Flow<PlayerState?> = onPlayerStateChanged
}
