/*
 * Shows the account help menu. Its ViewModel wraps the AccountViewModel owned by the parent
 * fragment. Each row navigates to an AccountDestinations screen or opens the dev menu, and
 * repeated taps are throttled per button.
 */
package com.talnemex.smartphone.screens.personal.account.help

import accounthelp.AccountHelpViewModel
import android.os.Bundle
import android.os.SystemClock
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.talnemex.smartphone.databinding.FragmentAccountHelpBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.personal.account.AccountDestinations
import com.talnemex.smartphone.screens.personal.account.AccountViewModel
import devmenu.DevMenu
import kotlinx.coroutines.flow.StateFlow
import navigation.findNavController

class AccountHelpFragment :
    MvvmDiFragment<FragmentAccountHelpBinding, AccountHelpViewModel>(
        FragmentAccountHelpBinding::inflate,
        AccountHelpViewModel::class,
        {
            /**
             * requireParentFragment throws if this fragment has no parent. The AccountViewModel
             * comes from the parent's store, so it is the instance the parent already holds.
             */
            val accountViewModel =
                ViewModelProvider(requireParentFragment()).get(AccountViewModel::class.java)
            AccountHelpViewModel(accountViewModel)
        }) {

    override val isInsetsEnabled = false

    override val visibilityFlow: StateFlow<Boolean>
        get() = viewModel.faqVisibleFlow

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            // The FAQ row's visibility is read once from the current value here.
            accountHelpFaq.isVisible = viewModel.isFaqVisible
            // Each button ignores repeated taps within 400 ms
            var settingsClickTime = 0L
            // Each timestamp is a local captured by its own listener, so buttons throttle
            // independently and every timer restarts at 0 when initializeView runs again. The
            // first tap always passes, because elapsedRealtime counts from boot.
            accountHelpSettings.setOnClickListener {
                if (SystemClock.elapsedRealtime() - settingsClickTime < 400L) return@setOnClickListener
                // The timestamp moves only on accepted taps. With taps at 0, 300 and 600 ms, the
                // first is accepted, 300 is dropped (300 < 400), and 600 is accepted (600 - 0 ≥
                // 400).
                settingsClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountDestinations.settings())
            }
            var faqClickTime = 0L
            accountHelpFaq.setOnClickListener {
                if (SystemClock.elapsedRealtime() - faqClickTime < 400L) return@setOnClickListener
                faqClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountDestinations.faq())
            }
            var aboutClickTime = 0L
            accountHelpAbout.setOnClickListener {
                if (SystemClock.elapsedRealtime() - aboutClickTime < 400L) return@setOnClickListener
                aboutClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountDestinations.about())
            }
            var feedbackClickTime = 0L
            accountHelpFeedback.setOnClickListener {
                if (SystemClock.elapsedRealtime() - feedbackClickTime < 400L) return@setOnClickListener
                feedbackClickTime = SystemClock.elapsedRealtime()
                findNavController().navigate(AccountDestinations.feedback())
            }
            // Whether the dev menu is enabled is checked only when the view is set up.
            devMenu.isVisible = DevMenu.instance.isEnabled()
            var devMenuClickTime = 0L
            devMenu.setOnClickListener {
                if (SystemClock.elapsedRealtime() - devMenuClickTime < 400L) return@setOnClickListener
                devMenuClickTime = SystemClock.elapsedRealtime()
                DevMenu.instance.open()
            }
        }
    }
}
