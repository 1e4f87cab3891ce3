/*
 * Wraps the catalog endpoint in a cold Flow that creates the service through ApiProvider with
 * ClientType.NO_AUTH and emits the mapped items once.
 */
package by.a1.common.content.images

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

@InjectConstructor
internal class ExternalCatalogRepository(
    private val apiProvider: ApiProvider
) {
    private fun api(): ExternalCatalogApiInterface {
        return apiProvider.createService(ExternalCatalogApiInterface::class.java, ClientType.NO_AUTH)
    }

    suspend fun getAllLogo(): Flow<List<ExternalCatalogItem>> {
        // The request runs only when the flow is collected, once per collection. A failed call
        // throws to the collector.
        return flow {
            emit(
                api()
                    .externalCatalog()
                    .data
                    .map { ExternalCatalogItem.fromDto(it) }
            )
        }
    }
}
