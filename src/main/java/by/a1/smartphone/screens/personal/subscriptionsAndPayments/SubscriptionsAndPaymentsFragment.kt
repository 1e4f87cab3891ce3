/*
 * Shows subscriptions, purchases and, when the view model's flag is on, payment history as
 * swipeable tabs. The page count is worked out from the flag and handed to a FragmentStateAdapter.
 * That adapter builds each page's fragment by position. A TabLayoutMediator then labels each tab
 * by the same position. The adapter has to be set on the ViewPager2 before the mediator is
 * attached.
 */
package by.a1.smartphone.screens.personal.subscriptionsAndPayments

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSubscriptionsAndPaymentsBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.personal.paymentsHistory.PaymentsHistoryFragment
import by.a1.smartphone.screens.personal.subscriptions.SubscriptionsFragment
import by.a1.smartphone.screens.purchases.PurchasesFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import by.a1.common.utils.setSingleLine

class SubscriptionsAndPaymentsFragment :
    MvvmDiFragment<FragmentSubscriptionsAndPaymentsBinding, SubscriptionsAndPaymentViewModel>(
        FragmentSubscriptionsAndPaymentsBinding::inflate,
        dataClass = SubscriptionsAndPaymentViewModel::class,
        createViewModel = { _, _ -> SubscriptionsAndPaymentViewModel() }
    ) {
    override val toolbar: Toolbar
        get() = binding.toolbar

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        with(binding) {
            // Subscriptions and purchases are always shown, payment history only when enabled
            val tabCount = (if (data.showPaymentHistory) 1 else 0) + 2
            // With the flag on, tabCount is 1 + 2 = 3 and all three pages exist. With it off,
            // tabCount is 2, so position 2 (payment history) is never created or labelled.
            viewPager.adapter = SubscriptionsAndPaymentsPagerAdapter(this@SubscriptionsAndPaymentsFragment, tabCount)
            divider.setBackgroundColorStateList(R.color.material_on_background_disabled)

            // attach() builds one tab per adapter item and keeps the tabs in sync with the pager.
            // It throws if the pager has no adapter yet, which is why the adapter is assigned
            // first.
            TabLayoutMediator(tabs, binding.viewPager) { tab, position ->
                tab.setSingleLine()
                // These positions must match the order in createFragment. A position outside 0–2
                // gets no text rather than failing.
                tab.text = when (position) {
                    0 -> R.string.subscriptions
                    1 -> R.string.purchases
                    2 -> R.string.payments
                    else -> null
                }?.let { activity?.string(it) }
            }.attach()
        }
    }

    override val useStatusBarPadding = true

    class SubscriptionsAndPaymentsPagerAdapter(
        fragment: SubscriptionsAndPaymentsFragment,
        private val size: Int
    ) : FragmentStateAdapter(fragment) {
        /**
         * The page count comes from the constructor. A size above 3 would make createFragment
         * throw for position 3 or higher.
         */
        override fun getItemCount(): Int = size

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> SubscriptionsFragment()
                1 -> PurchasesFragment()
                2 -> PaymentsHistoryFragment()
                else -> throw IllegalStateException("Wrong page number")
            }
        }
    }
}
