package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// Collects the flow only while the fragment's lifecycle is at least in the given state.
class PasswordErrorFlagCollectWhenResumed(
    private val flow: Flow<Boolean>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val onPasswordErrorChanged: () -> Unit
) {
    /**
     * Runs until the lifecycle is destroyed or the caller is cancelled; dropping below the state
     * stops upstream, and reaching it again restarts collection.
     */
    suspend fun run() {
        flow.flowWithLifecycle(
            fragment.lifecycle,
            state
        ).collectLatest(
            PasswordErrorFlagCollector(
                onPasswordErrorChanged
            )::emit
        )
    }
}
