/*
 * Handles one profile/account pair. If the splash is enabled, it moves the splash to the
 * channel-list stage and clears the main error. It then emits the pair once for every true value
 * from the short channel manager's list flow. False values from that flow emit nothing.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.update

/**
 * Re-emits the profile/account pair each time the short channels list reports it is ready.
 */
class ReloadPagesProfileFlatMap(
    private val viewModel: NewMainAndroidTvViewModel,
) {

    suspend operator fun invoke(collector: FlowCollector<Pair<ProfileItem?, AccountItem?>>, value: Pair<ProfileItem?, AccountItem?>) {
        val profileItem = value.first
        val accountItem = value.second
        if (viewModel.isSplashEnabled()) {
            viewModel.mainScreenStateFlow.update {
                // The error is cleared in the same update as the stage change, so observers never
                // see the new stage alongside the old error.
                it.copy(
                    splashScreenState = SplashScreenState.PreLoad.ListChannels,
                    mainErrorState = null,
                )
            }
        }
        val singleProfileChannelsFlow = viewModel.getShortChannelManager().shortChannelsListFlow
        // This suspends for as long as the channel flow keeps emitting, and each true value from
        // it yields the same pair again.
        collector.emitAll(
            ProfileAccountPairFlow(
                ShortChannelsFilterFlow(singleProfileChannelsFlow),
                profileItem,
                accountItem,
            )
        )
    }
}
