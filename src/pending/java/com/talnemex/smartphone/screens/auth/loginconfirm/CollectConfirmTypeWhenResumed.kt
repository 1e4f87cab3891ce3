/*
 * Switches the login-confirm screen between its call and SMS views as confirm types arrive,
 * collecting only while the fragment's lifecycle is at least the given state. For each type it
 * sets view visibility, then runs both callbacks. On an SMS type it focuses the code field once,
 * using the host's resendPending flag to remember that this was done.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.kotlin.extensions.view.requestFocusAndShowKeyboard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import zf.FragmentLoginConfirmBinding

internal suspend fun collectConfirmTypeWhenResumed(
    flow: Flow<LoginConfirmViewModel.ConfirmType>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    onTypeOrResendDelayChanged: () -> Unit,
    onTypeOrResendErrorChanged: () -> Unit,
    host: LoginConfirmFragment
) {
    // flowWithLifecycle stops collection when the lifecycle drops below the given state and
    // restarts it on return.
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { confirmType ->
            val isCall = confirmType == LoginConfirmViewModel.ConfirmType.TYPE_CALL
            binding.loginConfirmCallLabel.isVisible = isCall
            binding.loginConfirmCallNumber.isVisible = isCall
            binding.loginConfirmCallHint.isVisible = isCall
            binding.loginConfirmCallButton.isVisible = isCall
            val isSms = confirmType == LoginConfirmViewModel.ConfirmType.TYPE_SMS
            binding.loginConfirmSmsLayout.isVisible = isSms
            binding.loginConfirmSmsNextButton.isVisible = isSms
            // Both callbacks run after visibility is set, on every emitted type.
            onTypeOrResendDelayChanged()
            onTypeOrResendErrorChanged()
            // Focus the SMS code field and show the keyboard only once
            if (isSms && !host.resendPending) {
                requestFocusAndShowKeyboard(binding.loginConfirmSmsText)
                host.resendPending = true
            }
        }
}
