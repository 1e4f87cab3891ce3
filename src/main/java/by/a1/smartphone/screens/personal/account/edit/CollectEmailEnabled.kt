/*
 * Mirrors a Boolean stream onto the enabled state of the email input layout, collecting only while
 * the fragment's lifecycle is at least the given state, resumed by default.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.smartphone.databinding.FragmentEditAccountBinding
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectEmailEnabled(
    flowEmailEnabled: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    binding: FragmentEditAccountBinding
) {
    flowEmailEnabled
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            binding.apply {
                // The binding is a parameter here, not taken from a fragment receiver.
                editAccountEmailLayout.isEnabled = it
            }
        }
}
