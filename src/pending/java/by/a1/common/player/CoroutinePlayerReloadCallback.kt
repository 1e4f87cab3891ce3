/*
 * When invoked, has the controller reload the stream and update the URL.
 */
package by.a1.common.player

internal class CoroutinePlayerReloadCallback(private val controller: PlayerController) : () -> Unit {
    override fun invoke() {
        controller.reloadStreamAndUpdateUrl()
    }
}
