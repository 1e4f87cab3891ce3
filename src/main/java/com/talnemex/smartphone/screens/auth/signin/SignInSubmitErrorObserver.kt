/*
 * Feeds a flow of nullable messages into the submit error view, collecting only while the fragment
 * lifecycle is at least the given state and pausing below it.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import by.a1.smartphone.databinding.FragmentSignInBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInSubmitErrorObserver(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<String?>,
    private val state: Lifecycle.State,
    private val binding: FragmentSignInBinding,
) {
    /**
     * Builds a fresh error collector on each call; collectLatest drops an unfinished update when a
     * newer message arrives.
     */
    suspend fun observe() {
        flow
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest(SignInSubmitErrorCollector(binding)::emit)
    }
}
