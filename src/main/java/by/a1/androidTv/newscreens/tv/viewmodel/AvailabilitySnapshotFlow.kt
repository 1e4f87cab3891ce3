/*
 * Maps each availability state emitted upstream into a snapshot tagged with this request's
 * identity, keeping their order.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.accessability.WatchAvailabilityState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<WatchAvailabilityState>.toAvailabilitySnapshots(
    request: TvScreenViewModel.AvailabilityRequest,
): Flow<TvScreenViewModel.AvailabilitySnapshot> = map { state -> request.toAvailabilitySnapshot(state) }
