/*
 * A factory that Toothpick can inject, building a ChromecastPlayer from a stream-loading callback
 * and a listener list passed straight through. It holds no state, so every call returns a new
 * player.
 */
package by.a1.smartphone.features.chromecast

import by.a1.common.player.chromecast.ChromecastCreatorInterface
import by.a1.common.player.chromecast.ChromecastPlayerInterface
import by.a1.common.player.chromecast.IChromecastListener
import toothpick.InjectConstructor

@InjectConstructor
class ChromecastCreator : ChromecastCreatorInterface {
    override fun createPlayer(
        loadStream: () -> Unit,
        listener: List<IChromecastListener>
    ): ChromecastPlayerInterface {
        return ChromecastPlayer(loadStream, listener)
    }
}
