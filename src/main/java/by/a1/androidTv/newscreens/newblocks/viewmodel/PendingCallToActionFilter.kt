/*
 * A Flow that passes its source through PendingCallToActionCollector, so collectors receive only
 * true-flag pairs that carry an account.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.common.users.profiles.items.AccountItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PendingCallToActionFilter(
    private val source: Flow<Pair<Boolean, AccountItem?>>
) : Flow<Pair<Boolean, AccountItem?>> {

    override suspend fun collect(collector: FlowCollector<Pair<Boolean, AccountItem?>>) {
        // Each collect call creates a fresh filtering wrapper around the given collector.
        source.collect(PendingCallToActionCollector(collector))
    }
}
