/*
 * Enables the SMS next button only while the entered code is exactly four characters long, and
 * re-checks on every emitted text.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.smartphone.databinding.FragmentLoginConfirmBinding
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MvvmBaseFragment<*, *>.collectSmsText(
    flow: Flow<String>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
) {
    // For example, "123" or "12345" disables the button and "1234" enables it.
    flow.flowWithLifecycle(lifecycle, state).collectLatest { smsText ->
        binding.loginConfirmSmsNextButton.isEnabled = smsText.length == 4
    }
}
