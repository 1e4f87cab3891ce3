package by.a1.mediaplayer.player

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import by.a1.mediaplayer.session.MediaNavigationCallback

/**
 * Player wrapper that overrides next/previous commands to use [MediaNavigationCallback].
 *
 * When a navigation callback is set, seek-to-next/previous commands are intercepted
 * and routed through the callback instead of ExoPlayer's item navigation.
 * Play and pause are reported to the callback as well.
 */
@UnstableApi
class NavigationAwarePlayer(
    player: Player,
    private val getNavigationCallback: () -> MediaNavigationCallback?,
) : ForwardingPlayer(player) {

    /**
     * A non-null result from onNext means the callback handled the move; null falls through to
     * ExoPlayer's own navigation. The callback is fetched on every call, so it may be set or
     * cleared at runtime.
     */
    override fun seekToNext() {
        val callback = getNavigationCallback()
        if (callback != null && callback.onNext() != null) {
            // Callback handled the navigation
            return
        }
        super.seekToNext()
    }

    override fun seekToPrevious() {
        val callback = getNavigationCallback()
        if (callback != null && callback.onPrevious() != null) {
            // Callback handled the navigation
            return
        }
        super.seekToPrevious()
    }

    /**
     * Routed to the same onNext as seekToNext, so both "next" commands behave identically.
     */
    override fun seekToNextMediaItem() {
        val callback = getNavigationCallback()
        if (callback != null && callback.onNext() != null) {
            // Callback handled the navigation
            return
        }
        super.seekToNextMediaItem()
    }

    override fun seekToPreviousMediaItem() {
        val callback = getNavigationCallback()
        if (callback != null && callback.onPrevious() != null) {
            // Callback handled the navigation
            return
        }
        super.seekToPreviousMediaItem()
    }

    /**
     * While a callback exists, this reports true even at the end of the playlist or with a single
     * item, so controllers keep the buttons enabled.
     */
    override fun hasNextMediaItem(): Boolean {
        if (hasNavigationCallback()) {
            return true
        }
        return super.hasNextMediaItem()
    }

    override fun hasPreviousMediaItem(): Boolean {
        if (hasNavigationCallback()) {
            return true
        }
        return super.hasPreviousMediaItem()
    }

    // Control command availability based on callback
    override fun isCommandAvailable(command: Int): Boolean {
        // This must stay in step with getAvailableCommands, which adds the same four commands
        // under the same condition.
        if (hasNavigationCallback()) {
            // When we have a callback, report previous commands as available
            if (isPrimaryNavigationCommand(command)) {
                return true
            }
            if (isSecondaryNavigationCommand(command)) {
                // Next commands also use the same callback
                return true
            }
        }
        return super.isCommandAvailable(command)
    }

    override fun getAvailableCommands(): Player.Commands {
        val baseCommands = super.getAvailableCommands()
        if (!hasNavigationCallback()) return baseCommands

        // Override to include next/prev commands when callback exists
        return baseCommands.buildUpon()
            .add(COMMAND_SEEK_TO_NEXT)
            .add(COMMAND_SEEK_TO_PREVIOUS)
            .add(COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
            .add(COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            .build()
    }

    /**
     * The callback is told after the underlying player changes state. Only play() and pause()
     * through this wrapper are reported; other playWhenReady changes are not.
     */
    override fun pause() {
        super.pause()
        getNavigationCallback()?.onPlayingChanged(false)
    }

    override fun play() {
        super.play()
        getNavigationCallback()?.onPlayingChanged(true)
    }

    private fun hasNavigationCallback(): Boolean = getNavigationCallback() != null

    private fun isPrimaryNavigationCommand(command: Int): Boolean {
        return command == COMMAND_SEEK_TO_PREVIOUS ||
            command == COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM
    }

    private fun isSecondaryNavigationCommand(command: Int): Boolean {
        return command == COMMAND_SEEK_TO_NEXT ||
            command == COMMAND_SEEK_TO_NEXT_MEDIA_ITEM
    }
}
