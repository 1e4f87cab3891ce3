/*
 * Each account/profile emission restarts collection of shortChannelsListFlow and cancels the
 * previous collection; the emitted pair itself is unused.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

internal fun MainAndroidTvViewModel.shortChannelsFlatMap(upstream: Flow<Pair<AccountItem?, ProfileItem?>>) =
    upstream.flatMapLatest { shortChannelsListFlow }
