package by.a1.common.cleanarchitecture.data.repository.page

import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow

interface PagesRepository {
    suspend fun pages(): Flow<Result<List<PageMenuItem>>>
    suspend fun getCachedPageById(id: String): PageItem?
    /**
     * This takes a forceReload flag that is false unless the caller passes it.
     */
    suspend fun getPageById(id: String, forceReload: Boolean = false): Flow<Result<PageItem>>
}
