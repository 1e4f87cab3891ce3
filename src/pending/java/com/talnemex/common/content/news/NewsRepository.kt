/*
 * Keeps one LastLoadedDataCache per news id and builds each one lazily, on the first request for
 * that id. Each cache loads its item through api.getNews and maps the data with
 * NewsDetailsItem.fromDto.
 */
package com.talnemex.common.content.news

import com.talnemex.common.helpers.cache.LastLoadedDataCache
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap

@InjectConstructor
class NewsRepository(private val api: NewsApiInterface) {
    private val newsDetailsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<NewsDetailsItem>>()

    suspend fun getNewsDetails(id: String): NewsDetailsItem {
        // getOrPut adds the cache entry before get() runs, so later calls with the same id reuse
        // that cache and its loader.
        val cache = newsDetailsCacheMap.getOrPut(id) {
            LastLoadedDataCache<NewsDetailsItem>(
                60000L,
                {
                    api.getNews(id)
                        .data
                        .let { NewsDetailsItem.fromDto(it) }
                })
        }

        return cache.get()
    }

    /**
     * This is true once any getNewsDetails call has created an entry for the id, even if that
     * call's load has not finished or has failed.
     */
    fun hasInCache(newsId: String) = newsDetailsCacheMap.get(newsId) != null
}
