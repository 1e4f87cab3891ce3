/*
 * Sets the SMS code field's helper text while the lifecycle is at least the given state. Each
 * emitted flag picks the email or phone wording, and the formatted login from the fragment's
 * credentials is filled in.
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

internal suspend fun MvvmBaseFragment<*, *>.collectHelperText(
    flow: Flow<Boolean>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    screen: LoginConfirmFragment,
) {
    // A true value selects the email message and false selects the phone message.
    flow.flowWithLifecycle(lifecycle, state).collectLatest { isEmail ->
        binding.loginConfirmSmsLayout.helperText = screen.string(
            if (isEmail) R.string.enter_code_for_the_email else R.string.enter_code_for_the_phone,
            screen.data.credentials.formattedLogin
        )
    }
}
