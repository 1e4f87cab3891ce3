/*
 * Keeps a normalized volume for the system music stream, where 1 equals the stream's maximum. When
 * the gain resource flag is on, the value can rise to 2, and the part above the system maximum is
 * applied as player volume. The value is read from AudioManager at construction and re-read only
 * after pendingSyncVolume marks it stale. Each change follows the same order: sync, update the
 * fraction and step count, write the system stream clamped to its max, then update the player
 * gain.
 */
package by.a1.smartphone.screens.playerNew.domain

import android.content.Context
import android.media.AudioManager
import android.util.Log

import by.a1.common.TvApplication
import by.a1.smartphone.R

class VolumeHelper(
    context: Context,
    private val setPlayerVolume: (volume: Float) -> Unit,
) {

    /**
     * If the service is unavailable, volume reads as 0 and the maximum as 1.
     */
    private val audioManager: AudioManager? by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Upper bound for the normalized volume: 2 with gain enabled, otherwise 1.
     */
    private val maxVolume: Float
        get() {
            return if (adjustPlayerVolumeEnabled) {
                MAX_VOLUME_ABOVE_SYSTEM_LEVEL
            } else {
                1f
            }
        }

    private var currentVolume: Float = 0f
    /**
     * This is the step count matching currentVolume. With gain enabled it can exceed the system
     * maximum.
     */
    private var currentVolumeInt = 0
    private val adjustPlayerVolumeEnabled = VOLUME_GAIN_ENABLED
    private var currentPlayerVolume: Float = 1f
    private var needSyncWithSystem = true

    companion object {
        private const val VOLUME_TYPE = AudioManager.STREAM_MUSIC
        const val MAX_VOLUME_ABOVE_SYSTEM_LEVEL = 2f
        private val VOLUME_GAIN_ENABLED: Boolean by lazy {
            TvApplication.instance.resources.getBoolean(R.bool.volume_gain_enabled)
        }
    }

    init {
        syncWithSystem()
    }

    private fun syncWithSystem() {
        // The read happens once per pending flag, so changes made outside this class are seen only
        // after pendingSyncVolume.
        if (needSyncWithSystem) {
            needSyncWithSystem = false
            val max = getAudioManagerMax()
            currentVolumeInt = audioManager?.getStreamVolume(VOLUME_TYPE) ?: 0
            currentVolume = currentVolumeInt / max.toFloat()
        }
    }

    fun pendingSyncVolume() {
        needSyncWithSystem = true
    }

    /**
     * For example, with a max of 15, a volume of 1.0 and a diff of +0.5 with gain on, the volume
     * becomes 1.5 and the step count 22. The system is set to 15 and the player to 1.5.
     */
    fun changeBy(diff: Float) {
        val max = getAudioManagerMax()
        syncWithSystem()
        updateVolumeWithRelativeDiff(diff, max)
        updateAudioManagerVolume(max)
        updatePlayerVolumeIfNeeded()
    }

    /**
     * The diff is counted in system volume steps rather than as a fraction.
     */
    fun changeByValue(diff: Int) {
        val max = getAudioManagerMax()
        syncWithSystem()
        updateVolumeWithAbsoluteDiff(diff, max)
        updateAudioManagerVolume(max)
        updatePlayerVolumeIfNeeded()
    }

    val volume: Float
        get() = currentVolume

    /**
     * Syncing first lets the diff be taken from the fresh system value. The sync inside changeBy
     * then does nothing because the flag is already cleared.
     */
    fun setVolume(volume: Float) {
        syncWithSystem()
        changeBy(volume - currentVolume)
    }

    private fun getAudioManagerMax(): Int {
        return audioManager?.getStreamMaxVolume(VOLUME_TYPE) ?: 1
    }

    private fun updateVolumeWithRelativeDiff(diff: Float, max: Int) {
        currentVolume = (currentVolume + diff).coerceIn(0f, maxVolume)
        // toInt truncates, so 0.5 on a max of 15 gives 7 steps.
        currentVolumeInt = (currentVolume * max).toInt()
    }

    private fun updateVolumeWithAbsoluteDiff(diff: Int, max: Int) {
        // The cap scales with the gain, for example 30 steps on a max of 15 with gain on.
        currentVolumeInt = (currentVolumeInt + diff).coerceIn(0, (max * maxVolume).toInt())
        currentVolume = currentVolumeInt.toFloat() / max.toFloat()
    }

    private fun updateAudioManagerVolume(max: Int) {
        // The system stream never receives more than its max. Any excess is carried by the player
        // volume.
        val targetVolume = currentVolumeInt.coerceIn(0, max)
        // The write is skipped when the stream already has the target. If the platform refuses the
        // change with a SecurityException, it is only logged.
        if (targetVolume != audioManager?.getStreamVolume(VOLUME_TYPE) ?: 0) {
            try {
                Log.d("VolumeHelper", "set volume to audio manager, volume=$targetVolume")
                audioManager?.setStreamVolume(
                    VOLUME_TYPE,
                    targetVolume,
                    0
                )
            } catch (e: SecurityException) {
                Log.e("VolumeHelper", "Failed to set volume", e)
            }
        }
    }

    private fun updatePlayerVolumeIfNeeded() {
        if (adjustPlayerVolumeEnabled) {
            // Player gain stays at 1 up to the system max and follows currentVolume above it.
            // Repeating the same value does not call setPlayerVolume again.
            val volume = if (currentVolume > 1) {
                currentVolume
            } else {
                1f
            }
            if (volume == currentPlayerVolume) return
            Log.d("VolumeHelper", "set volume to player, volume=$volume")
            setPlayerVolume(volume)
            currentPlayerVolume = volume
        }
    }
}
