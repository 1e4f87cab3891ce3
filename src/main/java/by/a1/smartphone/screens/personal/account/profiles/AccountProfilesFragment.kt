/*
 * Shows the account's profiles in a vertical list inside a parent ViewPager2 and lets the user
 * switch, edit or create a profile behind PIN checks. initializeView wires the adapter, a touch
 * listener that blocks the pager's swipes during vertical drags, the create button and
 * pull-to-refresh. onViewLifecycleCreated collects the view model's flows only while the fragment
 * is resumed and turns them into list contents, snackbars and loading, error and retry states.
 * onResume reloads profiles and onPause re-enables the pager. The create button's visibility is
 * written from three places (its own flow, the scroll state and the loading/error combine), so
 * whichever runs last decides it.
 */
package by.a1.smartphone.screens.personal.account.profiles

import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import by.a1.common.account.AccountError
import by.a1.common.api.UserInfo
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.users.security.PinManager.PinCheckReason
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.common.viewmodels.AccountProfilesViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentAccountProfilesBinding
import by.a1.smartphone.databinding.ItemProfileBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.screens.common.runWithPinCreateWarning
import by.a1.smartphone.screens.personal.account.AccountFragmentDirections
import by.a1.smartphone.util.view.applyBottomNavigationPaddings
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.google.android.material.snackbar.Snackbar
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.attrColor
import com.talnemex.kotlin.extensions.view.color
import com.talnemex.kotlin.extensions.view.string
import kotlin.math.abs
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class AccountProfilesFragment :
    MvvmDiFragment<FragmentAccountProfilesBinding, AccountProfilesViewModel>(
        createViewBinding = FragmentAccountProfilesBinding::inflate,
        dataClass = AccountProfilesViewModel::class,
        createViewModel = { _, _ -> AccountProfilesViewModel() },
    ) {
    override val useStatusBarPadding: Boolean = false

    // Built once per fragment instance. Tapping a row switches profile only after the PIN check
    // for ChangeProfile passes. The edit action navigates only after the PIN-creation warning step
    // has run.
    private val profileAdapter: DiffAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DiffAdapter.create {
            register(
                clazz = ProfileItem::class.java,
                layoutRes = R.layout.item_profile,
                createHolder = { _, view ->
                    AccountProfilesViewHolder(
                        itemView = view,
                        onClick = { item ->
                            runWithPinCheck(reason = PinCheckReason.ChangeProfile(item)) {
                                data.switchProfile(item)
                            }
                        },
                        onEdit = { item ->
                            runWithPinCreateWarning(
                                reason = PinCheckReason.EditProfile(item),
                            ) {
                                findNavController().navigate(AccountFragmentDirections.actionAccountToEditProfile(item))
                            }
                        },
                    )
                },
            )
        }
    }

    // Found in the root's parent, so it is null when no such pager is reachable; every use goes
    // through ?., so then only the swipe arbitration is lost.
    private var parentViewPager: ViewPager2? = null

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        parentViewPager = (binding.root.parent as? ViewGroup)?.findViewById(R.id.accountViewPager)

        binding.accountProfilesRecycler.apply {
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = profileAdapter
            setHasFixedSize(true)
            attachBottomContentPadding()

            // A list that cannot scroll either way never needs to claim vertical drags, so
            // ACTION_DOWN then stores no start point and the pager keeps full control.
            val isRecyclerScrollable: (RecyclerView) -> Boolean = {
                it.canScrollVertically(-1) || it.canScrollVertically(1)
            }

            // Blocks the parent pager's swipes once a vertical drag is detected
            addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                // Non-null only while the current gesture's direction is still undecided.
                private var startPoint: PointF? = null
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Re-enabled at each new touch so that a block from the previous
                            // gesture does not carry over.
                            parentViewPager?.isUserInputEnabled = true
                            startPoint = if (isRecyclerScrollable(rv)) PointF(e.x, e.y) else null
                        }
                        MotionEvent.ACTION_MOVE -> {
                            startPoint?.let {
                                val dx = abs(e.x - it.x)
                                val dy = abs(e.y - it.y)
                                // The direction is decided once, at the first move beyond 10 px on
                                // either axis. From (100,100) to (104,115): dx 4, dy 15, so pager
                                // input is disabled until UP or CANCEL. From (100,100) to
                                // (120,103): dx 20 beats dy 3, and the pager stays enabled. Either
                                // way startPoint is cleared, so later moves change nothing.
                                if (dx > SCROLL_THRESHOLD || dy > SCROLL_THRESHOLD) {
                                    if (dy > dx) {
                                        parentViewPager?.isUserInputEnabled = false
                                    }
                                    startPoint = null
                                }
                            }
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            parentViewPager?.isUserInputEnabled = true
                            startPoint = null
                        }
                    }
                    // Never intercepts, so rows still get every event; the only effect is on the
                    // pager.
                    return false
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Hides the create button while dragging or settling and shows it again at
                    // idle only if the view model still allows it.
                    binding.accountProfilesCreateNew.isVisible = newState == RecyclerView.SCROLL_STATE_IDLE && data.addProfileVisible.value
                }
            })
        }
        binding.accountProfilesCreateNew.setOnClickWithDoubleCheck {
            runWithPinCreateWarning(
                reason = PinCheckReason.CreateProfile,
            ) {
                findNavController().navigate(AccountFragmentDirections.actionAccountToCreateProfile())
            }
        }

        binding.accountProfilesSwipeRefresh.setOnRefreshListener {
            // Refreshing is normally stopped by eventFinished;
            // if reloading didn't start, it has to be stopped here.
            val startedUpdating = data.reloadProfiles(false)
            if (!startedUpdating) binding.accountProfilesSwipeRefresh.isRefreshing = false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        viewScope.launch {
            // flowWithLifecycle stops collection when the fragment leaves RESUMED and restarts it
            // on return, so events emitted while paused are not handled here.
            data.eventFinished.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.accountProfilesSwipeRefresh.isRefreshing = false
            }
        }

        viewScope.launch {
            // The snackbar is shown only when both the view and a context are still present.
            data.eventSwitchError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { text ->
                view?.let { view ->
                    context?.let { context ->
                        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                            .setBackgroundTint(
                                ContextCompat.getColor(
                                    context,
                                    R.color.notification_without_alpha_v3,
                                ),
                            )
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.white_v3,
                                ),
                            )
                            .show()
                    }
                }
            }
        }

        viewScope.launch {
            data.addProfileVisible.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { addProfileVisible ->
                binding.accountProfilesCreateNew.isVisible = addProfileVisible
            }
        }

        binding.root.applyBottomNavigationPaddings()

        viewScope.launch {
            data.profiles.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { profiles ->
                profileAdapter.showItems(profiles)
            }
        }

        viewScope.launch {
            // combine emits only after both loading and fatalError have emitted, then again on
            // each change of either. Loading shows only the spinner and disables pull-to-refresh.
            // An error shows its message and the retry button. Otherwise the list is shown, plus
            // the create button if it is allowed.
            combine(
                loading,
                data.fatalError,
            ) { loading, fatalError ->
                val showFatalError = fatalError != null
                with(binding) {
                    accountProfilesFatalError.isVisible = showFatalError && !loading
                    accountProfilesRetry.isVisible = showFatalError && !loading
                    accountProfilesRecycler.isVisible = !showFatalError && !loading
                    accountProfilesCreateNew.isVisible = data.addProfileVisible.value && !showFatalError && !loading
                    accountProfilesLoading.isVisible = loading
                    accountProfilesSwipeRefresh.isEnabled = !loading
                }
                binding.accountProfilesFatalError.text = fatalError?.message
                binding.accountProfilesRetry.run {
                    // An unauthorized error turns the retry button into a sign-in link. Any other
                    // error, or none, makes it reload. The listener is replaced on every emission,
                    // which also starts a fresh click timer.
                    when (fatalError) {
                        is AccountError.UnauthorizedError -> {
                            text = string(R.string.sign_in)
                            setOnClickWithDoubleCheck {
                                findNavController().navigate(AccountFragmentDirections.actionSignIn())
                            }
                        }

                        else -> {
                            text = string(R.string.retry)
                            setOnClickWithDoubleCheck { data.reloadProfiles(false) }
                        }
                    }
                }
            }.collect()
        }
    }

    // onClick goes to the base holder for row taps; onEdit is kept here for the edit button.
    class AccountProfilesViewHolder(
        itemView: View,
        onClick: ((ProfileItem) -> Unit)? = null,
        val onEdit: ((ProfileItem) -> Unit)? = null,
    ) : ViewBindingViewHolder<ItemProfileBinding, ProfileItem>(ItemProfileBinding.bind(itemView), onClick) {
        override fun bind(item: ProfileItem) {
            with(binding) {
                profileAvatar.apply {
                    // The current profile gets a framed avatar and a primary-coloured label; all
                    // others get the high-emphasis colour.
                    applyFrame = item.isCurrent
                    setAvatar(item)
                }
                profileLabel.apply {
                    text = item.nameOrUsername
                    setTextColor(
                        if (item.isCurrent) {
                            context.attrColor(R.attr.colorPrimary)
                        } else {
                            context.color(R.color.on_surface_emphasis_high)
                        },
                    )
                }
                profileMainLabel.isVisible = item.isAccountCreator
                // Depends on the signed-in profile from UserInfo, not on the row, so every row
                // shows the same state. Edit is hidden when no profile is known and shown when
                // that profile is unrestricted or is the account creator.
                profileEdit.isVisible = UserInfo.profile?.let { currentProfile ->
                    !currentProfile.isRestricted || currentProfile.isAccountCreator
                } ?: false
                profileEdit.setOnClickWithDoubleCheck {
                    onEdit?.invoke(item)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume; the eventFinished collector, which is active again by then,
        // stops any refresh spinner.
        data.reloadProfiles(false)
    }

    override fun onPause() {
        super.onPause()

        // Re-enabled here so the pager is not left locked if a gesture is cut off before UP or
        // CANCEL reaches the touch listener.
        parentViewPager?.isUserInputEnabled = true
    }

    companion object {
        /**
         * Compared against MotionEvent coordinates, so it is in pixels.
         */
        private const val SCROLL_THRESHOLD = 10f
    }
}

private const val DOUBLE_CLICK_DELAY_MS = 400L

// Ignores clicks that come too soon after the previous accepted one
private fun View.setOnClickWithDoubleCheck(action: () -> Unit) {
    // Each call captures its own timestamp, so separate views and repeated registrations do not
    // share a debounce window.
    var lastClickTime = 0L
    setOnClickListener {
        // Rejected clicks leave the timestamp unchanged. With accepted clicks at 1000 ms, a click
        // at 1300 ms is 300 ms later, under 400, and is ignored. A click at 1450 ms is measured
        // from 1000 ms and is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < DOUBLE_CLICK_DELAY_MS) return@setOnClickListener
        lastClickTime = SystemClock.elapsedRealtime()
        action()
    }
}
