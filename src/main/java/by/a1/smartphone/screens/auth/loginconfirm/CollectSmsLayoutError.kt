/*
 * Mirrors each error string from the flow onto the SMS input layout while the fragment is at least
 * in the given lifecycle state.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.smartphone.databinding.FragmentLoginConfirmBinding

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectSmsLayoutError(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding
) {
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { errorText ->
            binding.loginConfirmSmsLayout.apply {
                // Blank text such as "  " turns the error off and clears it to null rather than
                // showing whitespace.
                isErrorEnabled = errorText.isNotBlank()
                error = errorText.takeIf { it.isNotBlank() }
            }
        }
}
