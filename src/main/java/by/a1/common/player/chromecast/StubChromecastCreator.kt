package by.a1.common.player.chromecast

import toothpick.InjectConstructor

/**
 * Takes no constructor arguments, so Toothpick needs no bindings to build it. Creates no player.
 */
@InjectConstructor
class StubChromecastCreator : ChromecastCreatorInterface {
    override fun createPlayer(loadStream: () -> Unit, listener: List<IChromecastListener>): ChromecastPlayerInterface? = null
}
