/*
 * Wraps a MediaPlayerFacade as one process-wide player that screens and controls share.
 * initializePlayer starts a single collector on the facade state, and each connected state
 * re-binds the facade's current Player. Binding moves the track observer and every registered
 * listener from the old Player to the new one, points the PlayerView at it and applies any volume
 * set while no player existed. Track changes are copied into state flows for the video, audio and
 * subtitle lists and the current bitrate, and release empties all of them.
 */
package by.a1.common.player.player

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.ui.PlayerView
import by.a1.common.content.stream.StreamItem
import by.a1.mediaplayer.controller.MediaPlayerFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

object BasePlayer : IBasePlayer {
    private val facade = MediaPlayerFacade()
    /**
     * Main.immediate runs launched blocks at once when already on the main thread, so attachPlayer
     * is synchronous for main-thread callers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Keeps repeated initializePlayer calls from starting a second collector; release clears it so
     * the collector can start again.
     */
    private val collectorStarted = AtomicBoolean(false)
    private var stateJob: Job? = null

    private var attachedPlayer: Player? = null
    private val registeredListeners = mutableSetOf<Player.Listener>()
    /**
     * Stays attached to whichever Player is current, so the track flows follow player swaps.
     */
    private val trackObserver = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            updateTrackInfo(tracks)
        }
    }
    private var playerView: PlayerView? = null
    private val videoTracksFlow = MutableStateFlow<List<TrackInfo>>(emptyList())
    private val audioTracksFlow = MutableStateFlow<List<TrackInfo>>(emptyList())
    private val subtitleTracksFlow = MutableStateFlow<List<TrackInfo>>(emptyList())
    private val bitrateFlow = MutableStateFlow(0L)
    /**
     * Volume asked for while no Player existed, applied and cleared on the next attach.
     */
    private var pendingVolume: Float? = null

    @JvmStatic
    fun initializePlayer(context: Context) {
        facade.initialize(context.applicationContext)
        startStateCollector()
        attachPlayer()
    }

    @JvmStatic
    fun showLog(message: String) {
    }

    /**
     * Re-attaches on every connected emission; attachPlayer itself skips the work when nothing
     * changed.
     */
    private fun startStateCollector() {
        if (collectorStarted.compareAndSet(false, true)) {
            stateJob = scope.launch {
                facade.state.collect { state ->
                    if (state.isConnected) {
                        attachPlayer()
                    }
                }
            }
        }
    }

    private fun attachPlayer() {
        scope.launch {
            val newPlayer = facade.player
            // With no view set, playerView?.player is null, so a non-null player is always
            // re-bound; detachListeners first removes the listeners so they are not added twice.
            if (attachedPlayer === newPlayer && playerView?.player === newPlayer) return@launch

            // Listeners must come off the old player before attachedPlayer is replaced, or they
            // could no longer be found to remove.
            detachListeners()
            attachedPlayer = newPlayer
            if (newPlayer != null) {
                playerView?.setPlayer(newPlayer)
                newPlayer.addListener(trackObserver)
                synchronized(registeredListeners) {
                    registeredListeners.forEach { listener ->
                        newPlayer.addListener(listener)
                    }
                }
                pendingVolume?.let {
                    newPlayer.volume = it
                    pendingVolume = null
                }
                // Publishes the tracks already present, since onTracksChanged only reports later
                // changes.
                updateTrackInfo(newPlayer.currentTracks)
            } else {
                playerView?.setPlayer(null)
                updateTrackInfo(null)
            }
        }
    }

    private fun detachListeners() {
        val player = attachedPlayer ?: return
        player.removeListener(trackObserver)
        synchronized(registeredListeners) {
            registeredListeners.forEach { listener ->
                player.removeListener(listener)
            }
        }
    }

    override fun start() {
        facade.play()
    }

    override fun pause() {
        facade.pause()
    }

    override fun stop() {
        facade.stop()
    }

    /**
     * Clears the listeners, view and flows before stopping the facade.
     */
    override fun release() {
        detachListeners()
        playerView?.setPlayer(null)
        playerView = null
        attachedPlayer = null
        pendingVolume = null
        synchronized(registeredListeners) { registeredListeners.clear() }
        updateTrackInfo(null)
        stateJob?.cancel()
        stateJob = null
        collectorStarted.set(false)
        facade.stop()
        facade.clearPlaylist()
    }

    override fun startStream(stream: StreamItem) {
        val mediaItem = stream.toMediaItem()
        facade.playMedia(mediaItem)
        // Offsets of zero or less start from the beginning.
        if (stream.lastVideoOffsetMs > 0) {
            facade.seekTo(stream.lastVideoOffsetMs.toLong())
        }
    }

    override fun setPlayerView(playerView: PlayerView) {
        this.playerView = playerView
        // Shows the current player at once; attachPlayer then re-binds it if the facade has a
        // different one.
        playerView.player = attachedPlayer
        attachPlayer()
    }

    override fun handlePlayPauseButton() {
        facade.togglePlayPause()
    }

    override fun handleStopButton() {
        facade.stop()
    }

    override fun setPlayerListener(listener: Player.Listener) {
        synchronized(registeredListeners) {
            // The set drops duplicates, so a listener is added to a player only once; it is also
            // re-added on each later attach.
            if (registeredListeners.add(listener)) {
                attachedPlayer?.addListener(listener)
            }
        }
    }

    override fun getCurrentProgress(): Long {
        // Divides by 1000 into whole units, so 12 345 becomes 12; getDuration returns its value
        // unscaled.
        return facade.state.value.currentPosition / 1000
    }

    override fun getDuration(): Long {
        return facade.state.value.duration
    }

    override fun seekTo(lastVideoOffsetMs: Long) {
        facade.seekTo(lastVideoOffsetMs)
    }

    fun mediaFastBack() { /* no-op */ }

    fun mediaFastForward() { /* no-op */ }

    override fun getVideoTracksInfoObservable(): Flow<List<TrackInfo>> = videoTracksFlow

    override fun getLanguageTracksInfoObservable(): Flow<List<TrackInfo>> = audioTracksFlow

    override fun getSubtitleTracksInfoObservable(): Flow<List<TrackInfo>> = subtitleTracksFlow

    override fun getCurrentBitrateObservable(): Flow<Long> = bitrateFlow

    fun changeVolume(increaseVolume: Boolean) {
        // Steps the device volume by one; with no player the request is dropped, not deferred.
        val target = attachedPlayer ?: facade.player
        target?.let {
            if (increaseVolume) it.increaseDeviceVolume(1) else it.decreaseDeviceVolume(1)
        }
    }

    /**
     * Unlike the step variant, a value set with no player is kept and applied on attach.
     */
    fun changeVolume(value: Float) {
        val target = attachedPlayer ?: facade.player
        if (target != null) {
            target.volume = value
            pendingVolume = null
        } else {
            pendingVolume = value
        }
    }

    /**
     * Null resets all four flows to empty lists and zero bitrate.
     */
    private fun updateTrackInfo(tracks: Tracks?) {
        if (tracks == null) {
            videoTracksFlow.value = emptyList()
            audioTracksFlow.value = emptyList()
            subtitleTracksFlow.value = emptyList()
            bitrateFlow.value = 0L
            return
        }

        val videoList = mutableListOf<TrackInfo>()
        val audioList = mutableListOf<TrackInfo>()
        val subtitleList = mutableListOf<TrackInfo>()

        tracks.groups.forEach { group ->
            val groupTracks = mutableListOf<TrackInfo>()
            for (index in 0 until group.length) {
                val format = group.getTrackFormat(index)
                groupTracks.add(
                    TrackInfo(
                        type = group.type,
                        bitrate = format.bitrate.takeIf { it != Format.NO_VALUE } ?: 0,
                        label = format.label.orEmpty(),
                        language = format.language.orEmpty(),
                        width = format.width.takeIf { it != Format.NO_VALUE } ?: 0,
                        height = format.height.takeIf { it != Format.NO_VALUE } ?: 0,
                        isCurrent = group.isTrackSelected(index)
                    )
                )
            }
            // Groups of any other track type are left out of all three lists.
            when (group.type) {
                C.TRACK_TYPE_VIDEO -> videoList.addAll(groupTracks)
                C.TRACK_TYPE_AUDIO -> audioList.addAll(groupTracks)
                C.TRACK_TYPE_TEXT -> subtitleList.addAll(groupTracks)
            }
        }

        videoTracksFlow.value = videoList
        audioTracksFlow.value = audioList
        subtitleTracksFlow.value = subtitleList

        // Prefers the selected video track with a known bitrate, then any track with one: for 800
        // 000 unselected, 0 selected and 1 500 000 unselected, the result is 800 000.
        val currentBitrate = videoList.firstOrNull { it.isCurrent && it.bitrate > 0 }?.bitrate
            ?: videoList.firstOrNull { it.bitrate > 0 }?.bitrate
            ?: 0
        bitrateFlow.value = currentBitrate.toLong()
    }

    private fun StreamItem.toMediaItem(): MediaItem {
        val builder = MediaItem.Builder()
            .setUri(url)
            .setMediaId(streamPlayer?.contentId ?: url)

        // Adds Widevine DRM only when a license server is given.
        if (!licenseServer.isNullOrBlank()) {
            builder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(licenseServer)
                    .setMultiSession(true)
                    .build()
            )
        }

        // Channel playback may vary speed between 0.98 and 1.02 to hold the live offset.
        if (isChannelPlayback) {
            builder.setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setMaxPlaybackSpeed(1.02f)
                    .setMinPlaybackSpeed(0.98f)
                    .build()
            )
        }

        return builder.build()
    }
}
