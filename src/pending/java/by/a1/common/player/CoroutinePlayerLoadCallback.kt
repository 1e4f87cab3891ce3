/*
 * When invoked, asks the controller to load the stream and play it.
 */
package by.a1.common.player

internal class CoroutinePlayerLoadCallback(private val controller: PlayerController) : () -> Unit {
    override fun invoke() {
        controller.loadStreamAndPlay()
    }
}
