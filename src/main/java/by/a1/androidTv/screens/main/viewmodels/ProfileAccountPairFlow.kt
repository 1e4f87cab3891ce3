/*
 * Turns each emission of a Boolean source flow into the fixed profile/account pair and leaves
 * filtering and timing to the source.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProfileAccountPairFlow(
    private val source: Flow<Boolean>,
    private val profile: ProfileItem?,
    private val account: AccountItem?
) : Flow<Pair<ProfileItem?, AccountItem?>> {
    /**
     * Nothing runs until this is collected, and each collect call collects the source again.
     */
    override suspend fun collect(collector: FlowCollector<Pair<ProfileItem?, AccountItem?>>) =
        source.collect(ProfileAccountPairCollector(collector, profile, account))
}
