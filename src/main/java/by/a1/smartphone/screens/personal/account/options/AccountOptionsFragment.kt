/*
 * Runs the account options screen: it shows or hides option rows based on values from data, and
 * sends each tap to a navigation action or to sign-out. initializeView sets the static visibility
 * and wires the click listeners. onViewLifecycleCreated then starts three collectors in viewScope.
 * These turn sign-out errors into a snackbar and keep the payment-card, security and
 * change-password rows in step with data. The view model gets its dependencies from a Toothpick
 * scope under the root scope, named by this fragment's class. Each listener captures its own
 * timestamp, so debouncing one button never blocks another.
 */
package by.a1.smartphone.screens.personal.account.options

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.viewmodels.AccountOptionsViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentAccountOptionsBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.personal.account.AccountFragmentDirections
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class AccountOptionsFragment: MvvmDiFragment<FragmentAccountOptionsBinding, AccountOptionsViewModel>(
    FragmentAccountOptionsBinding::inflate,
    AccountOptionsViewModel::class,
    createViewModel = { _, _ ->
        val scope = KTP.openRootScope().openSubScope(AccountOptionsFragment::class.java)
        AccountOptionsViewModel(scope)
    }
) {

    override val useStatusBarPadding = false
    // The getter reads data.loading on each access instead of caching the flow when the fragment
    // is built.
    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // showRcuSearch is read only once, when the view is set up, so a later change shows up
        // only when initializeView runs again.
        binding.accountOptionsFindRemoteController.visibility = if (data.showRcuSearch) View.VISIBLE else View.GONE

        // Each button ignores repeated taps that come within 400 ms of the last handled one.
        var exitClickTime = 0L
        binding.accountOptionsExit.setOnClickListener {
            // A rejected tap does not move the timestamp. For example, a tap at 10_000 ms is
            // handled; one at 10_300 is ignored because 300 < 400; one at 10_450 is handled. The
            // timestamp starts at 0 and elapsedRealtime counts from boot, so in practice the first
            // tap goes through.
            if (SystemClock.elapsedRealtime() - exitClickTime < 400L) return@setOnClickListener
            exitClickTime = SystemClock.elapsedRealtime()
            // Sign-out failures do not come back through this call. They arrive on
            // eventSignOutError and are shown by the collector started in onViewLifecycleCreated.
            data.signOut()
        }

        var editAccountClickTime = 0L
        binding.accountOptionsEditAccount.setOnClickListener {
            if (SystemClock.elapsedRealtime() - editAccountClickTime < 400L) return@setOnClickListener
            editAccountClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToEditAccount())
        }

        var securityClickTime = 0L
        binding.accountOptionsSecurity.setOnClickListener {
            if (SystemClock.elapsedRealtime() - securityClickTime < 400L) return@setOnClickListener
            securityClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToSecurity())
        }

        var changePasswordClickTime = 0L
        binding.accountOptionsChangePassword.setOnClickListener {
            if (SystemClock.elapsedRealtime() - changePasswordClickTime < 400L) return@setOnClickListener
            changePasswordClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToChangePassword())
        }

        var promocodeClickTime = 0L
        binding.accountOptionsPromocode.setOnClickListener {
            if (SystemClock.elapsedRealtime() - promocodeClickTime < 400L) return@setOnClickListener
            promocodeClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToPromocode())
        }

        var paymentCardsClickTime = 0L
        binding.accountOptionsMyPaymentCards.setOnClickListener {
            if (SystemClock.elapsedRealtime() - paymentCardsClickTime < 400L) return@setOnClickListener
            paymentCardsClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToPaymentCards())
        }

        var viewSummaryClickTime = 0L
        binding.accountOptionsViewSummary.setOnClickListener {
            if (SystemClock.elapsedRealtime() - viewSummaryClickTime < 400L) return@setOnClickListener
            viewSummaryClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToViewSummary())
        }

        var devicesClickTime = 0L
        binding.accountOptionsMyDevices.setOnClickListener {
            if (SystemClock.elapsedRealtime() - devicesClickTime < 400L) return@setOnClickListener
            devicesClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToDevices())
        }

        var subscriptionsClickTime = 0L
        binding.accountOptionsSubscriptions.setOnClickListener {
            if (SystemClock.elapsedRealtime() - subscriptionsClickTime < 400L) return@setOnClickListener
            subscriptionsClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(AccountFragmentDirections.actionAccountToSubscriptionsAndPayments())
        }

        var downloadsClickTime = 0L
        binding.accountOptionsDownloads.setOnClickListener {
            if (SystemClock.elapsedRealtime() - downloadsClickTime < 400L) return@setOnClickListener
            downloadsClickTime = SystemClock.elapsedRealtime()
            // Downloads is reached by destination id with a hand-built Bundle, not a generated
            // direction. The "visibleBottomNavigation" key must match what that destination reads.
            findNavController().navigate(by.a1.smartphone.R.id.destinationDownloadsFragment, Bundle().apply {
                putBoolean("visibleBottomNavigation", false)
            })
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        viewScope.launch {
            // flowWithLifecycle uses the fragment's lifecycle and collects only while it is at
            // least RESUMED. Collection stops when the fragment pauses and starts again when it
            // resumes. collectLatest would cancel a block still running for an older message, but
            // this block does not suspend.
            data.eventSignOutError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { message ->
                val view = this@AccountOptionsFragment.view ?: return@collectLatest
                val context = this@AccountOptionsFragment.context ?: return@collectLatest
                val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                // The background tint is set first. setTextColor returns the snackbar, so the text
                // color and show() can be chained.
                snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.notification_without_alpha_v3))
                snackbar
                    .setTextColor(ContextCompat.getColor(context, R.color.white_v3))
                    .show()
            }
        }

        viewScope.launch {
            data.isPaymentCardsShown.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // Unlike the RCU row, this row keeps following the flow: each emitted Boolean sets
                // it VISIBLE or GONE.
                binding.accountOptionsMyPaymentCards.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        viewScope.launch {
            // The security and change-password rows follow the same flag, so both are shown or
            // hidden together.
            data.isSecureShown.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { shown ->
                binding.accountOptionsSecurity.visibility = if (shown) View.VISIBLE else View.GONE
                binding.accountOptionsChangePassword.visibility = if (shown) View.VISIBLE else View.GONE
            }
        }
    }
}
