/*
 * Shows the user's profiles in a grid and puts an optional PIN check in front of opening one. The
 * view model's state drives the screen: Loading shows the spinner instead of the list, Profiles
 * fills the adapter, and PinCode either shows the PIN dialog or opens the remembered item. A tap
 * stores the item in pendingItem, asks the view model whether a PIN is needed, and registers
 * validation callbacks on the presenter. The PIN view is created in initData and bound to that
 * same presenter before the list is set up.
 */
package com.talnemex.androidtv.fragment.profile

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.androidtv.mvp.view.PinCodeValidatorView
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.dataBindingByInflate
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PinCodeValidatorPresenter
import databinding.FragmentProfilesBinding
import decorations.LinearSpacingDecoration
import profilelist.ProfilesAdapter
import profilelist.ProfilesAdapterListener
import profilelist.ProfilesDiffCallback
import res.DimenRes
import res.StringRes

class ProfilesFragment : MvvmFactoryFragment<FragmentProfilesBinding, ProfilesState, ProfilesViewModel>(),
        ProfilesAdapterListener {

    override val binding by dataBindingByInflate(FragmentProfilesBinding::inflate)
    override val viewModel by viewModels<ProfilesViewModel>()

    /**
     * The fragment is passed as the adapter's listener, so listener calls such as
     * openProfileDetails arrive here.
     */
    private val adapter = ProfilesAdapter(this, ProfilesDiffCallback())
    private val pinCodePresenter = PinCodeValidatorPresenter()
    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so first use must happen on one thread.
     * The requireActivity call at first use means the fragment must be attached by then.
     */
    private val router by lazy(LazyThreadSafetyMode.NONE) { RouterImpl(requireActivity()) }
    private var pinCodeValidator: PinCodeValidatorView? = null
    /**
     * Holds the item waiting for the PIN answer. Both PinCode branches clear it, so a later
     * PinCode(false) without a new tap opens nothing.
     */
    private var pendingItem: ProfileItem? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The PIN view works with the activity's fragment manager rather than this fragment's
        // child manager.
        pinCodeValidator = PinCodeValidatorView(requireActivity().supportFragmentManager).also {
            it.bindPresenter(pinCodePresenter)
        }
        setUpViews()
    }

    override fun renderState(dataState: ProfilesState) {
        super.renderState(dataState)
        // Only Loading hides the list, so every other state, PinCode included, leaves the list
        // visible.
        setLoadingVisible(dataState is ProfilesState.Loading)
        when {
            dataState is ProfilesState.Profiles -> submitProfiles(dataState.profiles)
            // PinCode(false) opens the tapped item only when no PIN check was shown for it.
            dataState is ProfilesState.PinCode && dataState.required -> {
                pendingItem = null
                pinCodeValidator?.showPinCode()
            }
            dataState is ProfilesState.PinCode -> pendingItem?.let {
                pendingItem = null
                router.showProfileDetails(it)
            }
        }
    }

    override fun openProfileDetails(item: ProfileItem) {
        pendingItem = item
        viewModel.needOpenPinCode()
        // These callbacks are set right after the check starts, and each one closes over this
        // tap's item.
        pinCodePresenter.setValidationCallbacks(
                onEnteredIncorrect = {
                    if (!pinCodePresenter.isValidationHandled()) {
                        // The incorrect-PIN message is skipped when the presenter reports the
                        // validation as already handled.
                        pinCodeValidator?.showIncorrectPinCode()
                    }
                },
                onNotNeeded = {
                    viewModel.onPinCodeDismissed()
                },
                onEnteredCorrect = {
                    router.showProfileDetails(item)
                    pinCodeValidator?.hidePinCode()
                }
        )
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.loading.isVisible = visible
        binding.profileList.isVisible = !visible
    }

    private fun setUpViews() {
        setTitle()
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() = with(binding.profileList) {
        // The grid has 9 columns.
        layoutManager = GridLayoutManager(context, 9)
        adapter = this@ProfilesFragment.adapter
        // The same dimension is used for both the vertical and the horizontal gap.
        addItemDecoration(
                LinearSpacingDecoration(
                        verticalSpacing = resources.getDimensionPixelOffset(DimenRes.profiles_spacing),
                        horizontalSpacing = resources.getDimensionPixelOffset(DimenRes.profiles_spacing)
                )
        )
    }

    private fun submitProfiles(profiles: List<ProfileItem>) {
        adapter.submitList(profiles)
    }

    private fun setTitle() {
        binding.title.text = requireContext().resources.getString(StringRes.profiles_title)
    }

    companion object
}
