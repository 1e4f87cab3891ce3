package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import resources.IdRes
import router.AuthRouter

/**
 * Navigates on each value from this [Flow] while [fragment] is at least in [state]:
 * to a fixed destination when true, otherwise to the next step for the current login.
 */
internal suspend fun Flow<Boolean>.collectWhenResumed(
    fragment: LoginConfirmFragment,
    state: Lifecycle.State = Lifecycle.State.RESUMED
) {
    // Navigation fires again whenever the upstream re-emits after the lifecycle returns to state.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { completed ->
        if (completed) {
            fragment.router.navigator.navigate(IdRes.afterLoginDestination)
        } else {
            // The login is read at each emission, not when collection starts.
            val login = fragment.viewModel.loginState.login
            AuthRouter.of(fragment).navigate(LoginConfirmDirections.create(login))
        }
    }
}
