/*
 * Shows the account's profiles in a list that follows the view model's flows, and sends user
 * actions back to the view model or to navigation. initializeView sets up the list, a touch
 * listener that decides for each gesture whether the enclosing ViewPager2 may swipe, the create
 * button and pull-to-refresh. onViewLifecycleCreated then collects the view model's flows into
 * those views. The pager field is shared by the touch listener and b1, which both turn pager input
 * back on. A combined loading and error state picks which views show, and the retry button's text
 * and action depend on the error type.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.applyWindowInsets
import com.talnemex.kotlin.extensions.view.getStringRes
import com.talnemex.libcommonutils.context.getColorCompat
import com.talnemex.smartphone.databinding.FragmentAccountProfilesBinding
import com.talnemex.smartphone.databinding.ProfileItemBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.runWithPinCreateWarning
import com.talnemex.smartphone.screens.common.runWithProfileSwitchPin
import com.talnemex.smartphone.screens.personal.account.AccountDestinations
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import com.talnemex.smartphone.util.view.resolveColorAttr
import errors.ProfilesError
import i2.d_2
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs
import kotlinx.coroutines.flow.combine
import resources.AppColors
import resources.AttrResources
import resources.IdRes
import resources.LayoutResources
import resources.StringResources
import toothpick.ktp.KTP
import widgets.RecyclerViewHelper

class AccountProfilesFragment :
    MvvmDiFragment<FragmentAccountProfilesBinding, AccountProfilesViewModel>(
        FragmentAccountProfilesBinding::inflate,
        AccountProfilesViewModel::class,
        {
            AccountProfilesViewModel(KTP.openRootScope().openSubScope(AccountProfilesViewModel::class.java))
        }
    ) {
    override val isInsetsEnabled: Boolean
        get() = refreshEnabled

    // LazyThreadSafetyMode.NONE means there is no locking, so the adapter must only be reached
    // from one thread. It is built the first time initializeView assigns it to the list.
    private val profileAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DiffAdapter.create<Unit> {
            register<ProfileItem>(LayoutResources.profileItem) {
                // Selecting a row passes the profile switch to runWithProfileSwitchPin. The row's
                // edit button passes navigation to the edit screen to runWithPinCreateWarning.
                // Each action runs inside the lambda handed to those functions.
                ProfileViewHolder(
                    it,
                    onItemSelected = {
                        runWithProfileSwitchPin(PinManager.PinCheckReason.ProfileSwitch(it)) {
                            viewModel.switchProfile(it)
                        }
                    },
                    onItemClick = {
                        runWithPinCreateWarning(PinManager.PinCheckReason.ProfileEdit(it)) {
                            d_2.a(this@AccountProfilesFragment).R(AccountDestinations.openProfileEdit(it))
                        }
                    }
                )
            }
        }
    }

    private var pager: ViewPager2? = null
    private var refreshEnabled = false

    companion object

    override fun b1() {
        super.b1()
        // This undoes any swipe lock the touch listener left on the pager.
        pager?.isUserInputEnabled = true
    }

    override fun g1() {
        super.g1()
        viewModel.reloadProfiles(true)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        with(binding) {
            // The pager is looked up among the siblings of this fragment's root. It stays null if
            // the parent is not a ViewGroup or has no ViewPager2 with that id, and every pager?.
            // call then does nothing.
            pager = (root.parent as? ViewGroup)?.findViewById<View>(IdRes.pager) as? ViewPager2

            with(accountProfilesRecycler) {
                RecyclerViewHelper.configure(this)
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = profileAdapter
                setHasFixedSize(true)
                attachRecyclerBottomPadding()

                // A list that fits on screen can scroll neither way, so it never claims drags from
                // the pager.
                val canScroll = { recyclerView: RecyclerView ->
                    recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)
                }

                // Hands vertical drags to the list by locking the parent pager's swipe.
                k(object : RecyclerView.SimpleOnItemTouchListener() {
                    // This is non-null only between a down event on a scrollable list and the
                    // first move past the threshold. That makes the lock decision once per
                    // gesture.
                    private var startPoint: PointF? = null
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        when (e.action) {
                            MotionEvent.ACTION_DOWN -> {
                                pager?.isUserInputEnabled = true
                                startPoint = if (canScroll(rv)) PointF(e.x, e.y) else null
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                pager?.isUserInputEnabled = true
                                startPoint = null
                            }
                            MotionEvent.ACTION_MOVE -> {
                                startPoint?.let {
                                    val distanceX = abs(e.x - it.x)
                                    val distanceY = abs(e.y - it.y)
                                    // For example, a down at (100, 200) and a move to (104, 215)
                                    // give dx 4 and dy 15. That passes 10 and dy is larger, so the
                                    // pager is locked until the up or cancel event. A move to
                                    // (120, 205) clears the start point and leaves the pager free.
                                    if (distanceX > 10 || distanceY > 10) {
                                        if (distanceY > distanceX) pager?.isUserInputEnabled = false
                                        startPoint = null
                                    }
                                }
                            }
                        }
                        // Returning false never takes events from the list. The listener only
                        // watches them to toggle the pager.
                        return false
                    }
                })

                l(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // The create button hides while the list is being dragged or settling. It
                        // comes back when scrolling stops, but only if profiles can be managed,
                        // which is read from the flow's current value.
                        accountProfilesCreateNew.isVisible =
                            (newState == RecyclerView.SCROLL_STATE_IDLE) && viewModel.canManageProfiles.value
                    }
                })
            }

            with(accountProfilesCreateNew) {
                onClickDebounced {
                    runWithPinCreateWarning(PinManager.PinCheckReason.ProfileCreate) {
                        d_2.a(this@AccountProfilesFragment).R(AccountDestinations.openCreateProfile())
                    }
                }
            }

            with(accountProfilesSwipeRefresh) {
                setOnRefreshListener {
                    // When reloadProfiles returns false the spinner is stopped at once. Otherwise
                    // it keeps turning until reloadEvents emits.
                    if (!viewModel.reloadProfiles(false)) isRefreshing = false
                }
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        viewModel
            .reloadEvents.collectWhenResumed {
                binding.accountProfilesSwipeRefresh.isRefreshing = false
            }

        viewModel
            .errorMessages.collectWhenResumed {
                // If either r0() or M() returns null, the message is dropped and no snackbar is
                // shown.
                val view = r0()
                if (view != null) {
                    val context = M()
                    if (context != null) {
                        Snackbar
                            .make(view, it, Snackbar.LENGTH_LONG)
                            .q0(ContextCompat.getColor(context, AppColors.snackbarPrimary))
                            .t0(ContextCompat.getColor(context, AppColors.snackbarSecondary))
                            .Y()
                    }
                }
            }

        viewModel
            .canManageProfiles.collectWhenResumed {
                binding.accountProfilesCreateNew.isVisible = it
            }

        binding.accountProfilesSwipeRefresh.applyWindowInsets { view, insets, rect ->
            if (view != null) {
                val bottomInset = insets.i()
                // Bottom padding is rect.bottom plus insets.i(), so 16 and 48 give 64. With no
                // rect it is 0. The insets are returned unchanged.
                val bottom = rect?.let { it.bottom + bottomInset } ?: 0
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            }
            insets
        }

        viewModel
            .profiles.collectWhenResumed {
                profileAdapter.submitItems(it)
            }

        // The combine transform does all the view updates, so the empty collector only keeps the
        // flow running while resumed. It runs again whenever either the visibility flag or the
        // error changes.
        visibilityFlow
            .combine(
                viewModel.error
            ) { visible, error ->
                val hasError = error != null

                with(binding) {
                    accountProfilesFatalError.isVisible = hasError && !visible
                    accountProfilesRetry.isVisible = hasError && !visible
                    accountProfilesRecycler.isVisible = !hasError && !visible
                    // This also needs the error and loading checks. Otherwise the button could
                    // appear over the error view, even when canManageProfiles is true.
                    accountProfilesCreateNew.isVisible = viewModel.canManageProfiles.value && !hasError && !visible
                    accountProfilesLoading.isVisible = visible
                    // While visible is true only the loading view shows, and pull-to-refresh is
                    // disabled so a refresh can't start on top of it.
                    accountProfilesSwipeRefresh.isEnabled = !visible

                    accountProfilesFatalError.text = error?.message()
                    accountProfilesRetry.apply {
                        // When management is required, the same button opens device management
                        // instead of retrying. Each emission calls onClickDebounced again, which
                        // replaces the previous listener and its click timer.
                        if (error is ProfilesError.ManageRequired) {
                            text = getStringRes(StringResources.manageDevices)

                            onClickDebounced {
                                d_2.a(this@AccountProfilesFragment).R(AccountDestinations.openManageMyDevices())
                            }
                        } else {
                            text = getStringRes(StringResources.retry)

                            onClickDebounced {
                                viewModel.reloadProfiles(false)
                            }
                        }
                    }
                }
            }.collectWhenResumed { }
    }

    // onItemSelected goes to the base holder. onItemClick is kept here for the edit button only.
    private class ProfileViewHolder(
        itemView: View,
        onItemSelected: ((ProfileItem) -> Unit)?,
        private val onItemClick: ((ProfileItem) -> Unit)?
    ) : BaseBlockViewHolder<ProfileItemBinding, ProfileItem>(
        ProfileItemBinding.bind(itemView),
        onItemSelected
    ) {
        override fun bind(item: ProfileItem) {
            with(binding) {
                // The current profile gets the avatar frame and a theme-resolved name color. Other
                // profiles get the fixed profile name color.
                avatar.setApplyFrame(item.isCurrent())
                avatar.setAvatar(item)
                name.text = item.name()
                name.setTextColor(
                    if (item.isCurrent()) {
                        name.context.resolveColorAttr(AttrResources.currentProfileName)
                    } else {
                        name.context.getColorCompat(AppColors.profileName)
                    }
                )
                profileMainLabel.isVisible = item.isMain()
                // The edit button depends on the signed-in profile held in UserInfo, not on the
                // row's item. It shows when that profile is not a kids profile or is the main one,
                // and hides when there is no profile.
                profileEdit.isVisible = UserInfo.profile?.run { !isKids() || isMain() } ?: false
                // The listener is set again on every bind, so a recycled row calls back with its
                // newest item.
                profileEdit.onClickDebounced {
                    onItemClick?.invoke(item)
                }
            }
        }
    }
}

// Ignores clicks that come less than 400 ms after the last accepted one.
private inline fun View.onClickDebounced(crossinline action: () -> Unit) {
    // Each call makes its own timestamp, so separate views do not share a debounce window. Because
    // it starts at 0, the first click passes once elapsedRealtime is past 400 ms.
    var lastClickTime = 0L
    setOnClickListener {
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
        lastClickTime = SystemClock.elapsedRealtime()
        action()
    }
}
