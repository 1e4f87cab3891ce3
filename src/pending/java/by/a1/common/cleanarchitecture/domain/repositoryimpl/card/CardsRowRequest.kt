/*
 * Binds a preset, ids and paging so that a row of cards can be fetched through the repository
 * later.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.cleanarchitecture.domain.model.card.CardsRow

internal class CardsRowRequest(
    private val repository: CardsRepositoryImpl,
    private val cardConfigPreset: String,
    private val ids: String,
    private val offset: Int,
    private val limit: Int,
) {

    /**
     * Each call sends the same stored preset, ids, offset and limit to requestCards.
     */
    suspend operator fun invoke(value: String): CardsRow = repository.requestCards(
        cardConfigPreset,
        ids,
        offset,
        limit,
    )
}
