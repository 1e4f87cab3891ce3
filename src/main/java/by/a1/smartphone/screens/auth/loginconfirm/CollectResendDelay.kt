/*
 * Writes each resend-delay value from the flow into the timer text as a count of seconds, then
 * calls the callback so dependent views can react.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentLoginConfirmBinding

import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectResendDelay(
    flow: Flow<Long>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    loginFragment: LoginConfirmFragment,
    onTypeOrResendDelayChanged: () -> Unit,
) {
    // Collection runs only while the fragment's lifecycle is at least state, and restarts when it
    // reaches that state again.
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { timerLeft ->
            binding.loginConfirmSmsResendTimer.text =
                loginFragment.string(R.string.resend_code_in_seconds, timerLeft)
            onTypeOrResendDelayChanged()
        }
}
