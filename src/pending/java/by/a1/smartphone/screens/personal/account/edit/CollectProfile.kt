/*
 * Collects a profile stream of any type while the fragment is at least in the given state, resumed
 * by default, feeding each value to the collector profileCollector builds for this fragment.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun <T> EditAccountFragment.collectProfile(
    flowProfile: Flow<T>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED
) {
    flowProfile
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest(profileCollector(this))
}
