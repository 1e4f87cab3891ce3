package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

// при новом запросе подписка на предыдущий отменяется
@OptIn(ExperimentalCoroutinesApi::class)
internal fun Flow<TvScreenViewModel.AvailabilityRequest>.observeAvailability(
    observeNewWatchAvailabilityState: ObserveNewWatchAvailabilityState,
): Flow<TvScreenViewModel.AvailabilitySnapshot> = flatMapLatest { request ->
    observeNewWatchAvailabilityState.invoke(request.params).toAvailabilitySnapshots(request)
}
