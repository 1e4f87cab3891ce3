/*
 * Adapts one ExoPlayer to the IMediaPlayer contract. Construction builds the player with a Cronet
 * data source when Cronet can start, otherwise a default HTTP one, plus tuned bandwidth, track
 * selection and buffering settings. setDataSource picks a media source from the URI type, adds
 * optional Widevine DRM, prepares, plays and registers this object as listener. Later state then
 * comes back through the Player.Listener callbacks, which drive the IMediaPlayer listeners and
 * rebuild the track table that selectBandwidth and setLanguage map back to overrides. Most player
 * calls run via runInMain on a scope that release cancels before the final main-thread teardown.
 */
package com.talnemex.exo.player

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView

import by.a1.deviceutils.DisplayUtils

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ext.cronet.CronetDataSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ts.TsExtractor
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import by.a1.common.player.track.PlayerTrackInfo
import by.a1.common.player.legacy.StreamSource
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.io.FileDescriptor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.chromium.net.CronetEngine

class ExoMediaPlayer : IMediaPlayer, Player.Listener {

    companion object {
        /**
         * Delay before re-preparing after a network connection failure; the retry is posted on
         * handler, so release drops it.
         */
        private const val PLAYER_RETRY_DELAY = 3_000L
        /**
         * Duration reported for live streams whose window is too short for time shift; isTimeShift
         * treats only values below it as time shift.
         */
        private const val DURATION_FOR_LIVE_WITHOUT_TIME_SHIFT = -1
        /**
         * Live windows longer than one minute are exposed as a negative duration, which enables
         * time-shift positions; shorter ones collapse to -1.
         */
        private const val MIN_TIME_SHIFT_DURATION_MS = 60_000L
        /**
         * On the first load of a non-live item, a pending seek beyond this share of the duration
         * restarts from 0. For example, with a duration of 100,000 ms a pending 96,000 ms starts
         * at 0, since 96,000 > 95,000.
         */
        private const val VOD_PERCENTAGE_TO_START_FROM_THE_BEGINNING = 0.95
        /**
         * Buffering start is reported after this delay normally, and after the longer one while a
         * seek is in progress, so short seek stalls are not surfaced; a zero delay reports at
         * once.
         */
        private const val BUFFERING_DEBOUNCE_TIMEOUT = 0L
        private const val BUFFERING_DEBOUNCE_TIMEOUT_FOR_SEEK = 2_000L

        /**
         * Sent as the user agent by both the Cronet engine and the fallback HTTP data source.
         */
        const val USER_AGENT = "Exoplayer_Agent"
    }

