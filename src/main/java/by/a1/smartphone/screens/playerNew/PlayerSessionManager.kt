/*
 * Keeps a singleton-scoped record of the last player overlay arguments, stream URL and playback
 * position, plus a flag saying whether those arguments may be restored automatically. Storing null
 * arguments also clears the URL and turns the flag off. The flag can be switched on only while
 * arguments are held. clear() resets the arguments, URL and flag but leaves the position as it is.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.player.PlayerOverlayArguments

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Each field is atomic on its own; they are not updated together as one step.
 */
@Singleton
class PlayerSessionManager @Inject constructor() {
    private val lastArgumentsRef = AtomicReference<PlayerOverlayArguments?>(null)
    private val lastStreamUrlRef = AtomicReference<String?>(null)
    private val autoRestoreEnabled = AtomicBoolean(false)
    private val lastPlaybackPositionRef = AtomicLong(0L)

    fun storeArguments(arguments: PlayerOverlayArguments?, allowAutoRestore: Boolean = true) {
        lastArgumentsRef.set(arguments)
        // Auto-restore needs stored arguments, so storeArguments(null, true) still leaves the flag
        // false.
        val shouldAllow = arguments != null && allowAutoRestore
        autoRestoreEnabled.set(shouldAllow)
        if (arguments == null) {
            lastStreamUrlRef.set(null)
        }
    }

    fun getArguments(): PlayerOverlayArguments? = lastArgumentsRef.get()

    /**
     * Returns null while auto-restore is off, even when arguments are stored.
     */
    fun getArgumentsForAutoRestore(): PlayerOverlayArguments? =
        if (autoRestoreEnabled.get()) lastArgumentsRef.get() else null

    fun enableAutoRestore() {
        // With no stored arguments this call does nothing, so the flag stays off.
        if (lastArgumentsRef.get() != null) {
            autoRestoreEnabled.set(true)
        }
    }

    fun disableAutoRestore() {
        autoRestoreEnabled.set(false)
    }

    fun storeStreamUrl(url: String?) {
        lastStreamUrlRef.set(url)
    }

    fun getStreamUrl(): String? = lastStreamUrlRef.get()

    /** The last position (ms) reached while playing. */
    fun updatePlaybackPosition(positionMs: Long) {
        lastPlaybackPositionRef.set(positionMs)
    }

    fun clear() {
        lastArgumentsRef.set(null)
        lastStreamUrlRef.set(null)
        autoRestoreEnabled.set(false)
    }
}
