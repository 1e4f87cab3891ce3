/*
 * Loads news details through the API and keeps one LastLoadedDataCache per news id so later
 * requests reuse it.
 */
package by.a1.common.content.news

import by.a1.common.helpers.cache.LastLoadedDataCache
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap

@InjectConstructor
class NewsRepository(
    private val api: NewsApiInterface
) {

    private val newsDetailsCacheMap =
        ConcurrentHashMap<String, LastLoadedDataCache<NewsDetailsItem>>()

    /**
     * getOrPut creates an id's cache only on the first request; every call then goes through its
     * getOrReload.
     */
    suspend fun getNewsDetails(id: String) =
        newsDetailsCacheMap.getOrPut(id) {
            LastLoadedDataCache {
                NewsDetailsItem.fromDto(api.getNews(id).data)
            }
        }.getOrReload()

    /**
     * True once an id has been requested, even if that load failed, because the entry is stored
     * before loading.
     */
    fun hasInCache(newsId: String): Boolean = newsDetailsCacheMap[newsId] != null
}
