/*
 * Shows the already-registered dialog with each emitted string, collecting only while the
 * fragment's lifecycle is at least the given state.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun SignUpFragment.collectAlreadyRegistered(flow: Flow<String>, state: Lifecycle.State) {
    val lifecycleAwareFlow = flow.flowWithLifecycle(lifecycle, state)
    lifecycleAwareFlow.collectLatest { showAlreadyRegisteredDialog(it) }
}
