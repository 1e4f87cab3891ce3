package by.a1.common.cleanarchitecture.data.repository.content.channels

import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.network.result.Result

/**
 * force accepts a stored item of any age; otherwise the cache's own periods apply.
 */
interface ChannelsRepository {
    suspend fun getChannelDetails(id: String, force: Boolean): Result<ChannelDetailsItem>
}
