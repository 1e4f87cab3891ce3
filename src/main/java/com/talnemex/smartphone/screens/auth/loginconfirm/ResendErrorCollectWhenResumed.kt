package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import by.a1.smartphone.databinding.FragmentLoginConfirmBinding

/**
 * Shows each resend error from this [Flow] while [fragment] is at least in [state]
 * and reports the change.
 */
internal suspend fun Flow<String?>.collectWhenResumed(
    fragment: MvvmBaseFragment<*, *>,
    binding: FragmentLoginConfirmBinding,
    onTypeOrResendErrorChanged: () -> Unit,
    state: Lifecycle.State = Lifecycle.State.RESUMED
) {
    // A null error clears the text instead of leaving the previous message.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { error ->
        binding.loginConfirmSmsResendError.text = error
        // Runs after the text is set, so the callback sees the current error.
        onTypeOrResendErrorChanged()
    }
}
