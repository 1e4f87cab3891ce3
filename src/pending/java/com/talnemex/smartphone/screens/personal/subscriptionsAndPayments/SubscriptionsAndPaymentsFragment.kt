/*
 * Screen that shows a subscriptions tab, a purchases tab and, when the view model reports a
 * payments history, a payments history tab, all in a ViewPager2. initializeView chooses the page
 * count from viewModel.hasPaymentsHistory() and hands it to TabPagerAdapter. It then links the tab
 * layout to the pager with a TabLayoutMediator, which styles and titles each tab by its position.
 * Tab positions and adapter positions use the same order, 0 to 2, so a tab title always matches
 * its page.
 */
package com.talnemex.smartphone.screens.personal.subscriptionsAndPayments

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.common.utils.applyTabStyle
import com.talnemex.kotlin.extensions.view.resolveString
import com.talnemex.kotlin.extensions.view.setBackgroundColorRes
import com.talnemex.smartphone.databinding.FragmentSubscriptionsAndPaymentsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.personal.paymentsHistory.PaymentsHistoryFragment
import com.talnemex.smartphone.screens.personal.subscriptions.SubscriptionsFragment
import com.talnemex.smartphone.screens.purchases.PurchasesFragment

import res.AppColors
import res.StringResources

import viewmodel.SubscriptionsAndPaymentsViewModel

class SubscriptionsAndPaymentsFragment :
    MvvmDiFragment<FragmentSubscriptionsAndPaymentsBinding, SubscriptionsAndPaymentsViewModel>(
        FragmentSubscriptionsAndPaymentsBinding::inflate,
        SubscriptionsAndPaymentsViewModel::class,
        { SubscriptionsAndPaymentsViewModel() },
        useSharedViewModel = false
    ) {
    override val isInsetsEnabled: Boolean
        get() = true

    override val toolbar: Toolbar
        get() = binding.toolbar

    // Titles are chosen by position; any position beyond 2 gives a null title, and so does a null
    // mainActivity, since the string is resolved through it.
    private fun TabLayout.Tab.configureTab(position: Int) {
        applyTabStyle()
        val titleRes = when (position) {
            0 -> StringResources.subscriptions
            1 -> StringResources.purchases
            2 -> StringResources.paymentsHistory
            else -> null
        }
        val title = titleRes?.let { resId -> mainActivity?.resolveString(resId) }
        r(title)
    }

    // pageCount must not exceed 3, because createFragment throws for any position other than 0, 1
    // or 2.
    class TabPagerAdapter(
        fragment: SubscriptionsAndPaymentsFragment,
        private val pageCount: Int
    ) : FragmentStateAdapter(fragment) {
        /**
         * Each call returns a new fragment instance for the requested position.
         */
        override fun createFragment(i: Int): Fragment {
            if (i != 0) {
                if (i == 1) {
                    return PurchasesFragment()
                }
                if (i == 2) {
                    return PaymentsHistoryFragment()
                }
                throw IllegalStateException("Wrong page number")
            }
            return SubscriptionsFragment()
        }

        override fun getItemCount(): Int {
            return pageCount
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        val fragmentBinding = binding
        // The payments history tab is only added when the view model allows it
        val tabsCount = if (viewModel.hasPaymentsHistory()) 1 else 0
        // With a payments history the count is 1 + 2 = 3, so all three pages exist; without one it
        // is 0 + 2 = 2, and position 2 is never requested.
        fragmentBinding.viewPager.adapter = TabPagerAdapter(this, tabsCount + 2)
        fragmentBinding.divider.setBackgroundColorRes(AppColors.divider)
        // The mediator's callback calls configureTab for each position, so every tab gets the same
        // styling and a title from the same position mapping as the adapter.
        TabLayoutMediator(fragmentBinding.tabLayout, fragmentBinding.viewPager) { tab, position ->
            tab.configureTab(position)
        }.a()
    }
}
