/*
 * Pairs one watch availability state with the request's identity to form a single snapshot.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.accessability.WatchAvailabilityState

internal fun TvScreenViewModel.AvailabilityRequest.toAvailabilitySnapshot(
    state: WatchAvailabilityState,
): TvScreenViewModel.AvailabilitySnapshot = TvScreenViewModel.AvailabilitySnapshot(identity, state)
