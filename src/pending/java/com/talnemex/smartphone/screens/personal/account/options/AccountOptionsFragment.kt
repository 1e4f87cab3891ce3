/*
 * Shows the account options menu and sends each option row to the sign-out action or to its
 * account destination. The view model is built from the parent fragment's shared AccountViewModel
 * and its own dependency-injection subscope. Clicks go through a per-view throttle, so repeated
 * taps within 400 ms fire once. While the fragment is resumed, three view model flows show error
 * snackbars and toggle the payment cards, security and change password rows.
 */
package com.talnemex.smartphone.screens.personal.account.options

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import com.google.android.material.snackbar.Snackbar
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.personal.account.AccountDestinations
import com.talnemex.smartphone.screens.personal.account.AccountViewModel
import databinding.FragmentAccountOptionsBinding
import i2.d_2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch
import resources.AppColors
import toothpick.ktp.KTP

class AccountOptionsFragment : MvvmDiFragment<FragmentAccountOptionsBinding, AccountOptionsViewModel>(
    FragmentAccountOptionsBinding::inflate,
    AccountOptionsViewModel::class,
    {
        /**
         * requireParentFragment throws if this fragment is not nested in a parent fragment, so it
         * must be hosted as a child.
         */
        val parent = requireParentFragment()
        /**
         * Keying the provider to the parent gives the same AccountViewModel instance that the
         * parent and its other children get.
         */
        val parentViewModel =
            ViewModelProvider(parent).get(AccountViewModel::class.java)
        /**
         * The subscope is opened under the root scope and keyed by this fragment's class.
         */
        val scope = KTP.openRootScope()
            .openSubScope(AccountOptionsFragment::class.java)
        AccountOptionsViewModel(parentViewModel, scope)
    }
) {
    override fun isInsetsEnabled(): Boolean = false

    // The sign-out flag is what the base class receives as its visibility flow.
    override fun getVisibilityFlow(): u_2<Boolean> {
        return viewModel.signingOut
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Read once at view setup, so a later change to the flag does not show or hide this row.
        binding.accountOptionsFindRemoteController.isVisible = viewModel.featureRcuSearch

        // Each call to the helper keeps its own last-click time, so every row is throttled on its
        // own.
        binding.accountOptionsExit.throttledOnClickListener {
            viewModel.signOut()
        }
        binding.accountOptionsEditAccount.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toEditAccount())
        }
        binding.accountOptionsSecurity.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toSecurity())
        }
        binding.accountOptionsChangePassword.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toChangePassword())
        }
        binding.accountOptionsPromocode.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toPromocode())
        }
        binding.accountOptionsMyPaymentCards.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toMyPaymentCards())
        }
        binding.accountOptionsViewSummary.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toViewSummary())
        }
        binding.accountOptionsMyDevices.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toMyDevices())
        }
        binding.accountOptionsSubscriptions.throttledOnClickListener {
            d_2.a(this).R(AccountDestinations.toSubscriptions())
        }
        binding.accountOptionsDownloads.throttledOnClickListener {
            d_2.a(this)
                .R(AccountDestinations.toDownloads())
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Captures the current binding so the collectors below all update the same views.
        val binding = binding

        MvvmBaseFragment.scopeOf(this).launch {
            // Collection follows the fragment lifecycle, not the view lifecycle: it runs only
            // while the fragment is resumed and starts again on each resume. collectLatest drops
            // work on an older message when a newer one arrives.
            viewModel.errorMessage.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // View and context are read when the message arrives; if either is null, the
                    // message is not shown.
                    val view = view
                    val context = context
                    if (view != null && context != null) {
                        Snackbar.make(view, it, Snackbar.LENGTH_LONG)
                            .q0(ContextCompat.getColor(context, AppColors.snackbarPrimary))
                            .t0(ContextCompat.getColor(context, AppColors.snackbarSecondary))
                            .show()
                    }
                }
        }

        MvvmBaseFragment.scopeOf(this).launch {
            // A false value hides the payment cards row and a true value shows it.
            viewModel.hasPaymentCards.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { hasPaymentCards ->
                    binding.accountOptionsMyPaymentCards.isVisible = hasPaymentCards
                }
        }

        MvvmBaseFragment.scopeOf(this).launch {
            viewModel.profileRestricted.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { profileRestricted ->
                    binding.accountOptionsSecurity.isVisible = profileRestricted
                    binding.accountOptionsChangePassword.isVisible = profileRestricted
                }
        }
    }
}

/** Runs [onClick] unless the previously accepted click was less than 400 ms ago. */
private inline fun View.throttledOnClickListener(crossinline onClick: (View) -> Unit) {
    // Starts at 0, so a first click is normally accepted.
    var lastClickTime = 0L
    setOnClickListener { view ->
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Rejected clicks do not update the time, so the 400 ms window counts from the last
        // accepted click. For example, taps at 10,000, 10,300 and 10,450 ms run, skip and run.
        if (elapsedRealtime - lastClickTime < 400L) {
            return@setOnClickListener
        }
        lastClickTime = SystemClock.elapsedRealtime()
        onClick(view)
    }
}
