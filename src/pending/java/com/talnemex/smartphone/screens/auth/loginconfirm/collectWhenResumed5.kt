package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.kotlin.extensions.view.formatString
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import resources.StringResources
import viewbinding.FragmentLoginConfirmBinding

/**
 * Shows each resend delay from this [Flow] while [fragment] is at least in [state]
 * and reports the change.
 */
internal suspend fun Flow<Long>.collectWhenResumed(
    fragment: LoginConfirmFragment,
    binding: FragmentLoginConfirmBinding,
    onTypeOrResendDelayChanged: () -> Unit,
    state: Lifecycle.State = Lifecycle.State.RESUMED
) {
    // Collection stops below state, so the delay text is not updated while the fragment is
    // stopped. It is updated again once the flow is re-collected.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { delay ->
        binding.resendDelayText.text = fragment.formatString(StringResources.resendDelayFormat, delay)
        // Runs after the text is set, so the callback sees the new delay.
        onTypeOrResendDelayChanged()
    }
}
