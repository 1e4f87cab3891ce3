/*
 * Turns a failure from a card flow into a failure result emitted to the collector. Cancellation is
 * kept out of that path.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

internal class CardsErrorHandler(
    private val repository: CardsRepositoryImpl,
) {

    suspend fun handle(
        collector: FlowCollector<Result<List<CardItem>>>,
        e: Throwable,
    ) {
        // Rethrowing keeps coroutine cancellation propagating instead of turning it into an
        // emitted failure.
        if (e is CancellationException) throw e
        collector.emit(repository.toFailure(e))
    }
}
