/*
 * When invoked, notifies the controller that playback has completed.
 */
package by.a1.common.player

internal class CoroutinePlayerCompletedCallback(private val controller: PlayerController) : () -> Unit {
    override fun invoke() {
        controller.onPlaybackCompleted()
    }
}
