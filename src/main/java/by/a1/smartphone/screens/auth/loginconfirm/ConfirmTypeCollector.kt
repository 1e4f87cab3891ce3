/*
 * Switches the login-confirm layout between call and SMS confirmation as confirm-type values
 * arrive. Each value shows the matching widget group and hides the other one. It then invokes both
 * callbacks once visibility is settled. The first time SMS mode appears, it puts the keyboard on
 * the SMS code field.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.smartphone.databinding.FragmentLoginConfirmBinding
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MvvmBaseFragment<*, *>.collectConfirmType(
    flow: Flow<LoginConfirmViewModel.ConfirmType>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    screen: LoginConfirmFragment,
    onTypeOrResendDelayChanged: () -> Unit,
    onTypeOrResendErrorChanged: () -> Unit,
) {
    flow.flowWithLifecycle(lifecycle, state).collectLatest { type ->
        val isTypeCall = type == LoginConfirmViewModel.ConfirmType.TYPE_CALL
        binding.loginConfirmCallLabel.isVisible = isTypeCall
        binding.loginConfirmCallNumber.isVisible = isTypeCall
        binding.loginConfirmCallHint.isVisible = isTypeCall
        binding.loginConfirmCallButton.isVisible = isTypeCall

        val isTypeSms = type == LoginConfirmViewModel.ConfirmType.TYPE_SMS
        binding.loginConfirmSmsLayout.isVisible = isTypeSms
        binding.loginConfirmSmsNextButton.isVisible = isTypeSms

        onTypeOrResendDelayChanged()
        onTypeOrResendErrorChanged()

        // The fragment's flag stops the keyboard from reopening on later SMS emissions, including
        // after collection restarts.
        if (isTypeSms && !screen.wasKeyboardShown) {
            binding.loginConfirmSmsText.showKeyboard()
            screen.wasKeyboardShown = true
        }
    }
}
