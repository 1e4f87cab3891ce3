/*
 * Hosts the app's main screen and wires together dependency injection, the navigation controller,
 * bottom navigation, the router, system-UI handling, picture-in-picture and a Compose overlay for
 * popups and the player. Navigation starts only once the view model publishes a menu state.
 * initNavController then builds the graph from that state and sets navReady, and several
 * coroutines started in onPostCreate wait for that flag before they act. Player state moves
 * through playerStateFlow and two event flows, collapseRequests and closePlayerRequests, which the
 * back handler, the sign-in flow and the destinations watcher emit into. On Android 13 and later
 * it also asks for notification permission, throttled by a timestamp and a never-ask flag stored
 * in Preferences.
 */
package com.talnemex.smartphone.screens.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import androidx.activity.addCallback
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.y
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.R
import base.BaseActivity
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.features.main.MainViewModel
import com.talnemex.common.pushes.PushDataHandlerImpl
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.geoRestriction.GeoRestriction
import com.talnemex.common.utils.setUiPadding
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.smartphone.screens.common.runWithWarningIfNeed
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.util.view.themeColor
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import databinding.ActivityMainBinding
import kotlinx.coroutines.flow.J
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.O
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import navigation.PageFragmentNavigator
import navigationui.BottomNavSetup
import optionsmenu.OptionsMenuHelper
import permissions.PermissionRequester
import pip.PipController
import playerui.PlayerUiState
import prefs.Preferences
import toothpick.ktp.KTP
import toothpick.ktp.delegate.inject

class MainActivity : BaseActivity() {
    /**
     * These delegates are filled by the Toothpick injection in onCreate, so nothing may read them
     * before that call.
     */
    private val configRepository: ConfigRepository by inject()
    private val geoRestriction: GeoRestriction by inject()
    private val storiesRepository: StoriesRepository by inject()

    /**
     * Created in onCreate before the first deeplink is handled; handleBackPressed and
     * initNavController both assume it is already set.
     */
    lateinit var router: Router

    /**
     * Its close callback emits into closePlayerRequests, and a collector in onPostCreate turns
     * each emission into a player close.
     */
    lateinit var playerContentDestinationsWatcher: PlayerContentDestinationsWatcher
    /**
     * Every use goes through a safe call, so a null value just skips the picture-in-picture
     * forwarding.
     */
    var pipController: PipController? = null
        private set

    private lateinit var binding: ActivityMainBinding

    private lateinit var bottomNavHolder: BottomNavViewHolder

    private lateinit var mainNavController: NavHostController

    /**
     * Kept in a field so initNavController can remove and re-add the same instance, which leaves
     * exactly one registration however many times the menu state changes.
     */
    private val navDestinationListener = NavController.OnDestinationChangedListener(::onNavDestinationChanged)

    /**
     * The menu state last applied by initNavController. The menuState collector compares against
     * it to skip equal states, and onNavDestinationChanged reads its mainPageId.
     */
    private var menuState: MenuState? = null

    /**
     * Captured from the launch intent before its data is cleared; when true, the startup story is
     * not opened.
     */
    private var hasIntentData: Boolean = false

    /**
     * Written in onPictureInPictureModeChanged and read by moveToBackIfNeeded when the player
     * becomes hidden.
     */
    private var inPictureInPicture = false

    lateinit var mainViewModel: MainViewModel
        private set

    /**
     * Emitted with tryEmit from back handling and the sign-in flow to ask the player UI to
     * collapse.
     */
    internal val collapseRequests: MutableSharedFlow<Unit> = eventFlow()
    internal val closePlayerRequests: MutableSharedFlow<Unit> = eventFlow()
    /**
     * Stays false until initNavController has set the graph and navigated home; waiters use first
     * { it }, and nothing in this class sets it back to false.
     */
    private val navReady = MutableStateFlow(false)

    lateinit var systemUiHandler: SystemUiHandler
        private set

    lateinit var insetsController: WindowInsetsControllerCompat
        private set

    /**
     * Starts Hidden and is shared with SystemUiHandler, so both react to the same player
     * visibility.
     */
    var playerStateFlow: MutableStateFlow<PlayerUiState> = MutableStateFlow(PlayerUiState(MinimizableState.Hidden))
        private set

    /**
     * Epoch seconds at construction, also used as the default stored date; on a first run the
     * stored date therefore equals it and the elapsed time is zero.
     */
    private val launchTimeSeconds = System.currentTimeMillis() / 1000
    private val pushPermission by lazy { PermissionRequester() }

