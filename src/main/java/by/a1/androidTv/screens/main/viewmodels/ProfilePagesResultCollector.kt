/*
 * Forwards each page-load result, null included, nested with the profile/account pair fixed at
 * construction, so the receiver knows which pair a result belongs to.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.FlowCollector

class ProfilePagesResultCollector(
    private val collector: FlowCollector<Pair<Pair<ProfileItem?, AccountItem?>, Result<List<PageMenuItem>>?>>,
    private val profile: ProfileItem?,
    private val account: AccountItem?
) : FlowCollector<Result<List<PageMenuItem>>?> {
    /**
     * A null value passes through as is; for example, result r becomes ((profile, account), r).
     */
    override suspend fun emit(value: Result<List<PageMenuItem>>?) {
        collector.emit(Pair(Pair(profile, account), value))
    }
}
