/*
 * Produces player states for a news item: the identity state first unless details are cached, then
 * NewsLoaded wrapping the details from getNewsDetails.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.news.NewsRepository
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.coroutine.suspendAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentNews(
    private val newsRepository: NewsRepository
) {
    fun observe(id: String): Flow<PlayerContentState> = suspendAsFlow {
        PlayerContentState.ChannelState.NewsLoaded(newsRepository.getNewsDetails(id))
    }.onStart<PlayerContentState> {
        // Without cached details, the identity is emitted before the loaded state
        if (newsRepository.hasInCache(id)) return@onStart
        emit(PlayerContentState.ChannelIdentityState(ContentIdentity.news(id)))
    }

}
