package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// Collects the flow only while the fragment's lifecycle is at least in the given state.
class PasswordErrorTextCollectWhenResumed(
    private val flow: Flow<String?>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val onPasswordErrorChanged: () -> Unit
) {
    /**
     * Suspends until the lifecycle is destroyed or the caller is cancelled. Upstream is collected
     * afresh on each return to the state, so values may repeat.
     */
    suspend fun run() {
        flow.flowWithLifecycle(
            fragment.lifecycle,
            state
        ).collectLatest(
            PasswordErrorTextCollector(
                onPasswordErrorChanged
            )::emit
        )
    }
}
