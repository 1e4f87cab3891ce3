/*
 * Adapts a stream of card rows into a stream of successful results whose item lists are cut to the
 * collection's pagination limit. It forwards each row's pagination to the downstream collector.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardsRow
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.cards.CardsParams
import kotlinx.coroutines.flow.FlowCollector

internal class CardCollectionItemsCollector(
    private val collector: FlowCollector<Result<List<CardItem>>>,
    private val collection: CardsParams.ParamsForCollection,
) : FlowCollector<CardsRow> {

    override suspend fun emit(value: CardsRow) {
        // Trim the row to the collection's page limit.
        val items = value.items.take(collection.pagination.limit)
        // The row's own pagination travels on as is: a row of 30 items with a limit of 20 emits 20
        // items. A limit of 0 emits an empty list, and a negative limit makes take throw.
        collector.emit(Result.Success(items, value.pagination))
    }
}
