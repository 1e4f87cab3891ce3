/*
 * Runs a callback for each string the flow emits, but only while the fragment's lifecycle is at
 * least activeState.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<String>.collectLoadingOrAvailabilityOrLoginOrPasswordChanged(
    fragment: MvvmBaseFragment<*, *>,
    activeState: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    flowWithLifecycle(
        fragment.lifecycle,
        activeState
    ).collectLatest {
        // The emitted string is dropped, so the callback only learns that something changed.
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
}
