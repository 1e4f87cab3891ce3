/*
 * Base fragment that hosts a Compose screen in a ComposeView binding and wraps subclass content in
 * a Material scaffold with an optional toolbar. initializeView sets the content only when a
 * MainActivity is available, registers a back callback that is re-added on every resume, and
 * provides the router, activity, orientation and bar heights as composition locals before calling
 * ScaffoldDelegate. Toolbar title, toolbar visibility and the back action are Compose state, so
 * changing them recomposes the UI. composeScope and stateToolbarTitle are assigned during the
 * first composition and must not be read before it.
 */
package by.a1.smartphone.screens.base

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import by.a1.smartphone.screens.main.Router
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.rememberScaffoldState
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import by.a1.smartphone.screens.playerNew.components.LocalActivity
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.ui.content.LocalNavigationBarHeightDp
import by.a1.common.ui.content.LocalStatusBarHeightDp
import by.a1.common.utils.onSurfaceHigh
import by.a1.smartphone.databinding.ComposeViewBinding
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.search.SearchFragmentArgs
import by.a1.smartphone.util.composables.CastButton
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Has no default, so reading LocalRouter outside a provider throws; composables that use it must
 * run under initializeView's CompositionLocalProvider.
 */
val LocalRouter = staticCompositionLocalOf<Router> {
    throw RuntimeException("Router can not have default value")
}

val LocalIsLightTheme = staticCompositionLocalOf<Boolean> {
    throw RuntimeException("isLightTheme can not have default value")
}

/**
 * Non-static local, so an orientation change recomposes only the readers of the value;
 * initializeView derives it from the current configuration.
 */
val LocalIsLandscape = compositionLocalOf<Boolean> {
    throw RuntimeException("LocalIsLandscape can not have default value")
}

val LocalHasToolbar = compositionLocalOf<Boolean> {
    throw RuntimeException("LocalHasToolbar can not have default value")
}

/**
 * Base class to be used as Compose view container
 */
