/*
 * Picks the delegate by the runtime type of the content and loads the content into it, so each
 * returned delegate holds that data with its ready flag false until preparePlayback runs.
 */
package by.a1.androidTv.newscreens.player.delegate

import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.TvContentData
import by.a1.common.player.data.VodContentData

/**
 * Фабрика для создания ContentDelegate на основе типа контента.
 */
object ContentDelegateFactory {

    fun createDelegate(data: PlayerContentData): ContentDelegate<*> {
        return when (data) {
            is TvContentData -> TvContentDelegate().apply {
                loadContent(data)
            }
            is VodContentData -> VodContentDelegate().apply {
                loadContent(data)
            }
        }
    }
}
