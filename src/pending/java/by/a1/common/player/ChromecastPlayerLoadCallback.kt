/*
 * When invoked, asks the controller to load the stream and start playback.
 */
package by.a1.common.player

internal class ChromecastPlayerLoadCallback(private val controller: PlayerController) : () -> Unit {
    override fun invoke() {
        controller.loadStreamAndPlay()
    }
}
