/*
 * Forwards a pair to the wrapped collector only when its flag is true and its account is non-null.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.common.users.profiles.items.AccountItem
import kotlinx.coroutines.flow.FlowCollector

class PendingCallToActionCollector(
    private val wrapped: FlowCollector<Pair<Boolean, AccountItem?>>
) : FlowCollector<Pair<Boolean, AccountItem?>> {

    override suspend fun emit(valueWithChange: Pair<Boolean, AccountItem?>) {
        // Pairs such as (false, account) or (true, null) are dropped without emitting anything.
        if (valueWithChange.first && valueWithChange.second != null) {
            wrapped.emit(valueWithChange)
        }
    }
}
