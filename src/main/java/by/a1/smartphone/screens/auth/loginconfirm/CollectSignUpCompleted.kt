package by.a1.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Collects the flow while [fragment]'s lifecycle is at least [state]; each new value cancels the previous [action]. */
internal suspend fun Flow<Boolean>.collectSignUpCompleted(
    fragment: LoginConfirmFragment,
    state: Lifecycle.State,
    action: suspend (Boolean) -> Unit,
) = flowWithLifecycle(fragment.lifecycle, state).collectLatest(action)
