/*
 * Tags every result of a pages source flow with a fixed profile/account pair by routing the source
 * through ProfilePagesResultCollector, giving elements shaped ((profile, account), result).
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProfilePagesResultFlow(
    private val source: Flow<Result<List<PageMenuItem>>?>,
    private val profile: ProfileItem?,
    private val account: AccountItem?
) : Flow<Pair<Pair<ProfileItem?, AccountItem?>, Result<List<PageMenuItem>>?>> {
    /**
     * Completes when the source completes, and an exception thrown by the source or the downstream
     * collector propagates out of this call.
     */
    override suspend fun collect(collector: FlowCollector<Pair<Pair<ProfileItem?, AccountItem?>, Result<List<PageMenuItem>>?>>) =
        source.collect(ProfilePagesResultCollector(collector, profile, account))
}
