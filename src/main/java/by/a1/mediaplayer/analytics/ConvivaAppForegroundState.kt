package by.a1.mediaplayer.analytics

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tracks whether the host application is currently visible to the user.
 *
 * The Conviva tracker listens for changes to suspend playback reporting while the app is in
 * the background.
 */
internal object ConvivaAppForegroundState {

    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    /**
     * Starts as true, so trackers created before any lifecycle call report playback.
     */
    @Volatile
    private var foreground: Boolean = true

    fun enterForeground() {
        // Listeners fire only on a real change of state, so repeated calls never notify twice in a
        // row.
        if (!foreground) {
            foreground = true
            listeners.forEach { it.onForeground() }
        }
    }

    fun enterBackground() {
        if (foreground) {
            foreground = false
            listeners.forEach { it.onBackground() }
        }
    }

    fun isForeground(): Boolean = foreground

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }
}
