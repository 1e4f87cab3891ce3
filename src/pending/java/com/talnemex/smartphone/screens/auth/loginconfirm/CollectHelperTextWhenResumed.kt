/*
 * Keeps the SMS input layout's helper text in step with a Boolean flow while the fragment's
 * lifecycle is at least the given state. Each emission selects one of two string resources,
 * formats it through the host and writes the result to the binding.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.kotlin.extensions.view.formatString
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import yf.StringResources
import zf.FragmentLoginConfirmBinding

internal suspend fun collectHelperTextWhenResumed(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    host: LoginConfirmFragment
) {
    // Collection stops when the lifecycle falls below state and starts over when it reaches state
    // again.
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { isResend ->
            binding.loginConfirmSmsLayout.helperText = host.formatString(
                if (isResend) {
                    // A true value picks the resent-SMS wording. Either string gets
                    // credentials.target, which is read again on every emission.
                    StringResources.__we_sent_sms_to_given
                } else {
                    StringResources.given_is_waiting_for_sms
                },
                host.viewModel.credentials.target
            )
        }
}
