/*
 * Plays one stream at a time, either on a DVB channel when one is available or on a media player
 * made by the factory, and turns player, QOS and DVB callbacks into sends on the event channels.
 * load stores a Content and calls startPlayerInternal, which marks LOADING, releases any previous
 * player and DVB session, then on a later UI turn tries DVB and falls back to building a player.
 * Callbacks arrive through mediaPlayerEventsListener, qosListener and dvbCallback and reach
 * private handlers that share the status, seek and last-played fields. Seeks are serialized: one
 * is in flight, and later requests collapse into a single pending position issued when it
 * completes. Surface callbacks rebind, restart or release the player depending on its prepared
 * state and type.
 */
package com.talnemex.eventbasedplayer

import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Build

import com.talnemex.libcommonutils.ThreadUtils

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.DvbManager
import by.a1.common.player.qos.PlayerQOS
import by.a1.common.player.track.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

import kotlin.math.abs

/**
 * Drives one TalneMexMediaPlayer or a DVB stream and reports every state change through the
 * PlayerEvent channels. Public calls hop to the UI thread, and state fields are read and written
 * there.
 */
@Suppress("LongParameterList")
abstract class EventBasedPlayer(
    private val createMediaPlayer: () -> TalneMexMediaPlayer,
    private val reloadStreamAndPlay: () -> Unit,
    private val reloadStreamAndUpdateUrl: () -> Unit,
    private val doWhenCompleted: () -> Unit = {},
    private val isPlayingAllowed: () -> Boolean = { true }
) : EventPlayerInterface {

    // Channels supplied by the subclass; this class only sends on them, and each private handler
    // forwards its new value to the matching channel.
    protected abstract val onPrepared: PlayerEvent<Unit>
    protected abstract val onSeek: PlayerEvent<Unit>
    protected abstract val onSeekCompleted: PlayerEvent<Unit>
    protected abstract val onStatusChanged: PlayerEvent<PlaybackStatus>
    protected abstract val onBufferLengthMsChanged: PlayerEvent<Int>
    protected abstract val onIsDvbModeChanged: PlayerEvent<Boolean>
    protected abstract val onIsBufferingChanged: PlayerEvent<Boolean>
    protected abstract val onVideoSizeChanged: PlayerEvent<Size>
    protected abstract val onSurfaceSizeChanged: PlayerEvent<Size>
    protected abstract val onTimedTextChanged: PlayerEvent<String?>
    protected abstract val onSelectedBitrateChanged: PlayerEvent<Int>
    protected abstract val onTracksChanged: PlayerEvent<List<PlayerTrackInfo>>
    protected abstract val onBitrateChanged: PlayerEvent<Int>
    protected abstract val onContentChanged: PlayerEvent<Content>
    protected abstract val onQosChanged: PlayerEvent<PlayerQOS>

    // Null while idle, in DVB mode, after release or after capturePlayer; assigned only at the end
    // of startPlayerPlayback, after its listeners are attached.
    var player: TalneMexMediaPlayer? = null
        private set

    // Kept in the content field so play and onSurfaceCreated can restart the same stream after the
    // player was released; onReleased clears it.
    protected data class Content(
        val source: StreamSource,
        val dvbPosition: Int?,
        val autoplay: Boolean,
        val eventsListeners: List<IMediaPlayerEventsListener>
    )

    // Each QOS report is sent whole and as its buffer length, so buffer-length subscribers also
    // get values from MEDIA_INFO_BUFFER_LENGTH info events.
    private val qosListener =
        object : PlayerQOS.IMediaPlayerQOSListener {
            override fun onNotify(qos: PlayerQOS) {
                onQosChanged.send(qos)
                onBufferLengthMsChanged.send(qos.bufferLengthMsec)
            }
        }

    // Added in startPlayerPlayback and removed in unbindPlayerListeners, so a captured or released
    // player no longer drives this state.
    private val mediaPlayerEventsListener = object : AbstractMediaPlayerEventsListener() {
        override fun onPrepared() = this@EventBasedPlayer.onPrepared()

        override fun onInfo(what: Int, extra: Int) = this@EventBasedPlayer.onInfo(what, extra)

        override fun onCompletion() = this@EventBasedPlayer.onCompleted()

        override fun onError(what: Int, extra: Int) =
            this@EventBasedPlayer.onError(what, extra)

        override fun onSeekComplete() = this@EventBasedPlayer.onSeekComplete()

        override fun onVideoSizeChanged(width: Int, height: Int) =
            this@EventBasedPlayer.onVideoSizeChanged(width, height)

        // A release reported by the player clears content and reports IDLE through onReleased,
        // without the saving and resetting steps of releasePlayerInternal.
        override fun onRelease() {
            super.onRelease()

            this@EventBasedPlayer.onReleased(PlaybackStatus.IDLE)
        }
    }

    // Connected in startDvbPlayback before the signal check, so it can fire even when playback
    // fell back to a media player.
    private val dvbCallback =
        object : DvbManager.DvbCallback {
            override fun onDvbStartPlay() = this@EventBasedPlayer.onDvbStartPlay()

            override fun onDvbSignalLost() = this@EventBasedPlayer.onDvbSignalLost()
        }

    private var isDvbMode: Boolean = false
    // True from issuing a seek until onSeekComplete finds no pending position; meanwhile seekTo
    // only records a target and resumeInternal defers the resume.
    private var seekInProgress = false
    // Only the latest request survives: each seekTo during a seek overwrites it.
    private var pendingSeekPosition: Int? = null
    // Saved on release together with lastPlayedId and reused by load for the same source id.
    private var lastPlayedPosition: Int? = null
    private var lastPlayedId: String? = null
    // Target of the last issued seek, reported as the playback position until playback resumes, so
    // the position does not snap back to the player's older value.
    private var currentSeekPosition: Int? = null
    private var currentStatus = PlaybackStatus.IDLE
    // Set by play during a seek; onSeekComplete reads it but does not reset it.
    private var resumeWhenSeekCompleted: Boolean = false
    private var content: Content? = null

    private var surface: SurfaceAdapterAbstract? = null

    // Unlike play, this does not hop threads and never restarts the stored content when no player
    // exists.
    fun resumeIfPrepared() {
        player?.let { player ->
            if (player.isPrepared()) {
                resumeInternal()
            }
        }
    }

    // Hands the media player over (to the HUD) without releasing it: unbound and forgotten here.
    fun capturePlayer(): TalneMexMediaPlayer? = player?.also {
        // Listeners are unbound before the field is cleared because unbindPlayerListeners reads
        // it; afterwards releasePlayerInternal returns early, so the handed-over player is not
        // released here.
        unbindPlayerListeners()
        player = null
    }

    fun load(
        source: StreamSource,
        dvbPosition: Int?,
        autoplay: Boolean,
        useLocalPosition: Boolean,
        eventsListeners: List<IMediaPlayerEventsListener>
    ) {
        // Example: saved position 42000 for id "a"; loading source "a" with useLocalPosition true
        // sets seekPositionMs to 42000, while another id or a false flag leaves the source's own
        // value.
        lastPlayedPosition?.let {
            if (!useLocalPosition || lastPlayedId != source.id) null else it
        }?.let { source.seekPositionMs = it }
        val content = Content(
            source = source,
            dvbPosition = dvbPosition,
            autoplay = autoplay,
            eventsListeners = eventsListeners
        )
        // If a start is already LOADING it is skipped, yet content is still replaced and
        // announced; when the release inside runs before the assignment, the saved position is
        // tagged with the previous content's id.
        startPlayerInternal(content = content)
        this.content = content
        onContentChanged.send(element = content)
    }

    override fun play() {
        ThreadUtils.runOnUiThread {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i("EventBasedPlayer", "EventBasedPlayer = play")
            }
            // resumeInternal returns false only without a player, e.g. after onSurfaceDestroyed
            // released it; then the stored content restarts, and with no content nothing happens.
            if (!resumeInternal()) {
                if (content != null) {
                    startPlayerInternal(content = requireNotNull(content))
                }
            }
        }
    }

    fun updateDataSource(uri: String) {
        ThreadUtils.runOnUiThread {
            player?.let { player ->
                player.updateDataSource(uri)
            }
        }
    }

    // Example: seeks to 10s, 20s and 30s while the first is in flight issue 10s, queue 20s then
    // replace it with 30s, and onSeekComplete issues 30s; onSeek is sent for every call, even
    // queued ones or ones without a player.
    override fun seekTo(positionMs: Int) {
        ThreadUtils.runOnUiThread {
            if (seekInProgress) {
                pendingSeekPosition = positionMs
            } else {
                // Clears a flag that an earlier deferred resume left true.
                resumeWhenSeekCompleted = false
                player?.let { player ->
                    seekInProgress = true
                    seekAsyncInternal(player = player, position = positionMs)
                }
            }
            onSeek.send(element = Unit)
        }
    }

    override fun setVolume(volume: Float) {
        ThreadUtils.runOnUiThread {
            player?.setVolume(volume, volume)
        }
    }

    override fun pause() {
        ThreadUtils.runOnUiThread {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i("EventBasedPlayer", "EventBasedPlayer = pause")
            }
            player
                ?.let { player ->
                    player.pauseAsync()
                    // PAUSED is reported right after the async request, without waiting for the
                    // player.
                    onStatusChanged(PlaybackStatus.PAUSED)
                }
        }
    }

    override fun stop() {
        release()
    }

    // Content is cleared too, so a later play does nothing until the next load.
    fun release() {
        ThreadUtils.runOnUiThread { releaseAndSetStatus(status = PlaybackStatus.IDLE) }
    }

    // Example: seeking to 5000 with 8000 queued returns 8000; with no player and no seek it
    // returns -1.
    protected fun getPlaybackPosition() =
        pendingSeekPosition
            ?: currentSeekPosition
            ?: player?.currentPosition
            ?: -1

    @Suppress("MagicNumber")
    protected fun getProgress(
        position: Int,
        bufferLength: Int
    ) = (player?.duration ?: 0)
        .let {
            when {
                it == 0 -> null
                it == -1 -> PlayerProgress.LiveWithoutTimeShift(bufferedMs = bufferLength)

                it < 0 ->
                    PlayerProgress.Timeshift(
                        positionMs = position,
                        maxOffset = abs(it),
                        bufferedMs = bufferLength
                    )

                else -> PlayerProgress.Vod(position, durationMs = it, bufferedMs = bufferLength)
            }
        }

    @Suppress("MagicNumber")
    override fun onSurfaceCreated(surface: SurfaceAdapterAbstract) {
        android.util.Log.i("", "[np] onSurfaceCreated $surface ${player}")
        this.surface = surface
        // Three cases: an unprepared player that is not loading restarts the stored content unless
        // it is of PLAYER_TYPE_IVI; a prepared or loading player only gets the new surface and
        // onSurfaceChanged.
        val isAlreadyCreatedAndPrepared = player?.isPrepared() == true
        val isAlreadyLoading = currentStatus == PlaybackStatus.LOADING
        if (!isAlreadyCreatedAndPrepared && isAlreadyLoading.not()) {
            // players of type 10 are not restarted on surface creation
            val noDataSourceAndNotBluRay = player != null && player?.playerType == PlayerUtils.PLAYER_TYPE_IVI
            content?.takeIf { noDataSourceAndNotBluRay.not() }?.let { content ->
                startPlayerInternal(content = content)
            }
        } else {
            // Binding failures are logged and swallowed, so this callback does not throw.
            runCatching {
                player?.run {
                    surface.setToPlayer(this)
                    onSurfaceChanged()
                }
            }.onFailure {
                Log.w(it) { "[np] EventBasedPlayer::onSurfaceCreated" }
            }
        }
    }

    override fun onSurfaceSizeChanged(size: Size) {
        onSurfaceSizeChanged.send(size)
    }

    @Suppress("MagicNumber")
    override fun onSurfaceDestroyed() {
        // A player of PLAYER_TYPE_IVI keeps running without a surface; any other is released while
        // content is kept, so onSurfaceCreated or play can restart it.
        surface = null
        if (player == null || player?.playerType != PlayerUtils.PLAYER_TYPE_IVI) {
            releasePlayerInternal()
            // Also sent when there was no player, since releasePlayerInternal then returns early.
            onSurfaceSizeChanged(size = Size(0, 0))
        }
    }

    override fun onSurfaceChangePrepare() {
        // Without a surface, a later onPrepared calls onSurfaceChangePrepare again, and a posted
        // start binds no surface.
        surface = null
        runCatching {
            player?.onSurfaceChangePrepare()
        }.onFailure {
            Log.w(it) { "[np] EventBasedPlayer::onSurfaceChangePrepare" }
        }
    }

    override fun setBandwidth(bandwidth: PlayerBandwidth) {
        // Saving first lets players built later pick the value up in startPlayerPlayback; the
        // bitrate event is sent even without a player.
        PlayerPreferencesHelper.setBandwidthValue(bandwidth.bitrate, bandwidth.name)
        player?.selectBandwidth(
            bandwidth.bitrate,
            PlayerPreferencesHelper.getBandwidthLimit()
        )
        onSelectedBitrateChanged.send(bandwidth.bitrate)
    }

    override fun setLanguage(language: PlayerLanguage) {
        when (language.type) {
            PlayerLanguage.Type.AUDIO -> {
                PlayerPreferencesHelper.setAudioTrackDefaultLanguage(language.code)
                // The subtitle default follows the timed-text track named like the chosen audio
                // track, or "und" without a match; both defaults are saved and applied.
                getSubtitlesDefaultByAudio(language.trackName).also {
                    PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(it)
                    player?.selectLanguage(
                        language.code,
                        it
                    )
                }
                onTracksChanged()
            }

            PlayerLanguage.Type.SUBTITLES -> {
                PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(language.code)
                // The saved audio default is kept while only the subtitle language changes; other
                // language types are ignored.
                player?.selectLanguage(
                    PlayerPreferencesHelper.getAudioTrackDefaultLanguage(),
                    language.code
                )
                onTracksChanged()
            }

            else -> {}
        }
    }

    // Only this class's listeners are removed; the content's eventsListeners stay on the player.
    private fun unbindPlayerListeners() {
        player?.let {
            it.removeOnQOSListener(qosListener)
            it.setOnTimedTextListener(null)
            it.removeMediaPlayerEventsListener(mediaPlayerEventsListener)
        }
    }

    // Returns true when the resume was done or deferred to the end of a seek; currentSeekPosition
    // is cleared so the position is read from the player again. resumeAsync runs even if PLAYING
    // is then dropped by onStatusChanged.
    private fun resumeInternal(): Boolean {
        if (seekInProgress) {
            resumeWhenSeekCompleted = true
            return true
        }
        currentSeekPosition = null
        player ?: return false
        player?.run {
            resumeAsync()
            this@EventBasedPlayer.onStatusChanged(PlaybackStatus.PLAYING)
        }
        return true
    }

    @Suppress("NullableToStringCall", "NestedBlockDepth")
    private fun getSubtitlesDefaultByAudio(audioLanguageTrackName: String?): String {
        return player?.let {
            it.tracks?.let { tracks ->
                for (info in tracks) {
                    if (info.isTimedTextTrack && info.name == audioLanguageTrackName) {
                        return@let info.language
                    }
                }
                null
            }
        } ?: "und"
    }

    private fun startPlayerInternal(content: Content) {
        // Re-entry is blocked while LOADING, which lasts until another status is reported.
        if (currentStatus == PlaybackStatus.LOADING) return
        ThreadUtils.runOnUiThread {
            onStatusChanged(PlaybackStatus.LOADING)
            releasePlayerInternal()
            releaseDvbInternal()
            // Posting runs the start after the current UI task and reads the surface field at that
            // time, so a surface set in between is used.
            ThreadUtils.postOnUiThread {
                if (!startDvbPlayback(content = content, surface = surface)) {
                    startPlayerPlayback(content = content, surface = surface)
                }
            }
        }
    }

    @Suppress("NestedBlockDepth")
    private fun startDvbPlayback(
        content: Content,
        surface: SurfaceAdapterAbstract?
    ): Boolean {
        // Returns true only when DVB is available, content has a dvbPosition, the signal is not
        // lost and the channel has content; otherwise, when DVB is available, it stops DVB play
        // and the caller builds a media player.
        if (DvbManager.getInstance().isAvailable) {
            content.dvbPosition?.let {
                DvbManager.getInstance().connect(dvbCallback)
                if (!DvbManager.getInstance().isSignalLost &&
                    DvbManager.getInstance().hasContent(it)
                ) {
                    (surface as? SurfaceAdapter)?.let { surfaceAdapter ->
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ) {
                            surfaceAdapter.holder.setFormat(PixelFormat.RGBA_8888)
                        }
                    }
                    setDvbMode(enable = true)
                    DvbManager.getInstance().startPlay(it)
                    return true
                }
            }
            DvbManager.getInstance().stopPlay()
        }
        return false
    }

    // In DVB mode the start is reported as PLAYING; outside it, and on signal loss, the owner is
    // asked to reload the stream.
    private fun onDvbStartPlay() {
        if (isDvbMode) {
            onStatusChanged(PlaybackStatus.PLAYING)
        } else {
            reloadStreamAndPlay()
        }
    }

    private fun onDvbSignalLost() = reloadStreamAndPlay()

    @Suppress("NestedBlockDepth")
    private fun startPlayerPlayback(
        content: Content,
        surface: SurfaceAdapterAbstract?
    ) {
        // The factory may return a player that is already prepared, hence three branches:
        // unprepared gets content listeners, source, prepareAsync and the saved bandwidth;
        // prepared and complete runs doWhenCompleted; otherwise it is rebound, resumed and its
        // tracks and bitrate reported.
        val nullablePlayer = createMediaPlayer.invoke()
        nullablePlayer.setScreenOnWhilePlaying(true)
        surface?.setToPlayer(nullablePlayer)

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(
                "EventBasedPlayer",
                "player prepared= ${nullablePlayer.isPrepared} " +
                    "status = $currentStatus"
            )
        }
        nullablePlayer.setOnTimedTextListener { _, text -> onTimedTextChanged.send(text) }

        nullablePlayer.addMediaPlayerEventsListener(mediaPlayerEventsListener)

        if (!nullablePlayer.isPrepared) {
            content.eventsListeners.forEach {
                nullablePlayer.addMediaPlayerEventsListener(it)
            }

            PlayerUtils.onSpbPlayerCreated(nullablePlayer)
            nullablePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            nullablePlayer.setDataSource(content.source)
            try {
                nullablePlayer.prepareAsync()
                nullablePlayer.selectBandwidth(
                    PlayerPreferencesHelper.getBandwidthValue(),
                    PlayerPreferencesHelper.getBandwidthLimit()
                )
            } catch (e: Throwable) {
                Log.e { "startPlayerPlayback.player.isPrepared = false $e" }
            }
        } else if (nullablePlayer.isComplete) {
            doWhenCompleted.invoke()
        } else {
            try {
                nullablePlayer.onSurfaceChanged()
            } catch (e: Throwable) {
                // After a rebind failure the instance is released and the whole setup runs again
                // with a new factory call; that call assigns its own player, hence the early
                // return.
                Log.e { "startPlayerPlayback.player.isPrepared = true $e" }
                PlayerUtils.releasePlayerInstance(nullablePlayer)
                startPlayerPlayback(content, surface)
                return
            }

            if (!nullablePlayer.isPlaying) {
                nullablePlayer.resumeAsync()
            }

            onStatusChanged(PlaybackStatus.PLAYING)

            val tracks = nullablePlayer.tracks
            onTracksChanged.send(tracks?.toList().orEmpty())
            // The bitrate comes from the video track in playback that is not the automatic choice,
            // if any.
            val selectedTrack = tracks?.firstOrNull { it.isVideoTrack && it.isPlayback && !it.isAuto }
            selectedTrack?.let {
                onBitrateChanged.send(it.bitrate)
            }
        }
        nullablePlayer.setOnQOSListener(qosListener)
        player = nullablePlayer
    }

    private fun seekAsyncInternal(
        player: TalneMexMediaPlayer,
        position: Int
    ) {
        // seekInProgress stays true here, so requests arriving after this call queue again.
        currentSeekPosition = position
        player.seekToAsync(position)
        pendingSeekPosition = null
    }

    private fun releaseAndSetStatus(status: PlaybackStatus) {
        releasePlayerInternal()
        releaseDvbInternal()
        onReleased(status)
    }

    private fun onReleased(status: PlaybackStatus) {
        // Clearing content stops play and onSurfaceCreated from restarting the released stream;
        // the surface is recreated for the last started activity when DVB is available.
        content = null
        onStatusChanged(status)
        if (DvbManager.getInstance().isAvailable) {
            surface?.recreateSurface(LastStartedActivityLink.getActivity())
        }
    }

    private fun onCompleted() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onCompleted")
        }
        // The release saves the end position, so it is cleared afterwards; otherwise loading the
        // same id would resume at the end.
        releaseAndSetStatus(status = PlaybackStatus.IDLE)
        lastPlayedPosition = null
        lastPlayedId = null
        doWhenCompleted()
    }

    private fun onTracksChanged() {
        onTracksChanged.send(player?.tracks?.toList().orEmpty())
    }

    private fun onPrepared() {
        // Autoplay resumes only when allowed; PLAYING then comes from the first-frame info, and if
        // playing is not allowed the status stays LOADING. Without autoplay PAUSED is reported;
        // saved default languages are then applied.
        if (surface == null) {
            // surface was never set or was reset during preparation
            runCatching {
                player?.onSurfaceChangePrepare()
            }.onFailure {
                Log.w(it) { "[np] EventBasedPlayer::onSurfaceChangePrepare" }
            }
        }
        onPrepared.send(Unit)
        if (content?.autoplay == true) {
            if (isPlayingAllowed()) {
                currentSeekPosition = null
                player?.resumeAsync()
            }
        } else {
            onStatusChanged(PlaybackStatus.PAUSED)
        }

        player?.selectLanguage(
            PlayerPreferencesHelper.getAudioTrackDefaultLanguage(),
            PlayerPreferencesHelper.getTimedTextTrackDefaultLanguage()
        )

        onTracksChanged()
    }

    private fun onStatusChanged(status: PlaybackStatus) {
        // A blocked PLAYING leaves currentStatus and subscribers at the previous value; other
        // statuses always pass.
        if (status == PlaybackStatus.PLAYING && !isPlayingAllowed()) {
            return
        }
        currentStatus = status
        onStatusChanged.send(element = status)
    }

    private fun onSeekComplete() {
        player?.run {
            // A queued target is issued and the seek stays in progress; otherwise the seek ends, a
            // deferred resume runs, and when not paused the seek target is dropped; while paused
            // it is still reported as the position.
            pendingSeekPosition?.let { positionToSeek ->
                seekAsyncInternal(player = this, position = positionToSeek)
            } ?: run {
                seekInProgress = false
                when {
                    resumeWhenSeekCompleted -> resumeInternal()
                    currentStatus != PlaybackStatus.PAUSED -> currentSeekPosition = null
                }
            }
            onSeekCompleted.send(Unit)
        }
    }

    private fun onError(what: Int, extra: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i("EventBasedPlayer", "onError = $what $extra")
        }
        // Unlike completion, the position saved by the release is kept, so loading the same id
        // again resumes there.
        releaseAndSetStatus(status = PlaybackStatus.ERROR)
    }

    @Suppress("MagicNumber")
    private fun onInfo(what: Int, extra: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i("EventBasedPlayer", "onInfo = $what $extra")
        }
        when (what) {
            // stream needs a restart with an updated url
            TalneMexMediaPlayer.MEDIA_INFO_NEED_RESTART -> {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "[np] MEDIA_INFO_NEED_RESTART")
                }
                reloadStreamAndUpdateUrl()
            }

            TalneMexMediaPlayer.MEDIA_INFO_FIRST_FRAME_RENDERED ->
                onStatusChanged(PlaybackStatus.PLAYING)

            // buffer length in ms
            TalneMexMediaPlayer.MEDIA_INFO_BUFFER_LENGTH ->
                onBufferLengthMsChanged.send(element = extra)

            // buffering state, non-negative extra means buffering
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING ->
                onIsBufferingChanged.send(element = extra >= 0)

            // current bitrate
            TalneMexMediaPlayer.MEDIA_INFO_BANDWIDTH_PLAYBACK ->
                onBitrateChanged.send(element = extra)
        }
    }

    private fun releasePlayerInternal() {
        if (player == null) return
        if (LogTv.hasActiveLoggers()) {
            LogTv.i("EventBasedPlayer", "releasePlayerInternal =  releasing player")
        }
        // The position is saved with the content id only when content exists and the position is
        // non-negative; otherwise both are cleared.
        val currentPosition = player?.currentPosition ?: -1

        if (content != null && currentPosition >= 0) {
            lastPlayedPosition = currentPosition
            lastPlayedId = content?.source?.id
        } else {
            lastPlayedPosition = null
            lastPlayedId = null
        }

        PlayerUtils.releasePlayerInstance(player)
        pendingSeekPosition = null
        resumeWhenSeekCompleted = false
        // Listeners are unbound while the field still holds the player; the sends below clear
        // tracks (empty list, since player is null), buffer, buffering, subtitles and video size
        // so subscribers keep no stale values.
        unbindPlayerListeners()
        player = null
        onTracksChanged()
        onBufferLengthMsChanged.send(element = 0)
        seekInProgress = false
        onIsBufferingChanged.send(element = false)
        onTimedTextChanged.send(element = null)
        onVideoSizeChanged(width = 0, height = 0)
    }

    private fun releaseDvbInternal() {
        // Only a session that reached DVB mode is disconnected.
        if (isDvbMode) {
            DvbManager.getInstance().disconnect()
            setDvbMode(enable = false)
        }
    }

    private fun setDvbMode(enable: Boolean) {
        isDvbMode = enable
        // Sent on every call, even when the value is unchanged.
        onIsDvbModeChanged.send(element = enable)
    }

    private fun onVideoSizeChanged(
        width: Int,
        height: Int
    ) {
        onVideoSizeChanged.send(Size(width = width, height = height))
    }
}
