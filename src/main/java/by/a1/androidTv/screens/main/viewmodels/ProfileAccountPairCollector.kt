/*
 * Forwards the fixed profile/account pair downstream in place of each Boolean it receives.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlinx.coroutines.flow.FlowCollector

class ProfileAccountPairCollector(
    private val collector: FlowCollector<Pair<ProfileItem?, AccountItem?>>,
    private val profile: ProfileItem?,
    private val account: AccountItem?
) : FlowCollector<Boolean> {
    /**
     * The Boolean is ignored, so one pair is emitted per incoming value, true or false.
     */
    override suspend fun emit(value: Boolean) {
        collector.emit(Pair(profile, account))
    }
}
