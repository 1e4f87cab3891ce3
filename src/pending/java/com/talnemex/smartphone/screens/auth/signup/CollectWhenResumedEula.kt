package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// Collects the flow only while the fragment's lifecycle is at least in the given state.
class CollectWhenResumedEula(
    private val flow: Flow<Unit>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val signUpFragment: SignUpFragment
) {
    /**
     * Suspends until the lifecycle is destroyed or the caller is cancelled; upstream restarts each
     * time the state is reached again.
     */
    suspend fun run() {
        flow.flowWithLifecycle(
            fragment.lifecycle,
            state
        ).collectLatest(EulaCollector(signUpFragment)::emit)
    }
}