    /**
     * Becomes null once release's main-thread teardown runs; every method guards it with a null
     * check or safe call.
     */
    internal var player: ExoPlayer? = null
    /**
     * Main-thread handler used only for the delayed network retry; release clears all its
     * callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var preparedListener: IMediaPlayer.OnPreparedListener? = null
    private var completionListener: IMediaPlayer.OnCompletionListener? = null
    private var seekCompleteListener: IMediaPlayer.OnSeekCompleteListener? = null
    private var errorListener: IMediaPlayer.OnErrorListener? = null
    private var infoListener: IMediaPlayer.OnInfoListener? = null
    private var onVideoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener? = null
    private var onTimedTextListener: IMediaPlayer.OnTimedTextListener? = null
    /**
     * Always the application context, so the player keeps no reference to an activity.
     */
    private var context: Context
    /**
     * Set once in init to either the Cronet or the fallback factory, and shared by every media
     * source that setDataSource builds.
     */
    private var defaultDataSource: DefaultDataSource.Factory? = null
    /**
     * Non-null only when Cronet started; release shuts it down after the player is released.
     */
    private var cronetExecutor: ExecutorService? = null
    /**
     * Becomes true on the first STATE_READY and is never cleared, so later READY states can only
     * signal seek completion.
     */
    private var isPrepared = false
    private var isPlaying = false
    /**
     * Set when seekTo hands a seek to the player and cleared on the next READY, which then reports
     * seek completion; while set, it also lengthens the buffering debounce.
     */
    private var isSeeking = false
    /**
     * Guards the first-frame info event so that it fires only once per instance.
     */
    private var isRenderedFirstFrame = false
    private var isPreviewMode = false
    private var isReleased = false
    /**
     * IO scope with a SupervisorJob, so one failing runInMain block does not cancel the others.
     * runInMain always switches to the main dispatcher, and release cancels the scope so later
     * calls do nothing.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Flat table shown to callers, in this order: one placeholder video entry, the supported video
     * tracks, the audio tracks, then the text tracks with a leading "Disable" entry.
     * onTracksChanged and updatePlaybackTrackState replace it wholesale.
     */
    private var tracks: Array<PlayerTrackInfo> = arrayOf()
    /**
     * Parallel lists keep each entry's TrackGroup and index, so a chosen PlayerTrackInfo can
     * become a TrackSelectionOverride.
     */
    private var audioTracks: List<Track> = emptyList()
    private var videoTracks: List<Track> = emptyList()
    /**
     * Display size, with the width scaled by the pixel aspect ratio; both are 0 until the first
     * onVideoSizeChanged.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * The value 1 is the not-prepared marker checked by seekTo and onPlaybackStateChanged. After
     * the first READY it holds the VOD length in ms (0 if unknown), -1 for short live windows, or
     * minus the window length for time shift.
     */
    private var duration = 1
    /**
     * Cache that getCurrentPosition returns when its main-thread update has not run inline.
     */
    private var currentPosition = -1
    /**
     * Last requested languages. They decide which audio and text entries are flagged as playing,
     * and a null or "und" text language suppresses cues.
     */
    private var audioLanguage: String? = null
    private var textLanguage: String? = null
    /**
     * Bitrate requested before any tracks were known; 0 means none, and onTracksChanged applies it
     * once.
     */
    private var pendingBitrate = 0
    /**
     * Seek requested before preparation; -1 means none, and the first READY applies it.
     */
    private var pendingSeekPositionMs = -1
    /**
     * Pending debounced buffering-start report; READY cancels it, so a stall shorter than the
     * delay is never reported.
     */
    private var bufferingJob: Job? = null
    /**
     * True only between a reported buffering start and the matching end report.
     */
    private var isBuffering = false

