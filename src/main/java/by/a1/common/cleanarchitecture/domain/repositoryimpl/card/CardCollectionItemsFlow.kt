/*
 * Wraps a row flow as a flow of card results for one collection. Each collect call subscribes to
 * the source anew and routes every row through a limit-trimming collector.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardsRow
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.cards.CardsParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CardCollectionItemsFlow(
    private val source: Flow<CardsRow>,
    private val collection: CardsParams.ParamsForCollection,
) : Flow<Result<List<CardItem>>> {

    override suspend fun collect(
        collector: FlowCollector<Result<List<CardItem>>>,
    ) {
        // A fresh adapter is built per collect, so separate collectors share no state and each one
        // restarts the source.
        source.collect(CardCollectionItemsCollector(collector, collection))
    }
}
