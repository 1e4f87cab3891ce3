package com.talnemex.common.content.cardCollection

import com.talnemex.common.cache.DbCache
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class CardCollectionsRepository(private val api: CardCollectionApiInterface) {
    // Cached for one day; the loader always requests the collection by the given id
    fun getFlow(id: String): Flow<CardCollection> =
        DbCache.cachedFlow(CardCollection::class.java, id, TimeUnit.DAYS.toMillis(1), -1L) {
            // The loader maps the API response data to the domain model via fromDto.
            api.getCollection(id).data.let(CardCollection.Companion::fromDto)
        }

    /**
     * Checks the same class and id key that getFlow uses.
     */
    suspend fun isCached(id: String): Boolean =
        DbCache.isCached(CardCollection::class.java, id)
}