abstract class ComposeFragment<V : ViewModel>(
    dataClass: KClass<V>,
    /**
     * Initial properties for view model
     */
    createViewModel: ((owner: MvvmBaseFragment<ComposeViewBinding, V>, arguments: Bundle) -> V)? = null,
    /**
     * do we need top inset taken into account?
     */
    private val useStatusBarPadding: Boolean = true,
    /**
     * should we draw a force light icons and text on status bar
     */
    private val fragmentNeedLightStatusbar: Boolean = true,
    /**
     * It rules resizing composables according to landscape orientation.
     */
    private val resizeContentForLandscape: Boolean = true,

    useSharedViewModel: Boolean = false
) : MvvmBaseFragment<ComposeViewBinding, V>(
    dataClass, createViewModel, ComposeViewBinding::inflate, false, useSharedViewModel = useSharedViewModel,
) {
    /**
     * Resolved through ActivityDelegate on each read: null when the host is not a MainActivity or
     * its lifecycle is below CREATED.
     */
    val activity: MainActivity? by ActivityDelegate

    /**
     * Throws IllegalStateException when activity is null, so read it only while attached to a
     * created MainActivity.
     */
    val router: Router
        get() = activity?.router ?:
        error("No Activity for Router")

    /**
     * Used to launch suspend functions in compose
     */
    lateinit var composeScope: CoroutineScope
        /**
         * Only this class assigns it, inside setContent; reading it before the first composition
         * throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * Created with remember in setContent, so a subclass-set title survives recomposition but
     * starts blank after the view is recreated.
     */
    protected lateinit var stateToolbarTitle: MutableState<String>
        private set

    /**
     * Flag which controls whether Toolbar should be shown or not
     */
    protected val showToolbar = mutableStateOf(true)

    /**
     * Held as Compose state, so replacing it recomposes the BackHandler call; the default pops the
     * fragment's nav back stack.
     */
    var onBackPressed: () -> Unit by mutableStateOf<() -> Unit>({ findNavController().popBackStack() })

    /**
     * if set to true, then landscape content fills the whole screen, else it is scaled down
     */
    open val showFullLandscapeScreen: Boolean = false

    open val showNewBackground: Boolean = false

    /**
     * Calls setContent with scaffold
     */
    override fun initializeView(savedBundle: Bundle?) {
        // nothing to show without MainActivity
        activity ?: return
        // The composition is disposed when the view lifecycle is destroyed, rather than when the
        // view is detached from the window.
        binding.root.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(this@ComposeFragment.viewLifecycleOwner))
            setContent {
                composeScope = rememberCoroutineScope()
                stateToolbarTitle = remember { mutableStateOf("") }
                var backCounter by remember { mutableIntStateOf(0) }
                // Keyed on Unit, so it starts once per composition, while repeatOnLifecycle runs
                // the block on each entry to RESUMED: first resume gives 1, and resuming after a
                // pause gives 2.
                LaunchedEffect(Unit) {
                    // changing the key re-registers the back callback on each resume
                    this@ComposeFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        backCounter++
                    }
                }
                // Passing the counter as key makes BackHandler's DisposableEffect remove and
                // re-add its callback. That moves it to the end of the dispatcher, so it is tried
                // before callbacks added since.
                BackHandler(backCounter, onBack = onBackPressed)
                // The page's composables read the orientation, the router and the activity
                // through these locals.
                val systemUiHandler = activity!!.systemUiHandler
                val statusBarHeightPx by systemUiHandler.statusBarHeightPx.collectAsState()
                val navigationBarHeightPx by systemUiHandler.navigationBarHeightPx.collectAsState()
                // Pixel heights are converted to dp with the current density; new heights from the
                // collected flows recompose and re-provide these values.
                CompositionLocalProvider(
                    LocalIsLandscape provides (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE),
                    LocalRouter provides router,
                    LocalActivity provides activity!!,
                    LocalStatusBarHeightDp provides with(LocalDensity.current) { statusBarHeightPx.toDp() },
                    LocalNavigationBarHeightDp provides with(LocalDensity.current) { navigationBarHeightPx.toDp() },
                ) {
                    // MdcTheme builds the Compose theme from the activity's MDC theme attributes;
                    // ScaffoldDelegate is the hook subclasses override to replace the default
                    // scaffold.
                    MdcTheme(setDefaultFontFamily = true) {
                        ScaffoldDelegate()
                    }
                }
            }
        }
    }

    /**
     * Must be implemented by all child classes. So we know what to show on scaffold contents.
     */
    @Composable
    protected abstract fun Screen(state: ScaffoldState)

    /**
     * Default scaffold shown as the fragment content, built with default [Scaffold] arguments
     */
    @Composable
    protected open fun ScaffoldDelegate() {
        // Calls the protected Scaffold below with its defaults: toolbar at the top, not floating,
        // and no floating action button.
        Scaffold()
    }

    /**
     * Registers [onBack] in the back dispatcher; the callback is re-added whenever [key] changes
     */
    @Composable
    private fun BackHandler(key: Any? = null, enabled: Boolean = true, onBack: () -> Unit) {
        // Lets the callback, created once, always invoke the latest onBack without being rebuilt.
        val currentOnBack by rememberUpdatedState(onBack)
        val backCallback = remember {
            object : OnBackPressedCallback(enabled) {
                override fun handleOnBackPressed() {
                    currentOnBack()
                }
            }
        }
        // Runs after each successful composition, so the callback's enabled flag follows the
        // enabled argument.
        SideEffect {
            backCallback.isEnabled = enabled
        }
        val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
            "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
        }.onBackPressedDispatcher
        val lifecycleOwner = LocalLifecycleOwner.current
        // Re-runs when the lifecycle owner, dispatcher or key changes: onDispose removes the old
        // registration before the same callback is added again. Because it is tied to
        // lifecycleOwner, the callback is active only while that owner is at least STARTED.
        DisposableEffect(lifecycleOwner, backDispatcher, key) {
            backDispatcher.addCallback(lifecycleOwner, backCallback)
            onDispose {
                backCallback.remove()
            }
        }
    }

    /**
     * Default scaffold that consists of
     * ```
     * Scaffold {
     *     topBar -> TopToolbar unless isTopBarFloating
     *     floatingActionButton -> composable()
     *     content -> Screen (resized in landscape if necessary), with FloatingToolbar if isTopBarFloating
     * }
     * ```
     */
    @Composable
    protected fun Scaffold(
        modifier: Modifier = Modifier,
        isTopBarFloating: Boolean = false,
        composable: @Composable () -> Unit = {},
    ) {
        val isLandscape = LocalIsLandscape.current
        val scaffoldState = rememberScaffoldState()

        // force light status bar controls unless content is resized for landscape
        val forceLightControlsOnStatusBar =
            remember(isLandscape) {
                (fragmentNeedLightStatusbar && (!isLandscape || !resizeContentForLandscape)).also {
                    // Written inside remember, so the activity flag changes only when orientation
                    // changes. With fragmentNeedLightStatusbar and resizeContentForLandscape true,
                    // portrait gives true and landscape gives false.
                    activity?.systemUiHandler?.forceLightControlsOnStatusBar?.value = it
                }
            }

        // resize content of current scaffold if necessary
        val fraction = remember(isLandscape) {
            // Share of the available size given to Screen: 0.6 only in landscape with resizing on
            // and showFullLandscapeScreen false, otherwise 1. For example, a 1000 px wide area
            // leaves Screen 600 px wide, centred.
            if (!resizeContentForLandscape || !isLandscape || showFullLandscapeScreen) 1f else 0.6f
        }

        Box {
            // When useStatusBarPadding is true, top padding equal to the status bar height keeps
            // the scaffold below the bar.
            val newModifier = if (useStatusBarPadding) modifier.padding(top = LocalStatusBarHeightDp.current) else modifier

            // The transparent background lets what lies behind the fragment show through;
            // snackbars go through scaffoldState, which Screen receives.
            Scaffold(
                modifier = newModifier,
                scaffoldState = scaffoldState,
                topBar = {
                    if (showToolbar.value && !isTopBarFloating) {
                        // Reads showToolbar.value, so toggling it recomposes the top bar; with
                        // isTopBarFloating the floating toolbar is drawn over the content instead.
                        TopToolbar(scaffoldState, forceLightControlsOnStatusBar = forceLightControlsOnStatusBar)
                    }
                },
                snackbarHost = { hostState ->
                    SnackbarHost(hostState) { data -> Snackbar(snackbarData = data) }
                },
                floatingActionButton = composable,
                backgroundColor = Color.Transparent,
            ) { paddingValues ->
                Box(
                    modifier = Modifier.fillMaxSize().padding(paddingValues),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(fraction),
                        contentAlignment = Alignment.Center
                    ) {
                        Screen(scaffoldState)
                    }
                    // Drawn after the content box, so it sits above Screen, aligned to the top
                    // centre.
                    if (isTopBarFloating) {
                        FloatingToolbar(
                            scaffoldState = scaffoldState,
                            modifier = Modifier.align(Alignment.TopCenter),
                            forceLightControlsOnStatusBar = forceLightControlsOnStatusBar
                        )
                    }
                }
            }
        }
    }

    /**
     * Left empty; the view is built in initializeView.
     */
    override fun onViewLifecycleCreated() {}


    /**
     * Default Floating Toolbar to be shown on top of any screen
     */
    @Composable
    protected fun FloatingToolbar(
        scaffoldState: ScaffoldState,
        modifier: Modifier = Modifier,
        forceLightControlsOnStatusBar: Boolean = false,
    ) {
        Toolbar(
            modifier = modifier,
            forceLightControlsOnStatusBar = forceLightControlsOnStatusBar,
            backgroundColor = Color.Transparent,
            title = { }
        )
    }

    /**
     * Default Top Toolbar to be shown on any screen
     */
    @Composable
    protected fun TopToolbar(
        scaffoldState: ScaffoldState,
        modifier: Modifier = Modifier,
        forceLightControlsOnStatusBar: Boolean = false,
    ) {
        Toolbar(
            modifier = modifier,
            backgroundColor = Color.Transparent,
            forceLightControlsOnStatusBar = forceLightControlsOnStatusBar,
            title = {
                if (stateToolbarTitle.value.isNotBlank()) {
                    // A blank title renders nothing; a long title is cut to one line with an
                    // ellipsis.
                    Text(
                        text = stateToolbarTitle.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.h6,
                        color = colorResource(id = by.a1.smartphone.R.color.white_v3),
                    )
                }
            }
        )
    }

    @Composable
    protected fun Toolbar(
        modifier: Modifier = Modifier,
        backgroundColor: Color = Color.Transparent,
        forceLightControlsOnStatusBar: Boolean = false,
        title: @Composable () -> Unit
    ) {
        // Uses the light colour only when forced, otherwise the theme's onSurfaceHigh; for
        // example, portrait with forced light controls gives light icons.
        val onSurfaceToolbar = colorResource(id = by.a1.smartphone.R.color.light)
            .takeIf { forceLightControlsOnStatusBar }
            ?: MaterialTheme.colors.onSurfaceHigh
        TopAppBar(
            backgroundColor = backgroundColor,
            contentColor = onSurfaceToolbar,
            modifier = modifier.fillMaxWidth().wrapContentHeight(),
            title = title,
            navigationIcon = {
                if (canGoBack()) {
                    // The arrow appears only when the nav back stack has a previous entry. It
                    // calls onBackPressed, so an override applies to both the system back and the
                    // arrow.
                    IconButton(onClick = { onBackPressed() }) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Navigation icon back",
                        )
                    }
                }
            },
            actions = {
                if (booleanResource(id = by.a1.smartphone.R.bool.search_in_toolbar)) {
                    // Shown only when the search_in_toolbar boolean resource is true, which can
                    // differ by resource qualifier.
                    SearchButton()
                }
                CastButton(forceLightControlsOnStatusBar)
            },
            elevation = 0.dp
        )
    }


    @Composable
    private fun SearchButton() {
        // Passes the id of the first Search page in the activity's menu state as the search
        // fragment argument, or null when there is no such page or no activity.
        IconButton(onClick = {
            val searchId = activity?.mainViewModel?.menuState?.value?.pages?.firstOrNull {
                it is PageItem.Search
            }?.id
            findNavController().navigate(
                by.a1.smartphone.R.id.destinationSearchFragment,
                SearchFragmentArgs(searchId).toBundle()
            )
        }) {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = "Toolbar icon search",
                tint = MaterialTheme.colors.onSurfaceHigh,
            )
        }
    }
}
