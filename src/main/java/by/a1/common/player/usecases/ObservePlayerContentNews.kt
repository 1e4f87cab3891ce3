/*
 * Exposes a news item as a player status flow. On collection, onStart emits Loading unless the
 * repository already caches the id, then the body fetches the details and emits Ready.News.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.news.NewsRepository
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentNews(
    private val newsRepository: NewsRepository
) {

    operator fun invoke(id: String): Flow<PlayerContentStatus> {
        return flow<PlayerContentStatus> {
            val news = newsRepository.getNewsDetails(id)
            emit(PlayerContentStatus.Ready.News(news))
        }
            .onStart {
                if (!newsRepository.hasInCache(id)) {
                    emit(PlayerContentStatus.Loading(ContentIdentity.news(id)))
                }
            }
    }
}
