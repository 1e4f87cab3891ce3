/*
 * Exposes a card-row flow as a flow of successful card results, with no trimming. The row source
 * is assigned after construction.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardsRow
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CardsFlow : Flow<Result<List<CardItem>>> {

    /**
     * Must be assigned before collect runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var source: Flow<CardsRow>

    override suspend fun collect(
        collector: FlowCollector<Result<List<CardItem>>>,
    ) {
        source.collect(CardsFlowCollector(collector))
    }
}
