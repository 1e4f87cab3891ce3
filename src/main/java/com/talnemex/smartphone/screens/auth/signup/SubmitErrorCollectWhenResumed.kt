package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

import by.a1.smartphone.databinding.FragmentSignUpBinding

// Collects the flow only while the fragment's lifecycle is at least in the given state.
class SubmitErrorCollectWhenResumed(
    private val flow: Flow<String?>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val binding: FragmentSignUpBinding
) {
    /**
     * Suspends until the lifecycle is destroyed or the caller is cancelled; the binding must stay
     * valid that long, since each emission writes to it.
     */
    suspend fun run() {
        flow.flowWithLifecycle(
            fragment.lifecycle,
            state
        ).collectLatest(
            SubmitErrorCollector(binding)::emit
        )
    }
}