    /**
     * These three values are read once at construction, so Preferences writes made later in this
     * activity do not change them.
     */
    private var lastPushNotificationDate = Preferences.getLong(PUSH_NOTIFICATION_DATE, launchTimeSeconds)
    /**
     * Example: stored 1,000,000 and launch at 2,300,000 gives 1,300,000, which reaches the limit
     * and allows the dialog again.
     */
    private var timeSincePushRequest = launchTimeSeconds - lastPushNotificationDate
    private var pushPermissionNeverAsk = Preferences.getBoolean(PUSH_NOTIFICATION_IS_NEVER_ASK, false)

    /**
     * Only when in picture-in-picture does hiding the player send the whole task to the back; with
     * false, moveTaskToBack acts only if this activity is the task root.
     */
    private fun moveToBackIfNeeded() {
        if (inPictureInPicture) {
            moveTaskToBack(false)
        }
    }

    /**
     * Router gets this as a function reference, so it reads the current scheme each time and gets
     * an empty string until the config is loaded.
     */
    private fun getDeeplinkScheme(): String {
        return if (configRepository.isConfigLoaded()) configRepository.baseConfig.deeplinkScheme else ""
    }

    /**
     * Ids are kept in menu order, so the saved-state comparison also fails when the same pages are
     * reordered.
     */
    private fun getMenuPageIds(state: MenuState): Array<String> = state.pages.map { it.id }.toTypedArray()

    /**
     * An expanded player is only collapsed. Otherwise a VIEW-launched activity at the root
     * destination finishes. In every other case the player is closed and the activity finished
     * when W() returns false and the activity is not already finishing.
     */
    private fun handleBackPressed() {
        if (DebugLog.isEnabled()) DebugLog.debug(MainActivity::class.java.name, "handleBackPressed")
        if (playerStateFlow.value.minimizableState == MinimizableState.Shown.Expanded) {
            collapseRequests.tryEmit(Unit)
        } else {
            if (intent.action == Intent.ACTION_VIEW && router.isRootDestination()) {
                finish()
            } else {
                if (!mainNavController.W() && !isFinishing) {
                    mainViewModel.playerController.close(null)
                    finish()
                }
            }
        }
    }

    /**
     * The router is set up with the page navigator before the graph is set, and navReady is raised
     * only after navigating home. Bottom nav and the pending deeplink come last, once navigation
     * exists.
     */
    private fun initNavController(state: MenuState, reset: Boolean) {
        if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "initNavController")
        menuState = state

        val graph = mainNavController.navInflater.inflate(R.navigation.main_navigation)

        router.setup(graph, state, PageFragmentNavigator(this, supportFragmentManager, R.id.main_nav_host))

        invalidateOptionsMenu()

        // Runs when the saved page ids were missing or differ from this menu, restoring from an
        // empty bundle before the new graph is set.
        if (!reset) {
            mainNavController.restoreState(Bundle())
        }
        mainNavController.setGraph(graph, null)
        mainNavController.removeOnDestinationChangedListener(navDestinationListener)
        mainNavController.addOnDestinationChangedListener(navDestinationListener)

        // Popping up to the launch destination inclusively removes it from the back stack, so back
        // from home does not return to it.
        router.navigate(
            R.id.home_destination,
            navOptions = NavOptions.Builder()
                .d(true)
                .setPopUpTo(R.id.launch_destination, true)
                .build()
        )

        // Releases every coroutine suspended on navReady.first { it }.
        navReady.value = true

        BottomNavSetup.setup(binding.bottomNavView, mainNavController)

