package com.talnemex.androidtv.volume

import android.content.Context
import android.media.AudioManager

/**
 * Changes the music stream volume from the remote control's keys while the player screen is
 * attached. The system volume panel is shown only while the player's own controls are hidden,
 * so it does not cover them.
 */
class RcuVolumeController(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var attached = false
    private var uiVisible = false

    fun onViewAttached() {
        attached = true
    }

    fun onViewDetached() {
        attached = false
    }

    fun onUiVisibilityChanged(visible: Boolean) {
        uiVisible = visible
    }

    fun changeVolume(up: Boolean) {
        if (!attached) return
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER,
            if (uiVisible) 0 else AudioManager.FLAG_SHOW_UI
        )
    }
}
