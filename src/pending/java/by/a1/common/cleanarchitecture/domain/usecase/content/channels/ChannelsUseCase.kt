/*
 * Wraps the channel repository so callers get plain values instead of Result wrappers. A Success
 * is unwrapped, and a Failure is rethrown as ResultFailureException holding that result. Detail
 * loads pass a force flag through to the repository. Event loads take only the first result of the
 * repository's flow.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.channels

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.domain.usecase.content.stream.StreamUseCase
import by.a1.common.cleanarchitecture.domain.usecase.favorites.FavoritesUseCase
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor
import unnamed.ChannelsRepository
import unnamed.DependencyProvider
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result.Success

@InjectConstructor
class ChannelsUseCase(
    private val channelsRepository: ChannelsRepository,
    private val getEventsByDaysProvider: DependencyProvider,
    private val favoritesUseCase: FavoritesUseCase,
    private val observeAvailabilityProvider: DependencyProvider,
    private val streamUseCase: StreamUseCase,
) {

    /**
     * The force flag is passed to the repository unchanged. The exception wraps the whole Failure
     * so callers can inspect it.
     */
    suspend fun loadChannelDetails(id: String, force: Boolean): ChannelDetailsItem =
        when (val result = channelsRepository.getChannelDetails(
            id,
            force
        )) {
            is Success -> result.value
            is Failure -> throw ResultFailureException(result)
        }

    /**
     * Always a non-forced load. Use loadChannelDetails with true when a forced load is needed.
     */
    suspend fun fetchChannelDetails(id: String): ChannelDetailsItem {
        return loadChannelDetails(id, false)
    }

    /**
     * first() suspends until the events flow emits once, then stops collecting. It throws
     * NoSuchElementException if the flow ends without emitting.
     */
    suspend fun loadChannelEvents(
        params: PaginationParams,
        list: List<Nothing> = emptyList()
    ) =
        when (val result = channelsRepository.loadEvents(params, list).first()) {
            is Success -> result.value
            is Failure -> throw ResultFailureException(result)
        }

    companion object {
        /**
         * This is a mutable global held in the companion, so a change here is seen by every
         * instance and caller.
         */
        var isEnabled = true
    }
}