    /**
     * EventLogger subclass that forwards the library's debug and error lines to LogTv only while a
     * logger is active; release detaches it from the player.
     */
    internal val eventLogger = object : EventLogger(null as MappingTrackSelector?) {
        override fun logd(msg: String) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "[np] $msg")
            }
        }

        override fun loge(msg: String) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np][error] $msg")
            }
        }
    }

    /**
     * The Cronet build is wrapped in runCatching, so devices where it cannot start fall back to
     * the default HTTP stack. The player is built here once and reused for every data source until
     * release.
     */
    init {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] init")
        }
        context = ApplicationBase.instance.applicationContext
        val engine = runCatching {
            CronetEngine.Builder(context)
                .setUserAgent(USER_AGENT)
                .enableHttp2(true)
                .enableQuic(true)
                .enableNetworkQualityEstimator(true)
                .build()
        }.getOrNull()
        defaultDataSource = if (engine != null) {
            // Cronet needs an executor for its callbacks; a single thread is kept in a field so
            // release can shut it down.
            val executor = Executors.newSingleThreadExecutor()
            cronetExecutor = executor
            val factory = CronetDataSource.Factory(engine, executor)
            // Keeps POST as the request method across 302 redirects instead of switching to GET.
            factory.setKeepPostFor302Redirects(true)
            DefaultDataSource.Factory(context, factory)
        } else {
            DefaultDataSource.Factory(context, DefaultDataSourceFactory(context, USER_AGENT))
        }
        // Lazy preparation defers loading until prepare. Decoder fallback lets another codec take
        // over when one fails to initialise, extension renderers are enabled alongside the
        // platform ones, and asynchronous MediaCodec queueing is forced off.
        player = ExoPlayer.Builder(context)
            .setUseLazyPreparation(true)
            .setRenderersFactory(
                DefaultRenderersFactory(context)
                    .setEnableDecoderFallback(true)
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                    .forceDisableMediaCodecAsynchronousQueueing()
            )
            .setBandwidthMeter(getBandwidthMeter(context))
            .setTrackSelector(getTrackSelector())
            .setLoadControl(getLoadControl())
            .build()
    }

    /**
     * Only negative durations below -1 mark time shift. A two-hour window stored as -7,200,000
     * qualifies, while a 30-second live window stored as -1 does not.
     */
    private fun isTimeShift(): Boolean = duration < DURATION_FOR_LIVE_WITHOUT_TIME_SHIFT

    /**
     * Starts from a 300 kbit/s estimate so the first variant chosen is low, and resets the
     * estimate whenever the network type changes.
     */
    private fun getBandwidthMeter(context: Context): BandwidthMeter {
        return DefaultBandwidthMeter.Builder(context)
            .setInitialBitrateEstimate(300000L)
            .setResetOnNetworkTypeChange(true)
            .build()
    }

    private fun getTrackSelector(): TrackSelector {
        // Adaptive thresholds, in order: at least 5 s buffered before switching up, at most 7 s
        // buffered to still allow a switch down, and 7 s kept when discarding for an upgrade. Only
        // 80% of the estimated bandwidth is counted as usable.
        val selector = DefaultTrackSelector(
            context, AdaptiveTrackSelection.Factory(5_000, 7_000, 7_000, 0.8f)
        )
        // Caps video at 3840x2160 on displays that DisplayUtils reports as 4K and at 1920x1080
        // otherwise; if the selector has no context, the default parameters stay.
        selector.context?.let { context ->
            selector.parameters = DefaultTrackSelector.ParametersBuilder().apply {
                if (DisplayUtils.has4KResolution(context)) {
                    setMaxVideoSize(3840, 2160)
                } else {
                    setMaxVideoSize(1920, 1080)
                }
            }.build()
        }
        return selector
    }

    private fun getLoadControl(): LoadControl {
        // Playback starts after 1.5 s of media and resumes after a rebuffer at 4 s, and the buffer
        // is kept between 10 s and 15 s. The 1 MiB byte target yields to the time thresholds, 1.5
        // s of back buffer is retained from a keyframe, and memory comes in 16 KiB segments.
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(10_000, 15_000, 1_500, 4_000)
            .setTargetBufferBytes(1024 * 1024)
            .setPrioritizeTimeOverSizeThresholds(true)
            .setBackBuffer(1_500, true)
            .setAllocator(DefaultAllocator(true, 16 * 1024))
            .build()
    }

    override fun canPause() = true

    override fun canSeekBackward() = true

    override fun canSeekForward() = true

    /**
     * These report fixed values; none of them reads from the player.
     */
    override fun getAudioSessionId() = 0

    override fun getBufferPercentage() = 0

    override fun getCurrentTimestamp() = -1L

    override fun getPlayerType() = PlayerUtils.PLAYER_TYPE_EXO

    /**
     * This method and the following ones through updateDataSource have empty bodies, so calling
     * them has no effect on playback.
     */
    override fun reset() {

    }

    override fun setAudioStreamType(type: Int) {

    }

    override fun setDataSource(fd: FileDescriptor?) {

    }

    override fun setLicenceServer(url: String?) {

    }

    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {

    }

    override fun setScreenOnWhilePlaying(flag: Boolean) {

    }

    override fun setStatistic(enable: Boolean) {

    }

    override fun setVideoScalingMode(mode: Int) {

    }

    override fun updateDataSource(uri: String?) {

    }

    /**
     * Goes through runInMain, so it runs inline on the main thread and is dispatched to it from
     * other threads; after release it does nothing.
     */
    override fun start() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] start")
        }
        runInMain { player?.play() }
    }

    override fun pause() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] pause")
        }
        runInMain { player?.pause() }
    }

    override fun stop() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] stop")
        }
        // Clearing the media items means playback can only resume after a new setDataSource.
        runInMain {
            player?.apply {
                stop()
                clearMediaItems()
            }
        }
    }

    /**
     * Exposes the underlying ExoPlayer, or null once release has finished.
     */
    override fun getPlayerImpl(): Any? = player

    override fun setPreviewMode() {
        // Only prepareAsync reads this flag, so it must be set before that call for audio and text
        // to be dropped.
        isPreviewMode = true
    }

    /**
     * Returns the raw signed value, so callers see 1 before preparation and negative numbers for
     * live content.
     */
    override fun getDuration(): Int = duration

    /**
     * Main.immediate runs the block inline when called on the main thread, so a fresh position is
     * returned; from other threads the value of the previous update comes back. In time shift the
     * result is how far playback sits behind the end of the window: duration -7,200,000 and player
     * position 6,000,000 give 1,200,000, clamped at 0.
     */
    override fun getCurrentPosition(): Int {
        runInMain {
            var position = player?.currentPosition?.toInt() ?: -1
            if (isTimeShift()) {
                position = -duration - position
                if (position < 0) {
                    position = 0
                }
            }
            currentPosition = position
        }
        return currentPosition
    }

    /**
     * Before the first READY (duration still 1), the request is only stored and applied later. In
     * time shift, positionMs is the distance from the window end and is mirrored back: 1,200,000
     * with duration -7,200,000 seeks the player to 6,000,000.
     */
    override fun seekTo(positionMs: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] seekTo $positionMs")
        }
        runInMain {
            val player = player ?: return@runInMain
            if (duration == 1) {
                pendingSeekPositionMs = positionMs
            } else {
                pendingSeekPositionMs = -1
                isSeeking = true
                player.seekTo((if (isTimeShift()) -duration - positionMs else positionMs).toLong())
            }
        }
    }

    override fun isPlaying(): Boolean {
        return isPlaying
    }

    override fun release() {
        // Runs before the null check, so a delayed network retry cannot fire after release even
        // when teardown has already happened.
        handler.removeCallbacksAndMessages(null)

        val player = this.player ?: return

        try {
            // Cancels pending runInMain blocks, including the buffering debounce; this is why the
            // teardown below is launched in GlobalScope instead.
            scope.cancel()
        } catch (ignored: Throwable) {
        }

        // The flag, checked under the lock, lets the teardown be launched at most once even when
        // release is called from several threads.
        synchronized(this) {
            if (isReleased) return
            isReleased = true

            // Teardown runs on the main thread, inline when release is already called there; the
            // player field is cleared only after the player and the Cronet executor are shut down.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                player.removeListener(this@ExoMediaPlayer)
                player.removeAnalyticsListener(eventLogger)
                player.release()
                cronetExecutor?.shutdown()
                cronetExecutor = null

                this@ExoMediaPlayer.player = null
            }
        }
    }

    override fun prepare() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] prepare")
        }
    }

    override fun prepareAsync() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] prepareAsync")
        }
        // setDataSource has already prepared and started the player by this point, so this path
        // mainly applies preview mode.
        val player = this.player ?: return

        player.prepare()

        if (isPreviewMode) {
            // Preview mode disables the audio and text track types through the selection
            // parameters, leaving only video.
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        }
    }

    override fun setVolume(l: Float, r: Float) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] setVolume $l $r")
        }
        runInMain {
            // The player has a single volume, so left and right are averaged: 0.2 and 0.6 give
            // 0.4.
            player?.volume = (l + r) / 2
        }
    }

    override fun setDataSource(streamSource: StreamSource?) {
        if (streamSource == null) return
        val player = player ?: return

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np][exo] setDataSource ${streamSource.uri}")
        }

        val mediaItemBuilder = MediaItem.Builder()
            .setUri(streamSource.uri)

        // A non-blank license server attaches Widevine DRM with that URL; otherwise the item is
        // played in the clear.
        if (!streamSource.licenseServer.isNullOrBlank()) {
            val builder = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(streamSource.licenseServer)

            mediaItemBuilder.setDrmConfiguration(builder.build())
        }

        val mediaItem = mediaItemBuilder.build()
        // The type is inferred from the URI alone; for example, a .mpd path gives DASH and a .m3u8
        // path gives HLS.
        val type = Util.inferContentType(Uri.parse(streamSource.uri))

        defaultDataSource?.let { dataSourceFactory ->
            val mediaSourceFactory: MediaSourceFactory = when (type) {
                C.TYPE_DASH -> {
                    DashMediaSource.Factory(
                        DefaultDashChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory
                    )
                }
                C.TYPE_HLS -> {
                    HlsMediaSource.Factory(dataSourceFactory).apply {
                        setExtractorFactory(HlsExtractorFactory.DEFAULT)
                    }
                }
                else -> {
                    // UDP URIs on Android versions before R go through a progressive source with
                    // the tuned TS extractors; everything else uses the default factory.
                    if (streamSource.uri.contains("udp://") && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        ProgressiveMediaSource.Factory(dataSourceFactory, getExtractorFactory())
                    } else {
                        DefaultMediaSourceFactory(dataSourceFactory)
                    }
                }
            }
            val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)

            // Passing false keeps the current position instead of resetting it.
            player.setMediaSource(mediaSource, false)

            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[ms] seek position ms =>  ${streamSource.seekPositionMs}")
            }
            // seekTo runs before prepare, so while duration is still 1 it only records the
            // position for the first READY.
            if (streamSource.seekPositionMs > 0) {
                seekTo(streamSource.seekPositionMs)
            }

            // Playback starts right away here, without waiting for a start call.
            player.prepare()
            player.play()
        }
        // The listener is registered here, after the source is set and in no other method, so
        // callbacks reach this object only once a source was given.
        player.addListener(this)
    }

    /**
     * Uses single-PMT TS mode and a 15,000-byte window when searching for timestamps.
     */
    private fun getExtractorFactory(): DefaultExtractorsFactory {
        return DefaultExtractorsFactory()
            .setTsExtractorMode(TsExtractor.MODE_SINGLE_PMT)
            .setTsExtractorTimestampSearchBytes(15000)
    }

    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        onVideoSizeChangedListener = listener
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        completionListener = listener
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        seekCompleteListener = listener
    }

    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        errorListener = listener
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        infoListener = listener
    }

    override fun setOnTimedTextListener(listener: IMediaPlayer.OnTimedTextListener?) {
        onTimedTextListener = listener
    }

    /**
     * These pass the surface straight to the player on the caller's thread, unlike the runInMain
     * methods.
     */
    override fun setSurface(surface: Surface?) {
        player?.setVideoSurface(surface)
    }

    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        player?.setVideoSurfaceHolder(surfaceHolder)
    }

    override fun setSurfaceView(surface: SurfaceView?) {
        player?.setVideoSurfaceView(surface)
    }

    override fun setLooping(looping: Boolean) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] setLooping $looping")
        }
        // REPEAT_MODE_ONE loops the current item indefinitely.
        player?.repeatMode = if (looping) {
            Player.REPEAT_MODE_ONE
        } else {
            Player.REPEAT_MODE_OFF
        }
    }

    override fun getStatistic(): Array<String> = arrayOf()

    override fun getTracks(): Array<PlayerTrackInfo> {
        return tracks
    }

    override fun getVideoWidth(): Int = videoWidth

    override fun getVideoHeight(): Int = videoHeight

    /**
     * Forces the video entry whose bitrate is nearest the request. With 5,000,000, 2,500,000 and
     * 1,000,000 and a request of 2,000,000, the gaps are 3,000,000, 500,000 and 1,000,000, so
     * 2,500,000 wins. A bitrate of 0 or less clears the video override, returning to adaptive
     * selection. Before tracks are known, the request waits in pendingBitrate; limit is only
     * logged.
     */
    override fun selectBandwidth(bitrate: Int, limit: Int) {
        val player = player ?: return
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] selectBandwidth, bitrate: $bitrate, limit: $limit")
        }
        if (tracks.isNotEmpty()) {
            val track = videoTracks.minByOrNull { abs(bitrate - it.trackInfo.bitrate) }

            val parameters = player.trackSelectionParameters.buildUpon()
            if (track != null && bitrate > 0) {
                parameters.setOverrideForType(TrackSelectionOverride(track.trackGroup, listOf(track.index)))
            } else {
                parameters.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            }
            player.trackSelectionParameters = parameters.build()
        } else {
            pendingBitrate = bitrate
        }
    }

    override fun setLanguage(audioLang: String?) {
        setLanguage(audioLang, null)
    }

    /**
     * audioLang is matched against the table's languages, including the "lang#n" keys that
     * onTracksChanged gives to duplicate languages. Without an exact match, only the base language
     * before '#' becomes a preference.
     */
    override fun setLanguage(audioLang: String?, ttLang: String?) {
        val player = player ?: return
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] setLanguage, $audioLang ($ttLang)")
        }
        audioLanguage = audioLang
        // A null ttLang leaves the text language and the text preference unchanged, so the
        // one-argument overload changes only audio.
        if (ttLang != null) textLanguage = ttLang

        // An empty value or "und" (the language of the "Disable" entry) means subtitles off; the
        // listener then gets an empty string, which clears any text already shown.
        val ttLangFinal = if (ttLang.isNullOrEmpty() || ttLang == "und") "" else ttLang

        if (ttLangFinal.isEmpty()) {
            onTimedTextListener?.onTimedText(this, "")
        }

        val audioTrack = audioTracks.find { it.trackInfo.language == audioLang }
        val parameters = player.trackSelectionParameters.buildUpon()
        if (audioTrack != null) {
            parameters.setOverrideForType(TrackSelectionOverride(audioTrack.trackGroup, listOf(audioTrack.index)))
        } else {
            parameters.setPreferredAudioLanguage(audioLang?.substringBefore('#'))
        }
        if (ttLang != null) {
            parameters.setPreferredTextLanguage(ttLangFinal)
        }

        player.trackSelectionParameters = parameters.build()

        // Refreshes the playing flags so getTracks reflects the requested languages immediately.
        updatePlaybackTrackState()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onPlaybackStateChanged $playbackState")
        }
        when (playbackState) {
            Player.STATE_READY -> {
                // Cancelling the debounce job keeps a stall shorter than the delay from being
                // reported. An end event (extra -1) is sent only when a start event was.
                runInMain {
                    bufferingJob?.let {
                        it.cancel()
                        bufferingJob = null
                    }
                    if (isBuffering) {
                        isBuffering = false
                        // buffering finished
                        infoListener?.onInfo(this@ExoMediaPlayer, TalneMexMediaPlayer.MEDIA_INFO_BUFFERING, -1)
                    }
                }
                if (!isPrepared) {
                    isPrepared = true
                    isSeeking = false
                    // C.TIME_UNSET becomes 0. For live items the window length decides: 7,200,000
                    // ms becomes -7,200,000 (time shift), while 30,000 ms becomes -1.
                    duration = player?.duration?.takeIf { it != C.TIME_UNSET }?.toInt() ?: 0
                    if (player?.isCurrentMediaItemLive == true) {
                        duration = if (duration > MIN_TIME_SHIFT_DURATION_MS) -duration else DURATION_FOR_LIVE_WITHOUT_TIME_SHIFT
                    }
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[np] onPrepared (duration: $duration isLive: ${player?.isCurrentMediaItemLive})")
                    }
                    // Applies a seek stored before preparation. On the first load of non-live
                    // content, a position past 95% restarts at 0; seekTo then mirrors it for time
                    // shift, since duration is now set.
                    if (duration != 1) {
                        if (pendingSeekPositionMs != -1) {
                            if (firstLoading && player?.isCurrentMediaItemLive != true) {
                                if (pendingSeekPositionMs > duration * VOD_PERCENTAGE_TO_START_FROM_THE_BEGINNING) {
                                    pendingSeekPositionMs = 0
                                }
                            }
                            seekTo(pendingSeekPositionMs)
                            firstLoading = false
                        }
                    }
                    // Fires once per instance, since isPrepared never resets.
                    preparedListener?.onPrepared(this)
                } else if (isSeeking) {
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[np] onSeekComplete")
                    }
                    isSeeking = false
                    seekCompleteListener?.onSeekComplete(this)
                }
            }
            Player.STATE_ENDED -> completionListener?.onCompletion(this)
            Player.STATE_BUFFERING -> {
                // Only one debounce job runs at a time, and its delay is longer while seeking;
                // with the zero delay the block reports at once.
                if (bufferingJob == null) {
                    bufferingJob = runInMain {
                        delay(if (isSeeking) BUFFERING_DEBOUNCE_TIMEOUT_FOR_SEEK else BUFFERING_DEBOUNCE_TIMEOUT)
                        isBuffering = true
                        // buffering started
                        infoListener?.onInfo(this@ExoMediaPlayer, TalneMexMediaPlayer.MEDIA_INFO_BUFFERING, 0)
                        bufferingJob = null
                    }
                }
            }
        }
    }

    /**
     * Limits the 95% restart rule to the first pending seek; later pending seeks keep their
     * position.
     */
    private var firstLoading = true

    override fun onPlayerError(error: PlaybackException) {
        com.talnemex.utils.Log.e(error) { "[np] error ${error.cause}" }

        val cause = error.cause
        // HTTP status errors and other unhandled errors go to the listener with fixed codes.
        // Falling behind the live window jumps to the default live position and re-prepares
        // without notifying anyone. A connection failure retries prepare and play after
        // PLAYER_RETRY_DELAY, and does so again each time the failure recurs.
        if (cause is HttpDataSource.InvalidResponseCodeException) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(
                    Log.createTag(),
                    "[np] http error code: ${cause.responseCode} ${cause.responseMessage}; uri: ${cause.dataSpec.uri}"
                )
            }
            errorListener?.onError(this, -1004, 0)
        } else if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            player?.seekToDefaultPosition()
            player?.prepare()
        } else if (error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED) {
            handler.postDelayed(
                {
                    player?.let {
                        it.prepare()
                        it.play()
                    }
                },
                PLAYER_RETRY_DELAY
            )
        } else {
            errorListener?.onError(this, 1, 0)
        }
    }

    override fun onTracksChanged(tracksInfo: Tracks) {
        // Ids count up from 1 across video, audio and text entries in creation order, so entries
        // that distinctBy drops leave gaps.
        var id = 1
        // Placeholder video entry with bitrate 0 and size 0x0; it heads the table on every
        // rebuild.
        val videoTrack = PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, false, 0, "", "", 0, 0, 0, id++)

        val tracks = mutableListOf<PlayerTrackInfo>()

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] video tracks >>>>")
        }

        // Widths are scaled by the pixel aspect ratio to match onVideoSizeChanged. distinctBy
        // keeps the first track for each pixel area before sorting, so two variants of the same
        // resolution collapse to one; the rest are ordered by bitrate, highest first.
        videoTracks = tracksInfo.groups
            .filter { it.type == C.TRACK_TYPE_VIDEO && it.isSupported }
            .flatMap { group ->
                (0 until group.length).map { i ->
                    val format = group.getTrackFormat(i)
                    val width = (format.width * format.pixelWidthHeightRatio).toInt()
                    val picInfo = PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO, false, format.bitrate, format.label, format.language, width, format.height, 0, id++)
                    Track(picInfo, group.mediaTrackGroup, i)
                }
            }
            .distinctBy { it.trackInfo.width * it.trackInfo.height }
            .sortedByDescending { it.trackInfo.bitrate }
            .also { list ->
                list.forEach {
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[np]   track ${it.trackInfo}")
                    }
                }
            }

        tracks.add(videoTrack)
        tracks.addAll(videoTracks.map { it.trackInfo })

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] audio tracks >>>>")
        }

        // Audio tracks are grouped by language in first-seen order, and each track after the first
        // in a group gets "lang#n": three "eng" tracks become "eng", "eng#2" and "eng#3". A null
        // language yields keys like "null#2" through the string template.
        audioTracks = tracksInfo.groups
            .filter { it.type == C.TRACK_TYPE_AUDIO && it.isSupported }
            .flatMap { group ->
                (0 until group.length).map { i ->
                    val format = group.getTrackFormat(i)
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[np]   track language ${format.language} label: ${format.label} codecs: ${format.codecs}")
                    }
                    val audioTrack = PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_AUDIO, false, format.bitrate, format.label, format.language, 0, 0, 0, id++)
                    Track(audioTrack, group.mediaTrackGroup, i)
                }
            }
            .groupBy { it.trackInfo.language }
            .map { (lang, tracks) ->
                if (tracks.size > 1) {
                    tracks.mapIndexed { index, track ->
                        if (index > 0) {
                            track.copy(
                                trackInfo = PlayerTrackInfo(
                                    PlayerTrackInfo.MEDIA_TRACK_TYPE_AUDIO,
                                    false,
                                    track.trackInfo.bitrate,
                                    track.trackInfo.name,
                                    "$lang#${index + 1}",
                                    0,
                                    0,
                                    0,
                                    track.trackInfo.id
                                )
                            )
                        } else {
                            track
                        }
                    }
                } else {
                    tracks
                }
            }
            .flatten()
            .also { list ->
                list.forEach {
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[np]   track $it")
                    }
                }
            }

        tracks.addAll(audioTracks.map { it.trackInfo })

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] text tracks >>>>")
        }

        // Text tracks keep one entry per language; when any exist, a "Disable" entry with language
        // "und" is placed first.
        val textTracks = tracksInfo.groups
            .filter { it.type == C.TRACK_TYPE_TEXT && it.isSupported }
            .flatMap { group ->
                (0 until group.length).map { i ->
                    val format = group.getTrackFormat(i)
                    PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, false, format.bitrate, format.label, format.language, 0, 0, 0, id++)
                }
            }
            .distinctBy { it.language }
            .also { list ->
                list.forEach {
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[np]   track $it")
                    }
                }
            }

        tracks.addAll(if (textTracks.isNotEmpty()) {
            val disableTextTrack = PlayerTrackInfo(PlayerTrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, false, 0, "Disable", "und", 0, 0, 0, id++)
            listOf(disableTextTrack) + textTracks
        } else textTracks)

        this.tracks = tracks.toTypedArray()

        // Applies a bitrate that was requested before any tracks were known, then clears it.
        if (pendingBitrate > 0) {
            selectBandwidth(pendingBitrate, 0)
            pendingBitrate = 0
        }

        updatePlaybackTrackState()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Scaled by the pixel aspect ratio in the same way as the track widths, so
        // updatePlaybackTrackState can match them.
        videoWidth = (videoSize.width * videoSize.pixelWidthHeightRatio).toInt()
        videoHeight = videoSize.height

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onVideoSizeChanged ${videoWidth}x${videoHeight}")
        }
        updatePlaybackTrackState()

        // Reports the bitrate of the video entry now flagged as playing, or 0 when none is.
        val currentPlaybackBitrate = tracks.filter { it.isVideoTrack }.firstOrNull { it.isPlayback }?.bitrate ?: 0

        infoListener?.onInfo(this, TalneMexMediaPlayer.MEDIA_INFO_BANDWIDTH_PLAYBACK, currentPlaybackBitrate)
        onVideoSizeChangedListener?.onVideoSizeChanged(this, videoWidth, videoHeight)
    }

    override fun onRenderedFirstFrame() {
        // Reported once per instance, even across later data sources, because the flag is never
        // reset.
        if (!isRenderedFirstFrame) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[np] onRenderedFirstFrame")
            }
            isRenderedFirstFrame = true
            infoListener?.onInfo(this, TalneMexMediaPlayer.MEDIA_INFO_FIRST_FRAME_RENDERED, 0)
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        @Player.DiscontinuityReason reason: Int
    ) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onPositionDiscontinuity ${oldPosition.positionMs} -> ${newPosition.positionMs}, reason: $reason")
        }
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onSurfaceSizeChanged ${width}x${height}")
        }
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onTrackSelectionParametersChanged")
        }
    }

    /**
     * isPlaying() returns this mirror, so it changes only when the player reports the change.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    override fun onCues(cues: List<Cue>) {
        // Cues are dropped while no subtitle language is set or while "Disable" ("und") is chosen.
        if (textLanguage == null || textLanguage == "und") {
            return
        }

        // Only text cues count; cues without text are skipped, and several cues are joined by
        // newlines.
        val text = cues.mapNotNull { it.text }.joinToString("\n")

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onCues $text")
        }

        onTimedTextListener?.onTimedText(this, text)
    }

    /**
     * Binds a table entry to its TrackGroup and index, so it can be turned into a
     * TrackSelectionOverride.
     */
    data class Track(val trackInfo: PlayerTrackInfo, val trackGroup: TrackGroup, val index: Int)

    /**
     * Rebuilds every entry with a fresh isPlayback flag. The video pick is the entry closest to
     * the current size by summed width and height gaps: at 1920x1080, a 1920x1080 entry is 0 away
     * and a 1280x720 entry is 1,000 away, so the first wins. Every video entry sharing its bitrate
     * is then flagged, and before any size is known the 0x0 placeholder wins. Audio and text
     * entries must match the stored languages exactly.
     */
    private fun updatePlaybackTrackState() {
        val videoTrackInfo = tracks
            .filter { it.isVideoTrack }
            .minByOrNull { abs(it.width - videoWidth) + abs(it.height - videoHeight) }

        tracks = tracks.map {
            val isPlayback = when {
                it.isVideoTrack -> videoTrackInfo?.bitrate == it.bitrate
                it.isAudioTrack -> audioLanguage == it.language
                it.isTimedTextTrack -> textLanguage == it.language
                else -> false
            }
            if (isPlayback) {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "[np]   playback ${it.bitrate} ${it.language} ${it.width}x${it.height}")
                }
            }
            PlayerTrackInfo(it.trackType, isPlayback, it.bitrate, it.name, it.language, it.width, it.height, it.size, it.id)
        }.toTypedArray()
    }

    /**
     * Runs the block on the main thread, inline when already there. The returned Job lets callers
     * cancel it, and nothing runs once release has cancelled the scope.
     */
    private fun runInMain(function: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(Dispatchers.Main.immediate) { function() }
    }
}
