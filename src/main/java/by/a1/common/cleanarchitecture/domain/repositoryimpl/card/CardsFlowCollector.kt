/*
 * Converts each incoming card row into a success result carrying the row's items and pagination.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardsRow
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class CardsFlowCollector(
    private val collector: FlowCollector<Result<List<CardItem>>>,
) : FlowCollector<CardsRow> {

    override suspend fun emit(
        value: CardsRow,
    ) {
        // Items pass through whole, unlike the collection collector, which cuts them to a limit.
        collector.emit(Result.Success(value.items, value.pagination))
    }
}
