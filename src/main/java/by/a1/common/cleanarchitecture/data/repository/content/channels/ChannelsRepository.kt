package by.a1.common.cleanarchitecture.data.repository.content.channels

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.domain.model.content.channels.ShortChannelItem
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow

interface ChannelsRepository {
    /**
     * force accepts a stored item of any age; otherwise the cache's own periods apply.
     */
    suspend fun getChannelDetails(id: String, force: Boolean): Result<ChannelDetailsItem>

    /**
     * One page of short channels, only the listed ones when ids are given.
     */
    fun loadEvents(params: PaginationParams, ids: List<String>): Flow<Result<List<ShortChannelItem>>>
}
