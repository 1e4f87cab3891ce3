/*
 * Serves card collections by id through DbCache, which is given a loader that fetches the
 * collection over the network and converts it.
 */
package by.a1.common.content.cardCollection

import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class CardCollectionsRepository(
    private val apiProvider: ApiProvider
) {

    /**
     * The service is requested from the provider on every call, using the AUTH client type.
     */
    private fun api(): CardCollectionApiInterface =
        apiProvider.createService(
            CardCollectionApiInterface::class.java,
            ClientType.AUTH
        )

    fun getFlow(id: String): Flow<CardCollection> {
        return DbCache.getFlow(
            CardCollection::class.java,
            id,
            TimeUnit.DAYS.toMillis(1),
            -1L
        ) {
            // The loader does the network request and turns response.data into the domain model.
            val response = api().getCollection(id)
            CardCollection.fromDto(response.data)
        }
    }

    /**
     * Checks the same cache class and id key that getFlow uses.
     */
    suspend fun isCached(id: String): Boolean {
        return DbCache.has(
            CardCollection::class.java,
            id
        )
    }
}
