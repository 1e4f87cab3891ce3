/*
 * Shows the account help menu, whose entries open settings, FAQ, about and feedback screens
 * through AccountFragmentDirections. Its view model is built from the parent fragment's
 * AccountViewModel, which decides whether the FAQ entry appears. Every entry uses a click listener
 * that drops repeat taps within 400 ms, so a quick double tap navigates only once.
 */
package by.a1.smartphone.screens.personal.account.help

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import by.a1.common.viewmodels.AccountViewModel
import by.a1.smartphone.databinding.FragmentAccountHelpBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.personal.account.AccountFragmentDirections
import kotlinx.coroutines.flow.StateFlow

class AccountHelpFragment : MvvmDiFragment<FragmentAccountHelpBinding, AccountHelpViewModel>(
    FragmentAccountHelpBinding::inflate,
    AccountHelpViewModel::class,
    { fragment, _ ->
        AccountHelpViewModel(
            fragment.requireParentFragment().let {
                ViewModelProvider(
                    it as ViewModelStoreOwner
                ).get(AccountViewModel::class.java)
            }
        )
    }
) {
    override val loading: StateFlow<Boolean>
        get() = data.loading

    override val useStatusBarPadding: Boolean
        get() = false

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        binding.apply {
            // Visibility is set once from the flag the view model copied when it was built; later
            // changes in AccountViewModel do not update it here.
            accountHelpFaq.isVisible = data.showFaq
            accountHelpSettings.setOnClickWithDoubleCheck {
                findNavController().navigate(AccountFragmentDirections.actionAccountToSettings())
            }
            accountHelpFaq.setOnClickWithDoubleCheck {
                findNavController().navigate(AccountFragmentDirections.actionAccountToFaq())
            }
            accountHelpAbout.setOnClickWithDoubleCheck {
                findNavController().navigate(AccountFragmentDirections.actionAccountToAbout())
            }
            accountHelpFeedback.setOnClickWithDoubleCheck {
                findNavController().navigate(AccountFragmentDirections.actionAccountToFeedback())
            }
        }
    }
}

// Ignores clicks that follow the previous accepted click within 400 ms.
private inline fun View.setOnClickWithDoubleCheck(crossinline action: (View) -> Unit) {
    // Each call creates its own timestamp, captured by that view's listener. Starting at 0 lets
    // the first click through once the device has been up for more than 400 ms.
    var shareClickTime = 0L
    setOnClickListener { view ->
        if (SystemClock.elapsedRealtime() - shareClickTime < 400L) return@setOnClickListener
        // Only accepted clicks reset the reference time. For example, with an accepted click at
        // 1000 ms, a tap at 1300 is ignored (300 < 400) and a tap at 1450 is accepted and becomes
        // the new reference.
        shareClickTime = SystemClock.elapsedRealtime()
        action(view)
    }
}