        bottomNavHolder.setMenuState(state, state.mainPageId)
        router.openPendingDeeplink()
    }

    /**
     * Hides the keyboard on every destination change. The main-page flag is true only when the
     * destination id equals mainPageId, and it stays false before any menu state is applied.
     */
    private fun onNavDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        findViewById<View>(android.R.id.content)?.hideKeyboard()
        val state = menuState
        mainViewModel.isMainPageOpened.value = state != null && destination.id == state.mainPageId
    }

    /**
     * Both the PiP close action and leaving PiP while only created end up closing the player with
     * a null argument.
     */
    private fun onPipCloseButton() {
        if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "onPipCloseButton")
        mainViewModel.playerController.close(null)
    }

    /**
     * Only logs; nothing else happens on maximize.
     */
    private fun onPipMaximizeButton() {
        if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "onPipMaximizeButton")
    }

    /**
     * Returning true consumes every touch, so views under the blocker receive none while it is
     * visible.
     */
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    @SuppressLint("InlinedApi")
    private fun openNotificationSettings() {
        // NEW_TASK lets the settings screen start in its own task, and the package extra selects
        // this app's notification page.
        Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
            .also { startActivity(it) }
    }

    /**
     * Runs only on API 33 and later. The dialog view is hidden when the permission is granted, and
     * it is shown when the permission is missing and either the two-week limit has passed or the
     * stored date equals this launch time, as on a first run.
     */
    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val status = packageManager.checkPermission(
                "android.permission.POST_NOTIFICATIONS", packageName
            ) == PackageManager.PERMISSION_GRANTED
            binding.permissionDialog.isGone = status
            if (!status && (timeSincePushRequest >= PUSH_REQUEST_TIME_LIMIT || lastPushNotificationDate == launchTimeSeconds)) {
                showPermissionDialog()
            }
        }
    }

    /**
     * Both callbacks store the launch time as the new request date, which restarts the two-week
     * wait. The confirm path opens system settings once never-ask is set; otherwise it requests
     * the runtime permission with request code 105.
     */
    private fun showPermissionDialog() {
        binding.permissionDialog.runWithWarningIfNeed(
            resources.getString(R.string.notification_permission_title),
            resources.getString(
                if (pushPermissionNeverAsk) R.string.notification_permission_settings_message
                else R.string.notification_permission_request_message
            ),
            resources.getString(R.string.notification_permission_later),
            {
                Preferences.putLong(PUSH_NOTIFICATION_DATE, launchTimeSeconds)
                if (pushPermissionNeverAsk) {
                    openNotificationSettings()
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        REQUEST_CODE_PERMISSION_POST_NOTIFICATIONS
                    )
                }
            },
            {
                Preferences.putLong(PUSH_NOTIFICATION_DATE, launchTimeSeconds)
            },
            TextAlign.f(),
            18.sp,
        ) {
            Text(
                text = resources.getString(
                    if (pushPermissionNeverAsk) R.string.notification_permission_settings_text
                    else R.string.notification_permission_text
                ),
                modifier = Modifier
                    .h()
                    .y(),
                color = colorResource(R.color.permission_dialog_text),
                fontSize = 14.sp,
                textAlign = TextAlign.f(),
                style = MaterialTheme.typography.b(),
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded so the bottom navigation holder can re-layout for the new configuration.
        bottomNavHolder.onConfigurationChanged()
    }

    /**
     * Order matters: the theme is set before super, injection runs before injected fields are
     * read, and the binding exists before checkNotificationPermission touches it. The bottom nav
     * holder is created before the router that takes it, and SystemUiHandler before the overlay
     * reads its inset flow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // The lambda instance itself is the sub-scope name
        KTP.openRootScope().openSubScope { }.inject(this)
        setUiPadding(this)

        if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "onCreate: $intent  with activity: $this")

        PushManager.attach(this)
        // Locks to portrait unless the allow_landscape resource is true.
        if (!resources.getBoolean(R.bool.allow_landscape)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = 0
        }

        OptionsMenuHelper.init()

        // The provider returns the same view model across configuration changes, so menu and
        // player state survive recreation.
        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkNotificationPermission()

        insetsController = WindowInsetsControllerCompat(window, binding.root)

        // The nav host fragment is inflated with the layout, so its controller is available right
        // after setContentView.
        mainNavController = binding.navHostContainer.getFragment<NavHostFragment>().navController as NavHostController
        bottomNavHolder = BottomNavViewHolder(
            this@MainActivity,
            binding.bottomNavView,
            binding.separatorBottomNavView,
            mainViewModel.isBottomNavVisible
        )
        bottomNavHolder.attach(mainNavController)

        pipController = PipController.create(this) {
            onPipCloseButton()
        }

        // Router
        router = Router(this, mainNavController, ::getDeeplinkScheme, bottomNavHolder)
        playerContentDestinationsWatcher = PlayerContentDestinationsWatcher(
            this@MainActivity,
            router,
            {
                closePlayerRequests.tryEmit(Unit)
            },
        )

        // The data is recorded and handed to the router, then cleared from the intent so later
        // reads of this intent see no data.
        hasIntentData = intent.data != null
        router.handleDeeplink(intent.data)
        intent.data = null

        // System UI
        systemUiHandler = SystemUiHandler(
            this@MainActivity,
            binding.root,
            playerStateFlow,
            mainViewModel.isBottomNavVisible
        )

        // NavController initialization
        val graph = mainNavController.navInflater.inflate(R.navigation.main_navigation)
        // Gives the controller a graph right away; initNavController later replaces it once a menu
        // state arrives.
        mainNavController.restoreState(Bundle())
        mainNavController.setGraph(graph, null)

        // View to show popups and the player screens above the content
        binding.popupComposeView.run {
            // Dispose the composition when the activity lifecycle is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(this@MainActivity.lifecycle))

            // Sums the two offsets as they change; for example, a nav offset of 56 and an inset of
            // 24 give 80, applied as dp bottom padding.
            val bottomOffsetFlow = combine(
                bottomNavHolder.offsetFlow, systemUiHandler.bottomInsetFlow
            ) { bottomNavOffset, bottomInset ->
                bottomNavOffset + bottomInset
            }

            lifecycleScope.e {
                // The overlay content is not composed until navigation is ready.
                navReady.first { it }
                setContent {
                    val bottomOffset = bottomOffsetFlow.collectAsState(initial = 0).value
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = bottomOffset.dp)
                    )
                    MainActivityContent(this@MainActivity, bottomOffsetFlow).Content()
                }
            }
        }

        PushManager.setDataHandler(PushDataHandlerImpl())

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main, menu)

        // The helper configures the single action item right after the menu resource is inflated.
        OptionsMenuHelper.setupMenu(menu = menu, itemId = R.id.menu_action_item)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (DebugLog.isEnabled()) DebugLog.info(Log.tag, "onNewIntent: " + intent.toString() + " with activity: " + this)
        // Replacing the intent lets handleBackPressed see the new action when it checks for
        // ACTION_VIEW.
        setIntent(intent)

        lifecycleScope.b {
            // Deeplinks arriving before navigation is ready wait here instead of being handled
            // against an unset graph.
            navReady.first { it }
            router.handleDeeplink(intent.data)

            PushManager.handleIntent(intent)

            // Any exception from opening the pending deeplink is caught and dropped.
            runCatching {
                router.openPendingDeeplink()
            }
        }
    }

    /**
     * On leaving PiP, a lifecycle still at CREATED means the window was dismissed rather than
     * expanded, so the player is closed; at STARTED only the maximize hook runs.
     */
    override fun onPictureInPictureModeChanged(isInPipMode: Boolean, newConfig: Configuration) {
        this.inPictureInPicture = isInPipMode
        when {
            !isInPipMode -> when (lifecycle.currentState) {
                Lifecycle.State.CREATED -> onPipCloseButton()
                Lifecycle.State.STARTED -> onPipMaximizeButton()
                else -> {
                }
            }
        }
        pipController?.onPictureInPictureModeChanged(isInPipMode)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "onPostCreate (savedInstanceState = ${savedInstanceState != null} )")

        // A local copy is captured by the coroutine lambdas below.
        val mainViewModel = mainViewModel

        // The theme's background color is ANDed with a fixed mask and used as the blocker's fill.
        val overlayColor = themeColor(this, android.R.attr.colorBackground) and 0x5affffff

        binding.touchBlocker.background = ColorDrawable(overlayColor)
        binding.touchBlocker.setOnTouchListener(::consumeTouch)

        lifecycleScope.e {
            // Refreshes the options menu for every navReady value, including the initial false.
            navReady.collect {
                invalidateOptionsMenu()
            }
        }
        lifecycleScope.e {
            // The saved ids are read once and compared against each new menu state; matching ids
            // skip the empty-bundle restore in initNavController.
            val savedPageIds = savedInstanceState?.getStringArray(PAGE_DESTINATIONS_STATE)
            mainViewModel.menuState.collect { state ->
                if (state != null && state != menuState) {
                    initNavController(state, savedPageIds != null && savedPageIds.contentEquals(getMenuPageIds(state)))
                }
            }
        }
        lifecycleScope.e {
            navReady.first { it }
            // Whenever the player becomes Hidden, the task is moved back if the activity is in
            // picture-in-picture.
            playerStateFlow.collectLatest { state ->
                if (state.minimizableState == MinimizableState.Hidden) {
                    moveToBackIfNeeded()
                }
            }
        }
        lifecycleScope.e {
            navReady.first { it }
            // Each true emission of the sign-in flow collapses the player.
            TokenAuthenticator.showSignInFlow.filter { it }.collect {
                collapseRequests.tryEmit(Unit)
            }
        }
        lifecycleScope.e {
            // Only changes of the minimizable state reach the view, so the blocker is shown
            // exactly while the player is expanded.
            playerStateFlow.map { it.minimizableState }.distinctUntilChanged().collect { state ->
                binding.touchBlocker.isVisible = state == MinimizableState.Shown.Expanded
            }
        }
        lifecycleScope.e {
            closePlayerRequests.collect {
                mainViewModel.playerController.close(null)
            }
        }

        lifecycleScope.c {
            val offlineFlow = OfflineModeManager.offlineStateFlow().J { }.O { }
            // Combine waits for all four flows to emit once. After that, any change in offline
            // state, pending retry tasks, menu state or readiness triggers a refresh, but only
            // while navigation is ready and the app is online.
            combine(
                offlineFlow,
                RetryTaskManager.pendingTasks(),
                navReady.flatMapLatest { mainViewModel.menuState },
                navReady,
            ) { _, _, _, ready ->
                ready && !OfflineModeManager.isOffline
            }
                .filter { it }
                .collect {
                    refreshContent()
                }
        }

        lifecycleScope.e {
            navReady.first { it }
            // Only a change in the state's class refreshes the menu; new values of the same class
            // are ignored.
            mainViewModel.playerController.state
                .map { it.javaClass }
                .distinctUntilChanged()
                .collect {
                    invalidateOptionsMenu()
                }
        }

        // Skipped when the activity was started with intent data
        lifecycleScope.e {
            navReady.first { it }
            // The startup story opens only when online and not launched with intent data, and only
            // if loadStartupStory returns a non-null value.
            if (!OfflineModeManager.isOffline && !hasIntentData) {
                storiesRepository.loadStartupStory()?.let {
                    router.openStories()
                }
            }
        }

        lifecycleScope.c {
            navReady.first { it }
            // Every change of restriction state refreshes the content once navigation is ready.
            geoRestriction.restrictionState.collectLatest {
                refreshContent()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Runs only on API 33 and later; the requester maps the grant results to a status.
            val permissionResult = pushPermission.handleResult(
                this@MainActivity,
                requestCode,
                grantResults,
            )

            // Statuses 0 and 1 both clear the never-ask flag.
            if (permissionResult.status == 0) {
                Preferences.putBoolean(PUSH_NOTIFICATION_IS_NEVER_ASK, false)
            }

            if (permissionResult.status == 1) {
                Preferences.putBoolean(PUSH_NOTIFICATION_IS_NEVER_ASK, false)
            }

            // The dialog is shown again only if the limit has passed and never-ask was already set
            // at launch; the flag is then stored as true.
            if (permissionResult.status == 2) {
                if (timeSincePushRequest >= PUSH_REQUEST_TIME_LIMIT && pushPermissionNeverAsk)
                    showPermissionDialog()
                Preferences.putBoolean(PUSH_NOTIFICATION_IS_NEVER_ASK, true)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val state = mainViewModel.menuState.value
        // Stores null when no menu state exists, so a restored activity will not skip the restore
        // in initNavController.
        outState.putStringArray(PAGE_DESTINATIONS_STATE, state?.let { getMenuPageIds(it) })
    }

    override fun onUserLeaveHint() {
        // Lets the PiP controller react when the user leaves the app.
        pipController?.onUserLeaveHint()
    }

    fun refreshContent() {
        // The Deferred returned by refresh is discarded, so callers neither wait for nor see its
        // result.
        @Suppress("DeferredResultUnused")
        mainViewModel.refresh()
    }

    companion object {
        /**
         * Preferences keys for the last request date and the never-ask flag, plus the saved-state
         * key for the page ids.
         */
        private const val PUSH_NOTIFICATION_DATE = "push_notification_date"
        private const val PUSH_NOTIFICATION_IS_NEVER_ASK = "push_notification_is_never_ask"
        private const val PAGE_DESTINATIONS_STATE = "menu_page_ids"

        // Two weeks in seconds
        private const val PUSH_REQUEST_TIME_LIMIT = 1209600L
        /**
         * Request code passed with the POST_NOTIFICATIONS request in showPermissionDialog.
         */
        private const val REQUEST_CODE_PERMISSION_POST_NOTIFICATIONS = 105
    }
}
