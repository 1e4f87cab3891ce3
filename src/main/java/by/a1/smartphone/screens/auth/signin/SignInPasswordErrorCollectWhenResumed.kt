/*
 * Collects a Boolean password-error flow only while the fragment's lifecycle is at least the given
 * state, and it hands each value to SignInPasswordErrorCollector. invoke suspends until collection
 * ends, so callers must launch it from a coroutine.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInPasswordErrorCollectWhenResumed {
    val fragment: MvvmBaseFragment<*, *>
    val flow: Flow<Boolean>
    val onPasswordErrorChanged: () -> Unit
    val state: Lifecycle.State

    constructor(fragment: MvvmBaseFragment<*, *>, flow: Flow<Boolean>, state: Lifecycle.State, onPasswordErrorChanged: () -> Unit) {
        this.fragment = fragment
        this.flow = flow
        this.onPasswordErrorChanged = onPasswordErrorChanged
        this.state = state
    }

    suspend operator fun invoke() {
        val lifecycle = fragment.lifecycle
        // Upstream collection is cancelled when the lifecycle drops below state and restarts when
        // the lifecycle reaches it again.
        val lifecycleFlow = flow.flowWithLifecycle(lifecycle, state)
        val collector = SignInPasswordErrorCollector(onPasswordErrorChanged)
        // Only the latest error state matters, so a new value cancels the previous handling
        lifecycleFlow.collectLatest { collector.emit(it) }
    }
}
