/*
 * Creates the subscriptions state for a fragment: it ignores both the fragment and the bundle and
 * returns a new default SubscriptionsState on every call.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import android.os.Bundle
import binding.SubscriptionsBinding
import com.talnemex.mvvm.base.MvvmBaseFragment

private object SubscriptionsStateFactory : (MvvmBaseFragment<SubscriptionsBinding, SubscriptionsState>, Bundle) -> SubscriptionsState {
    override fun invoke(fragment: MvvmBaseFragment<SubscriptionsBinding, SubscriptionsState>, bundle: Bundle): SubscriptionsState {
        return SubscriptionsState()
    }
}
