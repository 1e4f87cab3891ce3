package by.a1.common.player.chromecast

/**
 * Creates the Chromecast player; null where the app casts nothing.
 */
interface ChromecastCreatorInterface {
    fun createPlayer(loadStream: () -> Unit, listener: List<IChromecastListener>): ChromecastPlayerInterface?
}
