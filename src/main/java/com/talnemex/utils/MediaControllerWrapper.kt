/*
 * Wraps one MediaControllerCompat: while attached, its callback forwards every playback state,
 * metadata and extras change to the three functions given at construction, and the public methods
 * turn UI actions into transport control calls. attach registers the callback and pushes the
 * controller's current values at once; detach unregisters it, and the owner must call it before
 * dropping the wrapper. Rewind presses build up a pending target position that is cleared when the
 * session leaves the rewinding state, and the duration from the latest metadata caps that target.
 */
package com.talnemex.utils

import android.os.Bundle
import androidx.annotation.IntDef
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

class MediaControllerWrapper(
    private val mediaControllerCompat: MediaControllerCompat,
    private val updateState: (PlaybackStateCompat) -> Unit,
    private val updateMetadata: (MediaMetadataCompat) -> Unit,
    private val updateExtras: (Bundle) -> Unit
) {
    /**
     * Seek target built up across rewind presses; null means the next press starts from the
     * controller's reported position.
     */
    private var pendingSeekPosition: Long? = null

    /**
     * Taken from the latest metadata; null when that metadata has no duration key.
     */
    private var duration: Long? = null

    /**
     * 0 when the controller has no playback state yet.
     */
    private val playbackPosition: Long
        get() = mediaControllerCompat.playbackState?.position ?: 0

    /**
     * Last state seen by the callback.
     */
    private var playbackState = PlaybackStateCompat.STATE_NONE

    private val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaControllerCompat.transportControls

    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            Log.d(this, "MediaControllerCompat.Callback onPlaybackStateChanged")
            // Leaving REWINDING ends a run of presses, so the next press starts again from the
            // real position.
            if (playbackState == PlaybackStateCompat.STATE_REWINDING && state.state != PlaybackStateCompat.STATE_REWINDING) {
                Log.d(this, "MediaControllerCompat.Callback pendingSeekPosition reset")
                pendingSeekPosition = null
            }
            // Resume playback if the session went to paused right after rewinding
            if (playbackState == PlaybackStateCompat.STATE_REWINDING && state.state == PlaybackStateCompat.STATE_PAUSED) {
                transportControls?.play()
            }
            // Recorded only after the checks above, because they compare against the previous
            // state.
            playbackState = state.state
            updateState(state)
        }

        override fun onExtrasChanged(extras: Bundle) {
            updateExtras(extras)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            Log.d(this, "MediaControllerCompat.Callback onMetadataChanged $metadata")
            updateMetadata(metadata)
            // Bundle-style getLong gives 0 when the key is absent, so an absent key leaves the
            // duration unknown.
            duration = if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) {
                metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            } else {
                null
            }
        }

        override fun onSessionReady() {
            Log.d(this, "MediaControllerCompat.Callback onSessionReady")
        }

        override fun onSessionDestroyed() {
            Log.d(this, "MediaControllerCompat.Callback onSessionDestroyed")
        }
    }

    fun attach() {
        // Registering before taking the snapshot means a change that arrives meanwhile is either
        // in the snapshot or delivered to the callback.
        mediaControllerCompat.registerCallback(mediaControllerCallback)
        updateData()
    }

    fun getState(): PlaybackStateCompat? {
        return mediaControllerCompat.playbackState
    }

    /**
     * Each value is pushed only when the controller has one, so a missing value leaves the
     * receiver's previous value in place.
     */
    fun updateData() {
        mediaControllerCompat.playbackState?.let {
            updateState(it)
        }
        mediaControllerCompat.metadata?.let {
            updateMetadata(it)
        }
        mediaControllerCompat.extras?.let {
            updateExtras(it)
        }
    }

    fun detach() {
        mediaControllerCompat.unregisterCallback(mediaControllerCallback)
    }

    fun togglePlayPause() {
        // A null state, or any state other than PLAYING such as buffering, leads to play.
        if (mediaControllerCompat.playbackState?.state != PlaybackStateCompat.STATE_PLAYING) {
            transportControls?.play()
        } else {
            transportControls?.pause()
        }
    }

    fun rewindPressed(@RewindDirection rewindDirection: Int) {
        // An unknown direction gives 0, which seeks again to the current target.
        val increment = when (rewindDirection) {
            REWIND_DIRECTION_FORWARD -> +INCREMENT_MS
            REWIND_DIRECTION_BACKWARD -> -INCREMENT_MS
            else -> 0L
        }
        // With position 30000 and no pending target, two forward presses seek to 40000 and then
        // 50000, because the second press builds on the stored target.
        pendingSeekPosition = ((pendingSeekPosition ?: playbackPosition) + increment).let {
            // Clamped to [0, duration], with only the floor when duration is unknown. For duration
            // 45000, a target of 50000 seeks to 45000, and the stored target becomes 45000.
            Math.max(0, Math.min(it, duration ?: it))
        }
        pendingSeekPosition?.let {
            seekInternal(it)
        }
    }

    private fun seekInternal(position: Long) {
        transportControls?.seekTo(position)
    }

    fun skipToNext() {
        transportControls?.skipToNext()
    }

    fun skipToPrevious() {
        transportControls?.skipToPrevious()
    }

    /**
     * Unlike rewindPressed, it neither clamps the position nor touches the pending target.
     */
    fun seekTo(position: Long) {
        seekInternal(position)
    }

    fun stop(){
        transportControls?.stop()
    }

    @IntDef(REWIND_DIRECTION_FORWARD, REWIND_DIRECTION_BACKWARD)
    @Retention(AnnotationRetention.SOURCE)
    annotation class RewindDirection

    companion object {
        /**
         * Step per rewind press, in milliseconds.
         */
        private const val INCREMENT_MS = 10000L
        const val REWIND_DIRECTION_FORWARD = 0
        const val REWIND_DIRECTION_BACKWARD = 1
    }
}
