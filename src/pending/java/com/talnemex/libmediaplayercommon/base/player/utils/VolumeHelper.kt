/*
 * Keeps a normalized volume, a fraction of the system music stream's maximum that may reach 2 when
 * gain is enabled. It mirrors this volume to AudioManager and, above 1, to the player through the
 * setPlayerVolume callback. Each change first re-reads the system volume if pendingSyncVolume
 * requested it, then applies a relative or step difference, writes the clamped step to the stream
 * and pushes the player gain. The float and step values are recomputed together on every update.
 */
package com.talnemex.libmediaplayercommon.base.player.utils

import android.content.Context
import android.media.AudioManager
import by.a1.libMediaPlayerCommon.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

class VolumeHelper(context: Context, private val setPlayerVolume: (Float) -> Unit) {
    /**
     * Null when the service is unavailable; the max then falls back to 1 and the system volume
     * reads as 0.
     */
    private val audioManager: AudioManager? by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Fraction of the stream maximum; it exceeds 1 only when gain is enabled.
     */
    private var currentVolume: Float = 0f
    /**
     * The same volume in stream steps, which can exceed the stream maximum when gain is enabled.
     */
    private var currentVolumeInt: Int = 0
    /**
     * Last gain sent to the player, so the callback fires only when the gain actually changes.
     */
    private var currentPlayerVolume = 1f

    /**
     * True at construction, so init reads the system volume; pendingSyncVolume raises it again so
     * the next change picks up outside changes.
     */
    private var needSyncWithSystem = true

    init {
        syncWithSystem()
    }

    /**
     * Gain above the system level needs both the resource flag and a player type above 1.
     */
    private val adjustPlayerVolumeEnabled: Boolean get() = VOLUME_GAIN_ENABLED && PlayerUtils.getPlayerType() > 1

    private val maxVolume: Float get() = if (adjustPlayerVolumeEnabled) MAX_VOLUME_ABOVE_SYSTEM_LEVEL else 1f

    fun pendingSyncVolume() {
        needSyncWithSystem = true
    }

    fun changeBy(diff: Float) {
        val audioManagerMax = getAudioManagerMax()

        syncWithSystem()
        updateVolumeWithRelativeDiff(diff, audioManagerMax)
        updateAudioManagerVolume(audioManagerMax)
        updatePlayerVolumeIfNeeded()
    }

    fun changeByValue(diff: Int) {
        val audioManagerMax = getAudioManagerMax()

        syncWithSystem()
        updateVolumeWithAbsoluteDiff(diff, audioManagerMax)
        updateAudioManagerVolume(audioManagerMax)
        updatePlayerVolumeIfNeeded()
    }

    var volume: Float
        get() = currentVolume
        set(value) {
            // Routed through changeBy so clamping, sync and both outputs apply; synced first, so
            // the difference is taken from the fresh volume.
            syncWithSystem()
            changeBy(value - volume)
        }

    /**
     * The fallback of 1 avoids dividing by zero in syncWithSystem and
     * updateVolumeWithAbsoluteDiff.
     */
    private fun getAudioManagerMax(): Int = audioManager?.getStreamMaxVolume(VOLUME_TYPE) ?: 1

    private fun syncWithSystem() {
        if (needSyncWithSystem) {
            needSyncWithSystem = false
            val audioManagerMax = getAudioManagerMax()
            val currentSystemVolume = audioManager?.getStreamVolume(VOLUME_TYPE) ?: 0

            currentVolumeInt = currentSystemVolume
            // E.g. 7 of 15 steps gives about 0.467.
            currentVolume = currentSystemVolume.toFloat() / audioManagerMax
        }
    }

    private fun updateVolumeWithRelativeDiff(diff: Float, audioManagerMax: Int) {
        currentVolume = (currentVolume + diff).coerceIn(0f, maxVolume)
        // Truncates toward zero: 0.5 with a maximum of 15 gives 7 steps.
        currentVolumeInt = (currentVolume * audioManagerMax).toInt()
    }

    private fun updateVolumeWithAbsoluteDiff(diff: Int, audioManagerMax: Int) {
        // Upper bound in steps: with a maximum of 15 it is 30 when gain is enabled and 15
        // otherwise.
        currentVolumeInt = (currentVolumeInt + diff).coerceIn(0, (audioManagerMax * maxVolume).toInt())
        currentVolume = currentVolumeInt.toFloat() / audioManagerMax
    }

    private fun updateAudioManagerVolume(max: Int) {
        // Steps above the stream maximum are cut here; the excess reaches the listener only
        // through player gain.
        val newVolumeToSet = currentVolumeInt.coerceIn(0, max)
        // The write is skipped when the stream already has this value; if a SecurityException
        // occurs it is only logged, and the stored volume keeps the new value.
        if (newVolumeToSet != audioManager?.getStreamVolume(VOLUME_TYPE) ?: 0) {
            try {
                Log.d(this, "set volume to audio manager, volume=$newVolumeToSet")
                audioManager?.setStreamVolume(VOLUME_TYPE, newVolumeToSet, 0)
            } catch (security: SecurityException) {
                Log.e(this, security)
            }
        }
    }

    private fun updatePlayerVolumeIfNeeded() {
        if (adjustPlayerVolumeEnabled) {
            // The gain equals the volume above 1 and is 1 otherwise, e.g. 1.4 sends 1.4 to the
            // player while the stream stays at its maximum.
            val newPlayerVolumeToSet = currentVolume.takeIf { it > 1f } ?: 1f
            if (newPlayerVolumeToSet != currentPlayerVolume) {
                Log.d(this, "set volume to player, volume=${newPlayerVolumeToSet}")
                setPlayerVolume(newPlayerVolumeToSet)
                currentPlayerVolume = newPlayerVolumeToSet
            }
        }
    }

    companion object {
        const val MAX_VOLUME_ABOVE_SYSTEM_LEVEL = 2f

        private const val VOLUME_TYPE = AudioManager.STREAM_MUSIC

        private val VOLUME_GAIN_ENABLED: Boolean by lazy {
            ApplicationBase.instance.resources.getBoolean(R.bool.volume_gain_enabled)
        }
    }
}
