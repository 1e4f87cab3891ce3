/*
 * Account screen: shows a three-tab pager to signed-in users and a list of navigation buttons
 * otherwise, switching between the two whenever the user profile flow emits. initializeView
 * connects the pager adapter to the tab strip and binds each signed-out button to a navigation
 * action through a debounced click listener. onViewLifecycleCreated then collects the profile
 * while the fragment is resumed and sets every section's visibility. The options menu adds an
 * avatar that opens profile editing behind a PIN check, or sign-in when no profile exists.
 */
package by.a1.smartphone.screens.personal.account

import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.a1.common.api.UserInfo
import by.a1.common.users.security.PinManager
import by.a1.common.viewmodels.AccountViewModel
import by.a1.common.widgets.AvatarView
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentAccountBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.screens.personal.account.help.AccountHelpFragment
import by.a1.smartphone.screens.personal.account.options.AccountOptionsFragment
import by.a1.smartphone.screens.personal.account.profiles.AccountProfilesFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AccountFragment : MvvmDiFragment<FragmentAccountBinding, AccountViewModel>(
        FragmentAccountBinding::inflate,
        AccountViewModel::class
) {

    /**
     * Created in initializeView, which must run before the tab mediator asks for titles.
     */
    private lateinit var adapterTabs: AccountPageAdapter

    override val toolbar: Toolbar get() = binding.accountToolbar

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        adapterTabs = AccountPageAdapter(this)
        binding.divider.setBackgroundColorStateList(R.color.material_on_background_disabled)
        binding.accountViewPager.adapter = adapterTabs
        // attach must follow setting the pager adapter, since TabLayoutMediator throws if the
        // ViewPager2 has no adapter yet; the two true flags turn on auto-refresh of tabs and
        // smooth scrolling.
        TabLayoutMediator(
                binding.accountTabs,
                binding.accountViewPager,
                true,
                true,
        ) { tab, position ->
            tab.text = adapterTabs.getTabTitle(position)
        }.attach()

        binding.accountUnauthorizedSignIn.setOnClickWithDoubleCheck {
            findNavController().navigate(AccountFragmentDirections.actionSignIn())
        }

        binding.accountUnauthorizedPromocode.setOnClickWithDoubleCheck {
            findNavController().navigate(AccountFragmentDirections.actionAccountToPromocode())
        }

        binding.accountUnauthorizedSettings.setOnClickWithDoubleCheck {
            findNavController().navigate(AccountFragmentDirections.actionAccountToSettings())
        }

        binding.accountUnauthorizedFaq.setOnClickWithDoubleCheck {
            findNavController().navigate(AccountFragmentDirections.actionAccountToFaq())
        }

        binding.accountUnauthorizedAbout.setOnClickWithDoubleCheck {
            findNavController().navigate(AccountFragmentDirections.actionAccountToAbout())
        }

        binding.accountUnauthorizedFeedback.setOnClickWithDoubleCheck {
            findNavController().navigate(AccountFragmentDirections.actionAccountToFeedback())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen disables bottom navigation again; it
        // is only reset when the fragment itself is destroyed.
        activity?.mainViewModel?.disableBottomNav()
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.mainViewModel?.resetBottomNavVisibility()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        viewScope.launch {
            // Tied to the fragment lifecycle at RESUMED, so collection stops when paused and
            // restarts on resume; collectLatest cancels an unfinished UI update when a newer
            // profile arrives.
            UserInfo.profileFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { profile ->
                    val authorized = profile != null
                    val authEnabled = UserInfo.isAuthEnabled()
                    // The title follows only the auth flag, not whether a profile is present.
                    toolbar.title = getString(if (authEnabled) R.string.account_fragment_title else R.string.settings)
                    binding.accountTabs.isVisible = authorized
                    binding.divider.isVisible = authorized
                    binding.accountViewPager.isVisible = authorized
                    // Example: no profile and auth disabled gives authorized false and authEnabled
                    // false, so the sign-in hint, sign-in and promocode buttons and this scroll
                    // group are hidden, while settings, feedback, about and, when data.showFaq is
                    // true, FAQ stay visible.
                    binding.scrollGroupUnauth.isVisible = !authorized && authEnabled
                    binding.accountUnauthorizedHint.isVisible = !authorized && authEnabled
                    binding.accountUnauthorizedSignIn.isVisible = !authorized && authEnabled
                    binding.accountUnauthorizedPromocode.isVisible = !authorized && authEnabled
                    binding.accountUnauthorizedSettings.isVisible = !authorized
                    binding.accountUnauthorizedFaq.isVisible = !authorized && data.showFaq
                    binding.accountUnauthorizedFeedback.isVisible = !authorized
                    binding.accountUnauthorizedAbout.isVisible = !authorized
                }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflation is skipped when the avatar item is already in the menu, so repeated calls do
        // not add duplicate items.
        if (menu.findItem(R.id.avatarItem) == null) {
            inflater.inflate(R.menu.default_menu, menu)
            menu.removeItem(R.id.screenSharingItem)
            menu.findItem(R.id.avatarItem)?.actionView?.let { item ->
                item.findViewById<AvatarView>(R.id.avatar)?.apply {
                    setOnClickWithDoubleCheck {
                        // The profile is read at click time, not when the menu was built, so the
                        // choice between editing and sign-in follows the current state.
                        val profile = UserInfo.profileFlow.value
                        if (profile != null) {
                            runWithPinCheck(PinManager.PinCheckReason.EditProfile(profile)) {
                                findNavController().navigate(AccountFragmentDirections.actionAccountToEditProfile(profile))
                            }
                        } else {
                            findNavController().navigate(AccountFragmentDirections.actionSignIn())
                        }
                    }
                    // The avatar is set once when the menu is built; this code does not refresh it
                    // on later profile changes.
                    setAvatar(UserInfo.profile)
                }
                item.setSomePaddings(end = item.resources.getDimensionPixelOffset(R.dimen.text_padding))
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    class AccountPageAdapter(private val fragment: AccountFragment) : FragmentStateAdapter(fragment) {

        /**
         * Entries are matched to listTabNames by index, and both lists hold three items, so
         * positions 0 to 2 are the only valid ones.
         */
        private val listTabs = listOf<() -> MvvmDiFragment<*, *>>(
                ::AccountOptionsFragment,
                ::AccountProfilesFragment,
                ::AccountHelpFragment
        )

        private val listTabNames = listOf(R.string.account, R.string.profiles, R.string.settings)

        /**
         * Returns null while the fragment has no context.
         */
        fun getTabTitle(position: Int): String? =
                fragment.context?.string(listTabNames[position])

        override fun getItemCount(): Int = listTabs.size

        /**
         * Builds a fresh tab fragment on each call; FragmentStateAdapter handles saving and
         * restoring its state.
         */
        override fun createFragment(position: Int) = listTabs[position]()
    }
}

// Ignores clicks that come within 400 ms of the previous handled click.
private inline fun View.setOnClickWithDoubleCheck(crossinline action: (View) -> Unit) {
    // One timestamp per view, held by the listener closure; ignored clicks do not update it.
    // Example: a click at 10,000 ms is handled, one at 10,300 ms is dropped (300 < 400), and one
    // at 10,450 ms is handled.
    var shareClickTime = 0L
    setOnClickListener { view ->
        if (SystemClock.elapsedRealtime() - shareClickTime < 400L) return@setOnClickListener
        shareClickTime = SystemClock.elapsedRealtime()
        action(view)
    }
}
