/*
 * Declares the contract for building player listeners from a stream, its content and an optional
 * content status, with Chromecast listeners optional.
 */
package by.a1.common.player.analytics

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.player.chromecast.IChromecastListener
import by.a1.common.player.states.PlayerContentStatus
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

interface PlayerListenersCreatorInterface {

    fun createCoroutinePlayerListeners(
        stream: StreamItem,
        content: PlayableContent,
        contentDetails: PlayerContentStatus?
    ): List<IMediaPlayerEventsListener>

    /**
     * Implementations that do not override this register no Chromecast listeners.
     */
    fun createChromecastPlayerListeners(): List<IChromecastListener> = emptyList()
}
