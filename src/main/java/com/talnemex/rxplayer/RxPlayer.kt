package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.EventBasedPlayer
import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.eventbasedplayer.state.TracksInfo
import by.a1.common.player.qos.PlayerQOS
import by.a1.common.player.track.PlayerTrackInfo
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.rxplayer.interactors.ObservePlayerStateInteractor
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Func2

/**
 * Player which exposes its playback properties as Rx streams.
 *
 * Use events to get changes of playback properties.
 *
 * @param createMediaPlayer constructor for the instance of [TalneMexMediaPlayer]
 * @param doWhenCompleted executed when the playback is completed. Does nothing by default
 * @param reloadStreamAndRestart callback to reload current stream and restart
 * @see TalneMexMediaPlayer
 */
class RxPlayer(
        createMediaPlayer: () -> TalneMexMediaPlayer,
        reloadStreamAndRestart: () -> Unit,
        doWhenCompleted: () -> Unit = {}
) : EventBasedPlayer(createMediaPlayer, reloadStreamAndRestart, reloadStreamAndRestart, doWhenCompleted) {
    // Publish subjects replay nothing, so seek and prepared events reach only the subscribers
    // present when they are sent.
    private val onSeekChangedOrCompleted = RxPlayerEvent.publishSubject<Unit>()
    override val onSeek = onSeekChangedOrCompleted
    override val onSeekCompleted = onSeekChangedOrCompleted
    override val onPrepared = RxPlayerEvent.publishSubject<Unit>()
    // Behavior subjects give every new subscriber the latest value, or these initial values before
    // anything has been sent.
    override val onStatusChanged = RxPlayerEvent.behaviorSubject<PlaybackStatus>(PlaybackStatus.IDLE)
    override val onVideoSizeChanged = RxPlayerEvent.behaviorSubject<Size>(Size(0, 0))
    override val onSurfaceSizeChanged = RxPlayerEvent.behaviorSubject<Size>(Size(0, 0))
    override val onBitrateChanged = RxPlayerEvent.behaviorSubject<Int>(0)
    // The stored bandwidth preference is read once, when the player is constructed.
    override val onSelectedBitrateChanged = RxPlayerEvent.behaviorSubject<Int>(PlayerPreferencesHelper.getBandwidthValue())
    override val onTracksChanged = RxPlayerEvent.behaviorSubject<List<PlayerTrackInfo>>(emptyList<PlayerTrackInfo>())
    override val onIsBufferingChanged = RxPlayerEvent.behaviorSubject<Boolean>(false)
    override val onContentChanged = RxPlayerEvent.behaviorSubject<EventBasedPlayer.Content?>(null)
    override val onTimedTextChanged = RxPlayerEvent.behaviorSubject<String?>(null)
    override val onIsDvbModeChanged = RxPlayerEvent.behaviorSubject<Boolean>(false)
    override val onBufferLengthMsChanged = RxPlayerEvent.behaviorSubject<Int>(0)
    override val onQosChanged = RxPlayerEvent.behaviorSubject(PlayerQOS())

    /**
     * @return [Observable] to get updates on any playback status changes
     * @see PlaybackStatus
     */
    override fun observeStatus(): Observable<PlaybackStatus> = onStatusChanged
            .observe()
            .distinctUntilChanged()

    val scaleController = PlayerScaleController()

    // In this version ObservePlayerStateInteractor builds the state, with the scale that the player's own controller keeps.
    override fun observeState(): Observable<PlayerState> = ObservePlayerStateInteractor(scaleController).interact(this)

    /**
     * @return [Observable] to get updates on content id of stream to be played.
     */
    fun observeContentId() = onContentChanged
            .observe()
            .map { it?.source?.id }

    /**
     * @return [Observable] to get if player is currently buffering
     */
    fun observeIsBuffering() = onIsBufferingChanged
            .observe()
            .distinctUntilChanged()

    /**
     * @return [Observable] to get updates on current playing progress,
     * built from the playback position and the buffer length.
     * @see PlayerProgress
     */
    override fun observeProgress(): Observable<PlayerProgress?> {
        // Each distinct status change drops the previous combination and starts a new one; the
        // status value itself is not used.
        return onStatusChanged.observe()
                .distinctUntilChanged()
                .switchMap {
                    // This emits once both sources have a value; buffer length replays at once and
                    // the position stream starts with an immediate read.
                    Observable.combineLatest(
                            observeInternalPlaybackPosition(),
                            onBufferLengthMsChanged.observe(),
                            PositionBufferProgress(this)
                    )
                }
    }

    // Polls the position every 500 ms while playing and on seeks while paused
    internal fun observeInternalPlaybackPosition(): Observable<Int> = onStatusChanged.observe()
            .distinctUntilChanged()
            .switchMap { status ->
                when (status) {
                    // Seek events are merged in so the position refreshes at once instead of
                    // waiting for the next 500 ms tick.
                    PlaybackStatus.PLAYING -> Observable.interval(500, TimeUnit.MILLISECONDS)
                            .repeat()
                            .map { Unit }
                            .mergeWith(onSeekChangedOrCompleted.observe())
                    // While paused there is no polling; only seek or completion events trigger a
                    // new position read.
                    PlaybackStatus.PAUSED -> onSeekChangedOrCompleted.observe()
                    else -> Observable.just(Unit)
                }
            }
            .startWith(Unit)
            .onBackpressureLatest()
            .map { getPlaybackPosition() }

    /**
     * @return [Observable] to get updates on tracks info which currently plays.
     * This includes current bandwidth (with selected bitrate), audio and
     * subtitles languages.
     * @see TracksInfo
     */
    fun observeTracksInfo(): Observable<TracksInfo> {
        // All three sources are behavior subjects, so the first TracksInfo arrives on
        // subscription, and any single change rebuilds it whole.
        return Observable.combineLatest(
                onBitrateChanged.observe(),
                onSelectedBitrateChanged.observe(),
                onTracksChanged.observe()
        ) { actualBitrate, selectedBitrate, tracks ->
            TracksInfo(
                    bandwidths = PlayerBandwidth.fromTrackInfos(tracks, selectedBitrate, actualBitrate),
                    audioLanguages = PlayerLanguage.audioLanguages(tracks),
                    subtitlesLanguages = PlayerLanguage.subtitlesLanguages(tracks)
            )
        }
    }

    /**
     * @return [Observable] that emits the timed text to be displayed.
     */
    fun observeTimedText(): Observable<String?> = onTimedTextChanged.observe()

    /**
     * @return [Observable] to get if current player is in DVB mode.
     */
    fun observeIsDvbMode(): Observable<Boolean> = onIsDvbModeChanged.observe()

    /**
     * @return [Observable] to get which DVB channel should be played.
     */
    fun observeDvbChannelPosition(): Observable<Int?> = onContentChanged
            .observe()
            .map { it?.dvbPosition }

    /**
     * @return [Observable] to get size of video stream.
     */
    fun observeVideoSize(): Observable<Size> = onVideoSizeChanged.observe()

    /**
     * @return [Observable] to get size of screen where video stream plays.
     * @see Size
     */
    fun observeSurfaceSize(): Observable<Size> = onSurfaceSizeChanged.observe()

    // Combines the latest position and buffer length through getProgress of the owning player.
    private class PositionBufferProgress(private val player: RxPlayer) : Func2<Int, Int, PlayerProgress?> {
        override fun call(position: Int, bufferLength: Int): PlayerProgress? =
                player.getProgress(position, bufferLength)
    }
}
