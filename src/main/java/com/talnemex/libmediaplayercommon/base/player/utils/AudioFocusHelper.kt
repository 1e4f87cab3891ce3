package com.talnemex.libmediaplayercommon.base.player.utils

import android.content.Context
import android.media.AudioManager
import by.a1.smartphone.screens.playerNew.domain.VolumeHelper
import com.talnemex.libapplication.ApplicationBase

/**
 * Holds the audio focus while the player plays. When another app takes the focus, the player pauses where
 * [shouldBePausedOnAudioFocusLoss] allows it (else it stops); when a short loss ends, what was paused plays on.
 */
class AudioFocusHelper(
    private val volumeHelper: VolumeHelper,
    private val shouldBePausedOnAudioFocusLoss: () -> Boolean,
    private val play: () -> Unit,
    private val pause: () -> Unit,
    private val stop: () -> Unit
) {
    private val audioManager = ApplicationBase.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusHeld = false
    private var pausedByFocusLoss = false

    private val listener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // The volume may have changed while another app played.
                volumeHelper.pendingSyncVolume()
                if (pausedByFocusLoss) {
                    pausedByFocusLoss = false
                    play()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (change == AudioManager.AUDIOFOCUS_LOSS) focusHeld = false
                if (shouldBePausedOnAudioFocusLoss()) {
                    pausedByFocusLoss = change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    pause()
                } else {
                    stop()
                }
            }
        }
    }

    fun setPlaying(playing: Boolean) {
        if (playing && !focusHeld) {
            @Suppress("DEPRECATION")
            focusHeld = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
    }

    fun unregisterAudioFocusListener() {
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(listener)
        focusHeld = false
        pausedByFocusLoss = false
    }
}
