package by.a1.common.cleanarchitecture.data.repository.favorites

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.incrementallist.ItemsChunk

interface FavoritesRepository {
    suspend fun loadFavorites(
        idsToBulkRemove: List<Int>,
        paginationParams: PaginationParams
    ): ItemsChunk<PaginationParams, CardItem>
}
