/*
 * Hands each value of the flow to a LoginConfirmStateCollector bound to the screen binding, while
 * the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import by.a1.smartphone.databinding.FragmentLoginConfirmBinding

internal suspend fun collectWhenResumedLoginConfirmState(
    flow: Flow<*>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding
) {
    // Each call of this function creates its own collector.
    val collector = LoginConfirmStateCollector(binding)
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest(collector)
}
