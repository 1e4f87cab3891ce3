package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the latest values from this [Flow] and hands them to [action] while [fragment]
 * is at least in [state].
 */
internal suspend inline fun Flow<LoginConfirmViewModel.ConfirmType?>.collectWhenResumed(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    crossinline action: (value: LoginConfirmViewModel.ConfirmType?) -> Unit
) {
    // Collection stops when the lifecycle falls below state and restarts on return, so any value
    // the upstream emits again reaches action again.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { action(it) }
}
