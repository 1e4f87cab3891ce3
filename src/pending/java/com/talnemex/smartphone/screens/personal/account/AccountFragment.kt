/*
 * Builds the account screen, which shows a three-tab pager when a profile is signed in and a list
 * of links to sign-in, promocode, settings, FAQ, feedback and about otherwise. initializeView
 * creates the tabs adapter, attaches the pager to the tab strip and routes each link to an
 * AccountDestinations target. onViewLifecycleCreated then collects the profile flow while the
 * fragment is resumed and switches between the two layouts. The toolbar menu adds an avatar that
 * opens profile editing behind a PIN check, or sign-in when no profile exists. Every click handler
 * goes through a file-private listener that drops rapid repeat taps.
 */
package com.talnemex.smartphone.screens.personal.account

import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.widgets.AvatarView
import com.talnemex.kotlin.extensions.view.getStringRes
import com.talnemex.kotlin.extensions.view.setBackgroundColorRes
import com.talnemex.kotlin.extensions.view.setPaddingPx
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentAccountBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.checkPin
import com.talnemex.smartphone.screens.personal.account.help.AccountHelpFragment
import com.talnemex.smartphone.screens.personal.account.options.AccountOptionsFragment
import com.talnemex.smartphone.screens.personal.account.profiles.AccountProfilesFragment
import devsettings.DeveloperSettings
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AccountFragment : MvvmDiFragment<FragmentAccountBinding, AccountViewModel>(
    FragmentAccountBinding::inflate,
    AccountViewModel::class
) {

    /**
     * Assigned in initializeView before the mediator is attached, because onTabConfigure reads it
     * for each tab title.
     */
    private lateinit var adapterTabs: AccountTabsAdapter

    override val toolbar: Toolbar
        get() = binding.accountToolbar

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Skips inflation when the avatar item is already present, so a repeated call with the
        // same menu does not add a second avatar.
        if (menu.findItem(R.id.accountAvatarItem) == null) {
            inflater.inflate(R.menu.account, menu)

            menu.findItem(R.id.accountAvatarItem)?.actionView?.apply {
                findViewById<AvatarView>(R.id.avatarView)?.apply {
                    setOnThrottledClickListener {
                        // Reads the profile when the click happens, so the choice between editing
                        // and sign-in follows the current state.
                        val profile = UserInfo.getProfileFlow().value

                        if (profile != null) {
                            // Navigation to profile editing is placed inside the callback handed
                            // to checkPin rather than done directly.
                            this@AccountFragment.checkPin(
                                PinManager.PinCheckReason.ProfileEdit(profile),
                            ) {
                                this@AccountFragment.findNavController()
                                    .navigate(AccountDestinations.profileEdit(profile))
                            }
                        } else {
                            this@AccountFragment.findNavController()
                                .navigate(AccountDestinations.signIn())
                        }
                    }

                    // Set once when the menu is built from UserInfo.getProfile(); the profile
                    // collector below does not refresh the avatar.
                    setAvatar(UserInfo.getProfile())
                }
                val padding = resources.getDimensionPixelOffset(R.dimen.avatar_menu_padding)
                setPaddingPx(left = padding, right = padding)
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the screens this fragment navigates to.
        mainActivity?.refreshContent()
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        adapterTabs = AccountTabsAdapter(this)

        mainActivity?.mainViewModel?.showMenu()
        binding.divider.setBackgroundColorRes(R.color.divider)

        with(binding) {
            accountViewPager.adapter = adapterTabs

            // The two true flags are autoRefresh and smoothScroll, so tabs are rebuilt when the
            // adapter's data changes.
            TabLayoutMediator(accountTabs, accountViewPager, true, true) { tab, position ->
                onTabConfigure(
                    tab,
                    position
                )
            }.attach()

            accountUnauthorizedSignIn.setOnThrottledClickListener {
                this@AccountFragment.findNavController().navigate(AccountDestinations.signIn())
            }

            accountUnauthorizedPromocode.setOnThrottledClickListener {
                this@AccountFragment.findNavController().navigate(AccountDestinations.promocode())
            }

            accountUnauthorizedSettings.setOnThrottledClickListener {
                this@AccountFragment.findNavController().navigate(AccountDestinations.settings())
            }

            accountUnauthorizedFaq.setOnThrottledClickListener {
                this@AccountFragment.findNavController().navigate(AccountDestinations.faq())
            }

            accountUnauthorizedAbout.setOnThrottledClickListener {
                this@AccountFragment.findNavController().navigate(AccountDestinations.about())
            }

            // Visibility is read once per view creation, so a change to the developer setting
            // shows only after the view is rebuilt.
            devMenu.isVisible = DeveloperSettings.get().isEnabled
            devMenu.setOnThrottledClickListener { DeveloperSettings.get().open() }

            accountUnauthorizedFeedback.setOnThrottledClickListener {
                this@AccountFragment.findNavController().navigate(AccountDestinations.feedback())
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Captured once per view lifecycle; the title and every visibility rule below use this
        // snapshot.
        val isAuthEnabled = UserInfo.isAuthEnabled
        toolbar.title = getString(if (isAuthEnabled) R.string.account_title else R.string.help)

        // flowWithLifecycle stops collection below RESUMED and restarts it on resume, and
        // collectLatest drops an update still in progress when a newer profile arrives.
        viewScope.launch {
            UserInfo.getProfileFlow()
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { profile ->
                    with(binding) {
                        // With a profile, only the tabs, divider and pager show. With null, the
                        // hint, sign-in and promocode also need isAuthEnabled, FAQ needs
                        // viewModel.isFaqEnabled, and settings, feedback and about show
                        // unconditionally.
                        accountTabs.isVisible = profile != null
                        divider.isVisible = profile != null
                        accountViewPager.isVisible = profile != null
                        scrollGroupUnauth.isVisible = profile == null && isAuthEnabled
                        accountUnauthorizedHint.isVisible = profile == null && isAuthEnabled
                        accountUnauthorizedSignIn.isVisible =
                            profile == null && isAuthEnabled
                        accountUnauthorizedPromocode.isVisible =
                            profile == null && isAuthEnabled
                        accountUnauthorizedSettings.isVisible = profile == null
                        accountUnauthorizedFaq.isVisible =
                            profile == null && viewModel.isFaqEnabled
                        accountUnauthorizedFeedback.isVisible = profile == null
                        accountUnauthorizedAbout.isVisible = profile == null
                    }
                }
        }
    }

    private fun onTabConfigure(tab: TabLayout.Tab, position: Int) {
        // Null when the fragment has no context at that moment.
        tab.text = adapterTabs.getTabTitle(position)
    }

    class AccountTabsAdapter(private val fragment: AccountFragment) :
        FragmentStateAdapter(fragment) {
        /**
         * Position indexes both this list and tabTitleIds, so the two must keep the same order and
         * length.
         */
        private val fragments = listOf<() -> Fragment>(
            ::AccountOptionsFragment, ::AccountProfilesFragment,
            ::AccountHelpFragment
        )
        private val tabTitleIds = listOf(R.string.options, R.string.profiles, R.string.help)

        /**
         * A new instance is built for each call, as the pager may recreate a page.
         */
        override fun createFragment(position: Int): Fragment = fragments[position]()

        /**
         * The page count comes from fragments alone; a title list shorter than this would make
         * getTabTitle throw for the extra pages.
         */
        override fun getItemCount(): Int = fragments.size

        /**
         * Resolves the title through the owning fragment's context, so it yields null when that
         * fragment is detached.
         */
        fun getTabTitle(position: Int): String? =
            fragment.context?.getStringRes(tabTitleIds[position])
    }
}

// Ignores clicks that come less than 400 ms after the last accepted one.
private inline fun View.setOnThrottledClickListener(crossinline action: () -> Unit) {
    // Each call keeps its own timestamp in the closure, so throttling is per view and restarts
    // whenever the listener is set again.
    var lastClickTime = 0L
    setOnClickListener {
        // With a click accepted at 1000 ms, one at 1300 ms is dropped (300 < 400) and one at 1450
        // ms is accepted; dropped clicks leave the timestamp unchanged.
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
        // Records the accept time before running the action, so taps made while the action runs
        // are measured from this moment.
        lastClickTime = SystemClock.elapsedRealtime()
        action()
    }
}
