/*
 * Puts each resend error string from the flow into the resend-error text view, then runs the
 * callback, collecting only while the fragment is at least in the given state.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.smartphone.databinding.FragmentLoginConfirmBinding

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectResendError(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    onTypeOrResendErrorChanged: () -> Unit,
) {
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { error ->
            binding.loginConfirmSmsResendError.text = error
            onTypeOrResendErrorChanged()
        }
}
