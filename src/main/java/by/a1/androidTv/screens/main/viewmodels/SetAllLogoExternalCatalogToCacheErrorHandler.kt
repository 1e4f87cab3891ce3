/*
 * Matches the shape of a flow catch action for the logo catalog list: it takes the collector and
 * the error and returns without emitting anything.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.images.ExternalCatalogItem
import kotlinx.coroutines.flow.FlowCollector

// Errors while loading the catalog are ignored.
internal class SetAllLogoExternalCatalogToCacheErrorHandler :
    suspend (FlowCollector<List<ExternalCatalogItem>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<ExternalCatalogItem>>, e: Throwable) = Unit
}
