/*
 * A base fragment that joins a view binding and a view model to the main activity's shared parts:
 * system bar padding, the action bar toolbar, a common progress view, back handling and the
 * toolbar menu. Subclasses steer it by overriding toolbar, showToolbar, useStatusBarPadding and
 * loading. initializeView installs the insets listener, onViewLifecycleCreated sets up the
 * toolbar, collectors and back callback, onResume syncs the progress view and home button, and
 * onPause hides the progress view. Collectors run in viewScope and are gated by the fragment's
 * lifecycle, so they deliver only while it is resumed.
 */
package by.a1.smartphone.screens.base

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.common.utils.isCurrentDestinationAtTop
import by.a1.common.widgets.AvatarView
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.search.SearchFragmentArgs
import by.a1.smartphone.util.view.childrenRecursiveSequence
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.view.doOnApplyWindowInsets
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * The constructor arguments go to MvvmBaseFragment, with useActivityScope passed as
 * useSharedViewModel; fragmentNeedLightStatusbar is kept here and applied in onStart.
 */
abstract class MvvmDiFragment<T : ViewBinding, V : ViewModel>(
    createViewBinding: ((layoutInflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) -> T),
    dataClass: KClass<V>,
    createViewModel: ((MvvmBaseFragment<T, V>, Bundle) -> V)? = null,
    private val fragmentNeedLightStatusbar: Boolean = true,
    recreateOnConfigurationChanged: Boolean = false,
    reuseExistingView: Boolean = true,
    useActivityScope: Boolean = false,
) : MvvmBaseFragment<T, V>(
    dataClass,
    createViewModel,
    createViewBinding,
    reuseExistingView = reuseExistingView,
    recreateOnConfigurationChanged = recreateOnConfigurationChanged,
    useSharedViewModel = useActivityScope,
) {

    /**
     * When false, setupToolbar hides the toolbar view instead of making it the action bar.
     */
    protected open val showToolbar = true

    /**
     * Read on every insets pass by the default onInsetsUpdate, so an override takes effect on the
     * next dispatch.
     */
    protected open val useStatusBarPadding = true
    /**
     * Starts false; subclasses override it to drive the activity's progress view, which is read
     * both by the collector and directly in onResume.
     */
    protected open val loading: StateFlow<Boolean> = stateFlow(false)

    /**
     * Nullable, so uses below go through safe calls; router is the exception and throws when the
     * activity or its router is null, so read it only while attached.
     */
    val activity: MainActivity? by ActivityDelegate
    val router: Router
        get() = activity?.router!!

    /**
     * Only the top inset is applied by default; override to use the other sides or the bottom bar.
     */
    protected open fun onInsetsUpdate(systemInsets: Insets) {
        // Keep the content below the status bar
        if (useStatusBarPadding) {
            binding.root.setSomePaddings(top = systemInsets.top)
        }
    }

    override fun initializeView(savedBundle: Bundle?) {
        // The insets are returned unchanged, so child views still receive them after this listener
        // runs.
        binding.root.doOnApplyWindowInsets { _, insets, _ ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            onInsetsUpdate(systemInsets)
            insets
        }
    }

    /**
     * setHasOptionsMenu is what makes onCreateOptionsMenu run for this fragment, so a fragment
     * with showToolbar false gets no avatar or search items.
     */
    private fun setupToolbar(toolbarView: Toolbar) {
        if (showToolbar) {
            setHasOptionsMenu(true)
            toolbarView.run {
                if (title == null) {
                    title = ""
                }
            }
            activity?.setSupportActionBar(toolbarView)
            activity?.supportActionBar?.setDisplayShowTitleEnabled(true)

            toolbar?.setSomePaddings(right = toolbarView.resources.getDimensionPixelOffset(R.dimen.margin_small))
        } else {
            toolbarView.isVisible = false
        }
    }

    /**
     * Evaluated on every access; null skips toolbar setup, avatar updates and the back icon.
     */
    protected open val toolbar: Toolbar? get() = null

    override fun onViewLifecycleCreated() {
        toolbar?.let { setupToolbar(it) }
        // Both collectors are gated on RESUMED, so they stop on pause and restart on resume;
        // collectLatest drops a slower handler when a newer value arrives.
        viewScope.launch {
            loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { loading ->
                if (loading) onStartLoading()
                else onFinishLoading()
            }
        }
        viewScope.launch {
            UserInfo.profileFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                toolbar?.findViewById<AvatarView>(R.id.avatar)?.setAvatar(it)
            }
        }
        // The callback's enabled flag is taken once from canGoBack() here; it is removed with the
        // view lifecycle, and errors from goBack are only logged.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(canGoBack()) {
            override fun handleOnBackPressed() {
                try {
                    goBack()
                    onHandleOnBackPressed()
                } catch (e: Exception) {
                    LogTv.d(this, e.message)
                }
            }
        })
    }

    fun onHandleOnBackPressed() {
    }

    /**
     * Applied on each start, so returning to this fragment restores its own status bar preference
     * after another screen changed it.
     */
    override fun onStart() {
        super.onStart()
        activity?.systemUiHandler?.forceLightControlsOnStatusBar?.value = fragmentNeedLightStatusbar
    }

    /**
     * Called from onResume so the up arrow matches the back stack as it is when the fragment
     * becomes visible.
     */
    private fun setupHomeButton() {
        activity?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(canGoBack())
            setHomeButtonEnabled(canGoBack())
        }
        setNavigationIconIfPossible()
    }

    private fun setNavigationIconIfPossible() {
        toolbar?.run {
            // The back icon appears only below a top-level destination and when canGoBack() is
            // true; otherwise any earlier icon is cleared.
            if (!findNavController().isCurrentDestinationAtTop() && canGoBack()) {
                context?.let {
                    navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_toolbar_back)
                }
                setNavigationOnClickListener { onNavigationBack() }
            } else {
                navigationIcon = null
            }
        }
    }

    /**
     * Going through the dispatcher lets registered callbacks, including the one added in
     * onViewLifecycleCreated, handle the press; goBack is called directly only without an
     * activity.
     */
    open fun onNavigationBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
            ?: goBack()
    }

    override fun onResume() {
        super.onResume()
        // Sets the progress view at once from the current value; the resumed collector then
        // follows later changes.
        if (loading.value) onStartLoading() else onFinishLoading()
        setupHomeButton()
    }

    override fun onPause() {
        // Runs before super so the shared progress view is hidden as this fragment leaves the
        // foreground.
        onFinishLoading()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home item is handled here; other items return false.
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }
        return false
    }

    /**
     * Clicks within 400 ms of the last accepted one are dropped: one at 1000 ms is accepted, 1300
     * ms is ignored (300 < 400), 1450 ms is accepted. The avatar image is set once here from
     * UserInfo.profile.
     */
    protected fun applyAvatar(view: View? = toolbar,
                              onClick: (View) -> Unit = { findNavController().navigate(NavigationGraphDirections.actionAccount()) }) {
        view?.findViewById<AvatarView?>(R.id.avatar)?.apply {
            var lastClickTime = 0L
            setOnClickListener {
                // ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - lastClickTime >= 400L) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    onClick(it)
                }
            }
            setAvatar(UserInfo.profile)
        }
    }

    protected fun applyScreenSharing(view: View? = toolbar,
                                     onClick: (View) -> Unit = {
                                         CoroutineScope(Dispatchers.IO).launch {
                                             activity?.mainViewModel?.screenSharingHelper?.sendInteraction(ScreenSharingInteraction.ToolbarIconClick)
                                         }
                                     }) {
        // The debounce timestamp is per view, captured by its click listener.
        view?.findViewById<ImageView>(R.id.screen_sharing)?.apply {
            var lastClickTime = 0L
            this.setOnClickListener {
                // ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - lastClickTime >= 400L) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    onClick(it)
                }
            }
            viewScope.launch {
                // Visible only when screen sharing is enabled and the user is authorized, though
                // authorization is checked only when either flow emits; the tint is action_v3 when
                // connected and white_v3 otherwise.
                WebSocketClient.getConnectedStatus().combine(WebSocketClient.screenSharingIsEnable()) { isConnected, isScreenSharingIsEnable ->
                    isConnected to isScreenSharingIsEnable
                }.collectLatest { (isConnected, isScreenSharingIsEnable) ->
                    isVisible = isScreenSharingIsEnable && UserInfo.isAuthorized()
                    val color =
                        if (isConnected) ContextCompat.getColor(context, R.color.action_v3)
                        else ContextCompat.getColor(context, R.color.white_v3)
                    setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Walks every descendant of the root and clears the children of each ComposeView found.
        binding.root.childrenRecursiveSequence().toList().mapNotNull {
            (it as? ComposeView)?.removeAllViews()
        }
    }

    protected fun onStartLoading() {
        view?.hideKeyboard()
        // The progress view belongs to the activity and is looked up by id on each call; if it is
        // missing, nothing happens.
        activity?.findViewById<View?>(R.id.activityProgress)?.isVisible = true
    }

    protected fun onFinishLoading() {
        activity?.findViewById<View?>(R.id.activityProgress)?.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The default menu is added only on top-level destinations and only if the avatar item is
        // absent, so recreating the menu does not duplicate it.
        if (findNavController().isCurrentDestinationAtTop()) {
            if (menu.findItem(R.id.avatarItem) == null) {
                inflater.inflate(R.menu.default_menu, menu)
                val screenSharingIsEnable =
                    activity?.mainViewModel?.configRepository?.baseConfig?.screenSharingEnabled ?: false
                menu.apply {
                    findItem(R.id.avatarItem)?.run {
                        val actionView = actionView
                        actionView?.findViewById<AvatarView>(R.id.avatar)?.apply {
                            var lastClickTime = 0L
                            setOnClickListener {
                                // ignore repeated clicks within 400 ms
                                if (SystemClock.elapsedRealtime() - lastClickTime >= 400L) {
                                    lastClickTime = SystemClock.elapsedRealtime()
                                    findNavController().navigate(NavigationGraphDirections.actionAccount())
                                }
                            }
                            setAvatar(UserInfo.profile)
                        }
                        if (screenSharingIsEnable)
                            actionView?.setSomePaddings(
                                right = actionView.resources.getDimensionPixelOffset(R.dimen.text_padding)
                            )
                        else actionView?.setSomePaddings(
                            right = actionView.resources.getDimensionPixelOffset(R.dimen.text_padding)
                        )
                    }

                    // Removed after every inflation, so the screen sharing item from default_menu
                    // never stays in this menu.
                    removeItem(R.id.screenSharingItem)
                }
            }
        }

        // The search item is added at most once; the page id passed to search may be null when the
        // menu state has no search page.
        if (resources.getBoolean(R.bool.search_in_toolbar) && menu.findItem(R.id.searchItem) == null) {
            inflater.inflate(R.menu.search_menu, menu)
            menu.findItem(R.id.searchItem).setOnMenuItemClickListener {
                findNavController().navigate(
                    R.id.destinationSearchFragment,
                    SearchFragmentArgs(
                        pageId = activity?.mainViewModel?.menuState?.value?.searchPage?.id
                    ).toBundle()
                )
                true
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Treats a nullable state flow as one-shot events: each non-null value runs action once, then
     * is reset to null, and that null emission is skipped. A value set while paused stays held and
     * is delivered on resume.
     */
    protected fun <T : Any> MutableStateFlow<T?>.collectAsEvent(action: (value: T) -> Unit) {
        viewScope.launch {
            flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { value ->
                value?.let {
                    action(it)
                    this@collectAsEvent.value = null
                }
            }
        }
    }

}
