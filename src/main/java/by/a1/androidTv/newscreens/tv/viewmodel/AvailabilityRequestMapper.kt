package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Повторно выдаёт текущий запрос при смене профиля или тика.
 */
internal fun availabilityRequests(
    requests: Flow<TvScreenViewModel.AvailabilityRequest>,
    profiles: Flow<ProfileItem>,
    ticks: Flow<Long>,
): Flow<TvScreenViewModel.AvailabilityRequest> =
    combine(requests, profiles, ticks) { request, _, _ -> request }
