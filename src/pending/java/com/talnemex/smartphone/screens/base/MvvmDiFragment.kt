/*
 * Base fragment that connects a view binding and view model, created through MvvmBaseFragment, to
 * the hosting MainActivity's toolbar, action bar, options menu and a shared overlay view.
 * onViewLifecycleCreated sets up the toolbar and starts collectors that run only while the
 * fragment is resumed. initializeView applies system insets to the root view. onResume syncs the
 * overlay and the back/up state, and onPause hides the overlay again. visibilityFlow is the one
 * piece of state subclasses override to decide whether the overlay is shown.
 */
package com.talnemex.smartphone.screens.base

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.FlowFactory
import com.talnemex.common.utils.LoginCheckActions
import com.talnemex.common.widgets.AvatarView
import com.talnemex.kotlin.extensions.view.applyInsets
import com.talnemex.kotlin.extensions.view.show
import com.talnemex.kotlin.extensions.view.updatePadding
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.search.CardsArgs
import com.talnemex.smartphone.util.view.recursiveChildren
import i2.d_2
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import x2.ViewBinding
import yf.AppIcons
import yf.Bools
import yf.Dimens
import yf.Ids
import yf.MainDirections
import yf.Menus

abstract class MvvmDiFragment<T : ViewBinding, V : ViewModel>(
    createViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: (MvvmBaseFragment<T, V>.(Bundle?) -> V?)? = null,
    private val systemUiVisible: Boolean = false,
    restoreState: Boolean = false,
    retainInstance: Boolean = true
) : MvvmBaseFragment<T, V>(
    dataClass = dataClass,
    createViewModel = createViewModel,
    createViewBinding = createViewBinding,
    retainInstance = retainInstance,
    restoreState = restoreState
) {

    /**
     * Nullable, and every use below goes through a safe call except router.
     */
    protected val activity: MainActivity? by MainActivityDelegate

    /**
     * Throws NullPointerException when activity or its router is null, so read it only while the
     * fragment is attached.
     */
    protected val router: Router
        get() = activity?.router!!

    /**
     * The default flow starts false and is never changed here. Subclasses override it to drive the
     * overlay: onResume reads its value and onViewLifecycleCreated collects it.
     */
    protected open val visibilityFlow: StateFlow<Boolean> = FlowFactory.mutableStateFlow(false)

    protected open val toolbarEnabled: Boolean = true
    protected open val insetsEnabled: Boolean = true

    protected open val toolbar: Toolbar? get() = null

    /**
     * The back arrow appears only when the destination is not top-level and back navigation is
     * possible. Otherwise the icon is cleared, but an earlier click listener is left in place.
     */
    private fun updateNavigationIcon() {
        val toolbar = toolbar ?: return

        if (!LoginCheckActions.isTopLevelDestination(d_2.a(this)) && FragmentNavigation.canGoBack(this)) {
            toolbar.context?.let {
                toolbar.setNavigationIcon(ContextCompat.getDrawable(it, AppIcons.ArrowBack))
            }
            toolbar.setNavigationOnClickListener(::onNavigationClick)
        } else {
            toolbar.setNavigationIcon(null)
        }
    }

    /**
     * Both action bar calls receive the same canGoBack result, and then the toolbar icon is
     * refreshed to match.
     */
    private fun updateActionBar() {
        activity?.supportActionBar?.let { actionBar ->
            actionBar.r(FragmentNavigation.canGoBack(this))
            actionBar.u(FragmentNavigation.canGoBack(this))
        }
        updateNavigationIcon()
    }

    /**
     * Prefers the activity's back dispatcher so that registered callbacks run.
     * FragmentNavigation.goBack is used only when the activity or its dispatcher is null.
     */
    private fun onNavigationClick(view: View) {
        activity?.onBackPressedDispatcher?.let {
            it.onBackPressed()
        } ?: run {
            FragmentNavigation.goBack(this)
        }
    }

    /**
     * With the toolbar disabled, the view is hidden and no options menu is requested, so
     * onCreateOptionsMenu adds nothing for this fragment.
     */
    private fun setupToolbar(view: Toolbar) {
        if (toolbarEnabled) {
            setHasOptionsMenu(true)
            if (view.title == null) view.title = ""
            activity?.setSupportActionBar(view)
            activity?.supportActionBar?.s(true)
            toolbar?.updatePadding(
                right = view.resources.getDimensionPixelOffset(Dimens.ROOT_PAGE_HORIZONTAL_MARGIN)
            )
        } else {
            view.visibility = View.GONE
        }
    }

    protected fun hideActionBarOverlay() {
        activity?.findViewById<View>(Ids.actionBarOverlay)?.visibility = View.GONE
    }

    /**
     * Makes the fragment's own root view visible before showing the overlay.
     */
    protected fun showActionBarOverlay() {
        view?.show()
        activity?.findViewById<View>(Ids.actionBarOverlay)?.visibility = View.VISIBLE
    }

    /**
     * Only the top inset is used. Subclasses override this to consume other sides or to change the
     * padding.
     */
    protected open fun applySystemInsets(systemInsets: Insets) {
        if (insetsEnabled) {
            binding.root.updatePadding(top = systemInsets.top)
        }
    }

    /**
     * Each item is inflated only if the menu does not already contain it, so repeated menu
     * creation does not add duplicates. The profile item is added only on top-level destinations,
     * and the search item only when the tablet boolean resource is true.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (LoginCheckActions.isTopLevelDestination(d_2.a(this)) && menu.findItem(Ids.menuProfile) == null) {
            inflater.inflate(Menus.profile, menu)
            menu.findItem(Ids.menuProfile)?.actionView?.let {
                val avatarView = it.findViewById<AvatarView>(Ids.profileIcon)
                if (avatarView != null) {
                    // Captured per inflation, so the throttle resets whenever the menu is rebuilt.
                    // For example, after an accepted tap at 1000 ms, a tap at 1300 ms is ignored
                    // (300 < 400) and a tap at 1450 ms navigates (450 ≥ 400).
                    var lastClickTime = 0L
                    // Ignores repeated taps within 400 ms
                    avatarView.setOnClickListener {
                        val clickTime = SystemClock.elapsedRealtime()
                        if (clickTime - lastClickTime >= 400L) {
                            lastClickTime = SystemClock.elapsedRealtime()
                            d_2.a(this).navigate(MainDirections.toProfile())
                        }
                    }
                    avatarView.setAvatar(UserInfo.getProfile())
                }
                it.updatePadding(
                    left = it.resources.getDimensionPixelOffset(Dimens.TOOLBAR_ITEM_MARGIN),
                    right = it.resources.getDimensionPixelOffset(Dimens.TOOLBAR_ITEM_MARGIN)
                )
            }
        }
        if (resources.getBoolean(Bools.isTablet) && menu.findItem(Ids.menuSearch) == null) {
            inflater.inflate(Menus.search, menu)
            menu.findItem(Ids.menuSearch).setOnMenuItemClickListener {
                // Any null link in this chain yields a null id, which is passed to CardsArgs
                // unchanged.
                val searchPage = activity?.mainViewModel?.menuState?.value?.searchPage
                d_2.a(this).navigate(Ids.cardsFragment, CardsArgs(searchPage?.id).toBundle())
                true
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the base teardown, removes the child views of every ComposeView found anywhere in
        // the root hierarchy.
        binding.root.recursiveChildren.toList().filterIsInstance<ComposeView>().forEach { it.removeAllViews() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (up) item is handled here. Any other item returns false without calling
        // super, leaving it to other handlers.
        return if (item.itemId == android.R.id.home) {
            FragmentNavigation.goBack(this)
            true
        } else {
            false
        }
    }

    override fun onPause() {
        // Hidden before the base pause so that the overlay never stays visible for a fragment that
        // is no longer resumed.
        hideActionBarOverlay()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Applies the current value right away. The collector in onViewLifecycleCreated also
        // reacts, but only while the fragment is RESUMED.
        if (visibilityFlow.value) {
            showActionBarOverlay()
        } else {
            hideActionBarOverlay()
        }
        updateActionBar()
    }

    override fun onStart() {
        super.onStart()
        // The constructor flag is written as-is into the activity's systemBarsHidden state each
        // time the fragment starts.
        activity?.systemUiHandler?.systemBarsHidden?.value = systemUiVisible
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        // The lambda returns the insets unchanged, so child views still receive them after the top
        // padding is applied.
        binding.root.applyInsets { _, indents, _ ->
            applySystemInsets(indents.f(WindowInsetsCompat.Type.h()))
            indents
        }
    }

    override fun onViewLifecycleCreated() {
        toolbar?.let(::setupToolbar)

        // flowWithLifecycle restarts collection each time the lifecycle reaches RESUMED and
        // cancels it when the lifecycle drops below that state.
        viewLifecycleScope.launch {
            visibilityFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { visible ->
                if (visible) {
                    showActionBarOverlay()
                } else {
                    hideActionBarOverlay()
                }
            }
        }

        // Keeps the toolbar avatar in step with profile changes that arrive after the menu was
        // inflated.
        viewLifecycleScope.launch {
            UserInfo.profileFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { info ->
                toolbar?.findViewById<AvatarView>(Ids.profileIcon)?.setAvatar(info)
            }
        }
    }

    /**
     * Treats the flow as a one-shot event: a non-null value is passed to action and then reset to
     * null, so it is not delivered again on the next resume. Null emissions, including that reset,
     * are skipped. For example, setting "x" calls action("x"), the value becomes null, and the
     * following null emission does nothing.
     */
    protected fun <T> MutableStateFlow<T?>.collectAsEvent(action: (T) -> Unit) {
        viewLifecycleScope.launch {
            this@collectAsEvent.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { value ->
                if (value != null) {
                    action(value)
                    this@collectAsEvent.value = null
                }
            }
        }
    }
}
