/*
 * Extension properties on PlaybackStateCompat sort the session state into coarse groups, read the
 * action bitmask to tell which transport controls are offered, name the state for logging, and
 * estimate the live position during playback. A MediaSessionCompat extension builds a metadata
 * object and publishes it. Every member is a stateless read of its receiver, so call order does
 * not matter.
 */
package com.talnemex.libmediaplayercommon.base.player.utils

import android.graphics.Bitmap
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Buffering counts as prepared here and as playing below, so a stalling stream still reads as
 * running; fast-forwarding, rewinding and error count as neither.
 */
val PlaybackStateCompat.isPrepared: Boolean get() = state == PlaybackStateCompat.STATE_BUFFERING ||
        state == PlaybackStateCompat.STATE_PLAYING ||
        state == PlaybackStateCompat.STATE_PAUSED

val PlaybackStateCompat.isPlaying: Boolean get() = state == PlaybackStateCompat.STATE_BUFFERING ||
        state == PlaybackStateCompat.STATE_PLAYING

val PlaybackStateCompat.isPaused: Boolean get() = state == PlaybackStateCompat.STATE_PAUSED

val PlaybackStateCompat.isNone: Boolean get() = state == PlaybackStateCompat.STATE_NONE

/**
 * STATE_NONE is treated as stopped as well, so isStopped and isNone overlap.
 */
val PlaybackStateCompat.isStopped: Boolean get() = state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_NONE

/**
 * A bare ACTION_PLAY_PAUSE enables play only while paused, and enables pause below only while
 * buffering or playing; e.g. actions = PLAY_PAUSE with state PLAYING gives isPlayEnabled false and
 * isPauseEnabled true.
 */
val PlaybackStateCompat.isPlayEnabled: Boolean get() = actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
        (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && state == PlaybackStateCompat.STATE_PAUSED)

val PlaybackStateCompat.isPauseEnabled: Boolean get() = actions and PlaybackStateCompat.ACTION_PAUSE != 0L ||
        (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING))

val PlaybackStateCompat.isSkipToNextEnabled: Boolean get() = actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L

val PlaybackStateCompat.isSkipToPreviousEnabled: Boolean get() = actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L

val PlaybackStateCompat.isRewindEnabled: Boolean get() = actions and PlaybackStateCompat.ACTION_REWIND != 0L

val PlaybackStateCompat.isFastForwardEnabled: Boolean get() = actions and PlaybackStateCompat.ACTION_FAST_FORWARD != 0L

val PlaybackStateCompat.stateName: String
    get() {
        // States not listed, such as connecting or skipping, fall through to "UNKNOWN_STATE".
        return when (state) {
            PlaybackStateCompat.STATE_NONE -> {
                "STATE_NONE"
            }

            PlaybackStateCompat.STATE_STOPPED -> {
                "STATE_STOPPED"
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                "STATE_PAUSED"
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                "STATE_PLAYING"
            }

            PlaybackStateCompat.STATE_FAST_FORWARDING -> {
                "STATE_FAST_FORWARDING"
            }

            PlaybackStateCompat.STATE_REWINDING -> {
                "STATE_REWINDING"
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                "STATE_BUFFERING"
            }

            PlaybackStateCompat.STATE_ERROR -> {
                "STATE_ERROR"
            }

            else -> {
                "UNKNOWN_STATE"
            }
        }
    }

/**
 * Only in STATE_PLAYING is the position extrapolated, by elapsed realtime since
 * lastPositionUpdateTime times playbackSpeed; e.g. position 10000 ms updated 2000 ms ago at speed
 * 1.5 gives 13000. Buffering and all other states return the stored position unchanged.
 */
val PlaybackStateCompat.currentPlayBackPosition: Long
    get() = if (state == PlaybackStateCompat.STATE_PLAYING) {
        val timeDiff = SystemClock.elapsedRealtime() - lastPositionUpdateTime
        (position + timeDiff * playbackSpeed).toLong()
    } else {
        position
    }

/**
 * Publishes what plays to the session (lock screen, remote, assistant): the nulls are left out.
 */
fun MediaSessionCompat.setMetadata(
    id: String,
    title: String,
    subtitle: String?,
    image: Bitmap?,
    duration: Long?,
    authors: String?,
    trackNumber: Long,
    numberTracks: Long
) {
    // The id, the title (as both title and display title), the track number and the track count
    // are always written; the optional fields get a key only when they are non-null.
    val builder = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
        .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, numberTracks)
    subtitle?.let { builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, it) }
    image?.let { builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, it) }
    duration?.let { builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it) }
    authors?.let { builder.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, it) }
    // This one-argument call resolves to the session's own setMetadata, not back to this
    // extension.
    setMetadata(builder.build())
}
