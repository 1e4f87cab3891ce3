/*
 * Hosts the phone app's single-activity UI: it builds the navigation graph from the menu state,
 * the bottom bar and Router, the Compose player overlay, the mini radio bar, the cast mini
 * controller, push-permission prompts and screen-sharing messages over the WebSocket. Menu data
 * flows from MainViewModel.menuState into initNavController, which rebuilds the graph through
 * Router and then sets isGraphSet. The player Compose content and notification-driven player
 * opening both wait for isGraphSet. Player visibility is shared through overlayPlayerState, and
 * the mini radio through miniRadioState, pendingMiniRadioState and two gating flags. onCreate must
 * build bottomNavHolder before Router, and Router before the watcher and deeplink handling.
 */
package by.a1.smartphone.screens.main

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.Menu
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import androidx.navigation.ui.setupWithNavController
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessageFromDevice
import by.a1.common.api.websocket.model.StateReceiver
import by.a1.common.configs.ConfigRepository
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.features.downloads.worker.DownloadsRemindWorker
import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.player.RelatedContentContext
import by.a1.common.pushes.PushDataHandlerImpl
import by.a1.common.stories.StoriesRepository
import com.talnemex.kotlin.extensions.view.attrColor
import by.a1.common.utils.generateDestIds
import by.a1.common.utils.geoRestriction.GeoRestriction
import by.a1.commonUtils.PreferenceUtil
import by.a1.libcheckpermission.model.Permission
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.mediaplayer.notification.AppMediaNotificationProvider
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ActivityMainBinding
import by.a1.smartphone.features.mediaroute.CastContextFactory
import by.a1.smartphone.screens.base.ProgressBarDialog
import by.a1.smartphone.screens.channelDetails.ChannelDetailsFragment
import by.a1.smartphone.screens.playerNew.NewPlayerViewModel
import by.a1.smartphone.screens.playerNew.PlayerSessionManager
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import by.a1.smartphone.screens.radio.MiniRadioUiState
import by.a1.smartphone.screens.radio.RadioStationViewModel
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import by.a1.smartphone.util.dialogs.showAlertDialog
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment
import com.google.android.material.composethemeadapter.MdcTheme
import com.google.android.material.snackbar.Snackbar
import com.norvolin.tv.push.v2.interfaces.PushManager
import by.a1.smartphone.screens.common.collectWithLaunch
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.view.doOnApplyWindowInsets
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.mvvm.factory.ViewModelFactory
import com.talnemex.smartphone.features.onboarding.ScreenSharingOnboarding
import com.talnemex.smartphone.features.screensharing.ScreenSharingBottomSheetFragment
import com.talnemex.switchlocale.SwitchLocaleAppCompatActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.delegate.inject

/**
 * Members marked internal are read by the helpers that receive this activity, such as
 * MdcThemeContent, MiniRadioContent, PostCreateStoriesObserver and observeGeoRestriction.
 */
class MainActivity : SwitchLocaleAppCompatActivity() {

    /**
     * Built with the Android view-model factory so MainViewModel receives the Application; it is
     * scoped to this activity's ViewModelStore and survives recreation on configuration change.
     */
    val mainViewModel: MainViewModel by viewModels { ViewModelProvider.AndroidViewModelFactory(application) }

    /**
     * viewModels is lazy, so the player view model is only created on first access, from the root
     * KTP scope, by the screen receiver, onResume or handleBackPressed.
     */
    private val playerViewModel: NewPlayerViewModel by viewModels {
        ViewModelFactory { NewPlayerViewModel(KTP.openRootScope()) }
    }

    /**
     * Shares the activity scope with the mini radio UI: the collector in onCreate,
     * setRadioScreenVisible and the close and expand helpers all use this one instance.
     */
    internal val radioStationViewModel: RadioStationViewModel by viewModels {
        RadioStationViewModel.factory()
    }

    /**
     * Player overlay state shared with SystemUiHandler and the Compose player content; it starts
     * Hidden and is forced back to Hidden on logout. The screen receiver, onResume and
     * handleBackPressed read its minimizableState to decide what the player should do.
     */
    var overlayPlayerState = MutableStateFlow(PlayerOverlayState(MinimizableState.Hidden))

    /**
     * These inject() delegates are filled by the KTP sub-scope injection at the start of onCreate,
     * so they must not be read before that call.
     */
    private val configRepository: ConfigRepository by inject()
    internal val geoRestriction: GeoRestriction by inject()
    internal val storiesRepository: StoriesRepository by inject()
    private val userUseCase: UserUseCase by inject()

    /**
     * Resolved lazily from the root scope rather than the injected sub-scope; onCreate touches it
     * first, before any lifecycle callback that uses it.
     */
    private val playerSessionManager: PlayerSessionManager by lazy {
        KTP.openRootScope().getInstance(PlayerSessionManager::class.java)
    }

    private val mediaPlayerFacade: MediaPlayerFacade by lazy {
        KTP.openRootScope().getInstance(MediaPlayerFacade::class.java)
    }

    /**
     * Null means the mini radio bar shows nothing. The collector in onCreate writes it only while
     * canShowMiniBar() is true, and setRadioScreenVisible and closeMiniRadio clear it.
     */
    internal val miniRadioState = MutableStateFlow<MiniRadioUiState?>(null)
    /**
     * isRadioScreenVisible and isOverlayBlockingMini are the two conditions checked by
     * canShowMiniBar; either one being true keeps new mini radio states from being shown.
     */
    internal var isRadioScreenVisible = false
    internal var isOverlayBlockingMini = false
    /**
     * True from leaving picture-in-picture until the next onResume, so the onPause that comes
     * during the PiP transition does not pause playback.
     */
    private var isExpandingFromPip = false

    /**
     * ACTION_SCREEN_ON is also registered but matches no branch, so only screen-off and
     * user-present change state. isScreenLocked set here is later read by shouldPauseOnBackground.
     */
    private val screenStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    isScreenLocked = true
                    // While radio playback is active the player is told not to pause on lock, so
                    // radio keeps playing with the screen off.
                    val shouldPauseOnLock = !shouldKeepPlayingInBackground()
                    playerViewModel.onScreenTurnedOff(overlayPlayerState.value.minimizableState, shouldPauseOnLock)
                }

                Intent.ACTION_USER_PRESENT -> {
                    isScreenLocked = false
                    playerViewModel.onUserPresent(overlayPlayerState.value.minimizableState)
                }
            }
        }
    }

    /**
     * onBackPressedEvent is emitted only when back is pressed with the player expanded.
     * minimizePlayerEvent is emitted by handleBackPressed and by
     * PlayerContentDestinationsWatcher's minimizePlayer callback.
     */
    internal val onBackPressedEvent = eventFlow<Unit>()
    val minimizePlayerEvent = eventFlow<Unit>()

    /**
     * Stays false until initNavController has assigned a graph; the player Compose content and
     * handlePlayerLaunchIntent suspend on the first true value before touching navigation.
     */
    internal val isGraphSet = MutableStateFlow(false)

    /**
     * All lateinit fields are assigned in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityMainBinding
    private lateinit var mainNavController: NavHostController
    internal lateinit var bottomNavHolder: BottomNavViewHolder
    lateinit var insetsController: WindowInsetsControllerCompat
        private set
    lateinit var router: Router
    lateinit var playerContentDestinationsWatcher: PlayerContentDestinationsWatcher
    lateinit var systemUiHandler: SystemUiHandler
        private set

    /**
     * Epoch seconds, captured once when the activity instance is constructed, and used as the
     * "now" for all push-permission timing.
     */
    private val currentTime = System.currentTimeMillis() / 1000

    /**
     * Uses the same request code as the direct requestPermissions call in showPermissionDialog, so
     * onRequestPermissionsResult can route both through pushPermission.
     */
    private val pushPermission by lazy {
        Permission.Builder(Manifest.permission.POST_NOTIFICATIONS)
            .setRequestCode(PUSH_NOTIFICATION_REQUEST_CODE)
            .build()
    }
    /**
     * Defaults to currentTime when nothing is stored, so on first run elapsedTime is 0 and
     * getLastDate == currentTime. For example, a stored 1,000,000 with now at 2,300,000 gives
     * 1,300,000 elapsed, which is above FOURTEEN_DAYS.
     */
    private var getLastDate = PreferenceUtil.getLong(PUSH_NOTIFICATION_DATE, currentTime)
    private val elapsedTime = currentTime - getLastDate
    /**
     * Read once at construction. The preference writes in onRequestPermissionsResult change the
     * stored value for later instances, not this field, so dialog texts in this instance use the
     * starting value.
     */
    private var pushIsNeverAsk = PreferenceUtil.getBool(PUSH_NOTIFICATION_IS_NEVER_ASK, false)

    private val progressView: ProgressBarDialog by lazy { ProgressBarDialog(this) }

    /**
     * Last menu passed to initNavController. The menuState takeWhile filter compares against it,
     * and the destination listener uses its mainPageId to set isMainPageVisible.
     */
    internal var currentMenuState: MenuState? = null

    /** Mini radio state kept while the radio screen hides the mini player. */
    internal var pendingMiniRadioState: MiniRadioUiState? = null

    /**
     * Created once in onCreate and reused. handleAction shows and dismisses this same instance
     * rather than building a new sheet per request.
     */
    private var screenSharingBottomSheetFragment: ScreenSharingBottomSheetFragment? = null
    val screenSharingOnboarding: ScreenSharingOnboarding by lazy { ScreenSharingOnboarding() }
    /**
     * Launch or new-intent extras held until the screen-sharing onboarding has been shown. They
     * are then passed to PushManager in onNewIntent or onResume and reset to null so they are
     * handled once.
     */
    private var pushData = stateFlow<Bundle?>(null)
    internal var startedWithDeeplink = false
    private var wasInPipMode = false
    private var isScreenLocked = false

    /**
     * Menu page ids in menu order; saved in onSaveInstanceState. It is null when menuState is
     * null.
     */
    private val MenuState.pageIds: Array<String>
        get() = pages.map { it.id }.toTypedArray()

    companion object {
        private const val MENU_PAGE_IDS = "menu_page_ids"

        private const val PUSH_NOTIFICATION_REQUEST_CODE = 105
        // A count of seconds (14 × 86,400), compared against elapsedTime, which is also in
        // seconds.
        private const val FOURTEEN_DAYS = 1209600
        private const val PUSH_NOTIFICATION_DATE = "push_notification_date"
        private const val PUSH_NOTIFICATION_IS_NEVER_ASK = "push_notification_is_never_ask"

        /**
         * Boolean extra. When true, tapping the media notification opens the full-screen player.
         * When false / missing, tapping the notification simply brings the app to foreground.
         */
        const val EXTRA_OPEN_PLAYER_FROM_NOTIFICATION =
            "by.a1.smartphone.extra.OPEN_PLAYER_FROM_NOTIFICATION"

        // CLEAR_TOP with SINGLE_TOP makes an existing MainActivity at the top of the task receive
        // onNewIntent instead of a second instance. openPlayer becomes the extra that
        // handlePlayerLaunchIntent checks, so the media session's launch intent decides whether a
        // notification tap opens the player.
        fun createLaunchIntent(context: Context, openPlayer: Boolean): Intent =
            Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(EXTRA_OPEN_PLAYER_FROM_NOTIFICATION, openPlayer)
            }
    }

    /**
     * Setup order matters: injection first, then the layout, player facade, bottom bar, Router
     * (which needs bottomNavHolder), the watcher (which needs Router), deeplink capture, and
     * finally a graph set from empty state. The real menu-based graph comes later from
     * onPostCreate's menuState collector.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the inject() delegates; everything above this line must not read configRepository,
        // geoRestriction, storiesRepository or userUseCase.
        KTP.openRootScope().openSubScope { }.inject(this)
        screenSharingBottomSheetFragment = ScreenSharingBottomSheetFragment()
        generateDestIds(this)
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        // Tablets follow the sensor; phones are locked to portrait.
        requestedOrientation = if (isTablet) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // PushManager keeps this activity until onDestroy sets it back to null.
        PushManager.setMainActivity(this)
        // Only on a fresh start; after recreation the saved state is non-null, so the same push
        // extras are not replayed.
        if (savedInstanceState == null) pushData.value = intent.extras
        // Draw behind the system bars, insets are handled manually
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        // Called before setContentView, which inflates the layout holding the cast
        // MiniControllerFragment looked up further down.
        CastContextFactory.getSharedInstance()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any exception from initialization is swallowed, so the activity still starts without a
        // working player facade.
        runCatching { mediaPlayerFacade.initialize(this) }

        val openPlayerFromNotification =
            intent.getBooleanExtra(EXTRA_OPEN_PLAYER_FROM_NOTIFICATION, false)

        // If the user opened the app normally (not from notification), disable auto-restore
        if (!openPlayerFromNotification) {
            playerSessionManager.disableAutoRestore()
        }

        // If player has media (playing or paused), always deliver the player Intent
        // so the player sheet opens on notification tap. Otherwise only if flag set.
        val hasPlayerState = mediaPlayerFacade.state.value.hasMedia ||
            playerSessionManager.getArgumentsForAutoRestore() != null
        // The launch intent chosen here may be replaced by one with openPlayer false a few lines
        // below when no media is loaded and the session is cleared.
        mediaPlayerFacade.updateSessionLaunchIntent(
            createLaunchIntent(this, hasPlayerState),
        )

        // Configure notification icons using drawable resources
        MediaPlayerService.setNotificationConfigOverride(
            AppMediaNotificationProvider.NotificationConfig(
                smallIconRes = R.drawable.notification_icon,
                closeIconRes = R.drawable.ic_action_close,
                actionPrevIconRes = R.drawable.ic_skip_previous,
                actionPlayIconRes = R.drawable.ic_play,
                actionPauseIconRes = R.drawable.ic_pause,
                actionNextIconRes = R.drawable.ic_skip_next,
            ),
        )

        insetsController = WindowInsetsControllerCompat(window, binding.root)

        // The cast to NavHostController matches the field type; the controller comes from the
        // NavHostFragment already inflated by setContentView.
        mainNavController =
            (binding.mainNavContainer.getFragment<NavHostFragment>() as NavHostFragment).navController as NavHostController

        // init wires the bottom bar to mainNavController; Router takes this holder, so it must
        // exist first.
        bottomNavHolder = BottomNavViewHolder(
            activity = this,
            bottomNavView = binding.bottomNavView,
            separatorView = binding.separatorBottomNavView,
            isBottomBarShownFlow = mainViewModel.isBottomBarShownFlow(),
        ).apply { init(mainNavController) }
        // The deeplink scheme is passed as a function reference, so Router reads it from the
        // config at call time rather than now.
        router = Router(
            activity = this,
            mainNavController = mainNavController,
            appDeeplinkScheme = ::getDeeplinkScheme,
            bottomNavHolder = bottomNavHolder,
            playerSessionManager = playerSessionManager,
            mediaPlayerFacade = mediaPlayerFacade,
        )
        // Only reset player state if not playing from notification restore
        if (!openPlayerFromNotification) {
            // Emitting null clears any pending player arguments held by Router for a normal app
            // start.
            router.playerArgumentsEventFlow.tryEmit(null)
            router.setPlayerOverlayVisibility(false)

            // Clear the stored player session, but only if there's no active playback in background
            if (!mediaPlayerFacade.state.value.hasMedia) {
                // The stored session is dropped only when the facade has no media, so background
                // playback keeps its session and keeps a launch intent that opens the player.
                playerSessionManager.clear()
                mediaPlayerFacade.updateSessionLaunchIntent(createLaunchIntent(this, false))
            }
        }
        playerContentDestinationsWatcher = PlayerContentDestinationsWatcher(
            activity = this,
            router = router,
            minimizePlayer = {
                minimizePlayerEvent.tryEmit(Unit)
            },
        )

        // The flag is recorded before the data is cleared. Router keeps the URI and handles it
        // later in initNavController, after the menu graph exists; clearing intent.data keeps
        // later reads of this intent from seeing the link again.
        startedWithDeeplink = intent.data != null
        router.setDeeplinkData(intent.data)
        intent.data = null
        // Does nothing unless the notification extra is true. If it is, opening the overlay waits
        // for isGraphSet.
        handlePlayerLaunchIntent(intent)
        observeLogoutState()
        systemUiHandler = SystemUiHandler(
            activity = this,
            rootView = binding.root,
            overlayPlayerStateFlow = overlayPlayerState,
        )
        // restoreState with an empty Bundle replaces any pending restored back stack with nothing,
        // so setting the graph starts from its start destination. initNavController later swaps in
        // a graph built from the menu.
        mainNavController.apply {
            val navGraph = navInflater.inflate(R.navigation.navigation_global)
            restoreState(Bundle())
            graph = navGraph
        }

        binding.playerScreensContainer.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycle),
            )
            // The player content is offset by the bottom bar plus the system navigation bar, for
            // example 56 px + 48 px = 104 px.
            val combinedBottomOffsetFlow: Flow<Int> = combine(
                bottomNavHolder.bottomNavHeight,
                systemUiHandler.navigationBarHeightPx,
            ) { bottomNavHeight, systemBarsBottom ->
                bottomNavHeight + systemBarsBottom
            }
            // Composition of the player screens is held until the activity is started and the
            // first menu-based graph has been set, so the player never composes against the
            // placeholder graph.
            lifecycleScope.launchWhenStarted {
                isGraphSet.first { it }
                setContent {
                    MdcThemeContent(activity = this@MainActivity, bottomOffsetFlow = combinedBottomOffsetFlow)
                }
            }
        }

        // The mini radio composes immediately; whether it shows anything depends only on
        // miniRadioState.
        binding.miniRadioContainer.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycle),
            )
            setContent {
                MdcTheme {
                    MiniRadioContent(activity = this@MainActivity, isTabletDevice = isTablet)
                }
            }
        }

        // Show the radio mini player state while nothing hides the mini player
        lifecycleScope.launch {
            // Updates that arrive while canShowMiniBar() is false are not stored;
            // setRadioScreenVisible(false) then falls back to reading miniPlayerState.value
            // directly.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                radioStationViewModel.miniPlayerState.collect { miniState ->
                    if (canShowMiniBar()) {
                        miniRadioState.value = miniState
                    }
                }
            }
        }

        // The cast mini controller fragment is optional in the layout, hence the nullable cast and
        // the safe calls.
        val miniController = supportFragmentManager
            .findFragmentById(R.id.castMiniController) as MiniControllerFragment?
        miniController?.view?.doOnApplyWindowInsets { _, insets, padding ->
            padding?.let {
                // When the bottom bar is hidden, the system-bar bottom inset is added to the
                // view's initial bottom padding. For example, padding 8 with inset 48 gives 56;
                // with the bar shown it stays 8. The insets are returned unconsumed.
                val bottomSystemPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                miniController.view?.let { v ->
                    var bottomPadding = it.bottom
                    val isBottomMenuShown = mainViewModel.isBottomBarShownFlow().value
                    if (!isBottomMenuShown) bottomPadding += bottomSystemPadding
                    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
                }
            }
            insets
        }

        // This callback is always enabled, so every back press goes through handleBackPressed
        // instead of the default finish.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
        // The shared progress dialog follows the view model's loading flag.
        collectWithLaunch(mainViewModel.getLoading()) {
            if (it) {
                showProgress()
            } else {
                dismissProgress()
            }
        }

        // Either opens the WebSocket and may prompt for push permission now, or shows the
        // onboarding, which prompts once it is dismissed.
        showScreenSharingOnboarding()

        collectScreenSharingState()
        observeStateReceived()

        // The download reminder worker is scheduled only for signed-in users, using the
        // application instance as context.
        if (UserInfo.isAuthorized()) {
            DownloadsRemindWorker.scheduleReminderWorker(TvApplication.instance)
        }

        val screenStateFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime, not just while it is visible.
        registerReceiver(screenStateReceiver, screenStateFilter)

        // Re-connect to a persisted radio session.
        radioStationViewModel.restoreMiniPlayerIfNeeded()
    }

    /** Starts the radio station in the mini player. */
    fun playRadioInMini(
        id: String,
        relatedContext: RelatedContentContext?,
        title: String?,
    ) {
        // Starting playback here does not set miniRadioState directly; the state arrives through
        // the miniPlayerState collector in onCreate.
        radioStationViewModel.playStationInMini(id, relatedContext, title)
    }

    /**
     * Verifies radio station is available (e.g. geo-restriction). Returns null if OK,
     * or the error message otherwise.
     */
    suspend fun checkRadioStationAvailability(stationId: String?): String? =
        radioStationViewModel.checkStationAvailability(stationId.orEmpty()).exceptionOrNull()?.message

    /** Hides the mini radio while the radio screen is visible and restores it afterwards. */
    fun setRadioScreenVisible(visible: Boolean) {
        // When the screen opens, the current mini state is kept, or an earlier pending one if the
        // bar was already empty, and then hidden. When it closes and the overlay is not blocking,
        // the pending state or else the view model's current state is shown and pending is
        // cleared. If the overlay still blocks, pending is kept for later.
        isRadioScreenVisible = visible
        if (visible) {
            pendingMiniRadioState = miniRadioState.value ?: pendingMiniRadioState
            miniRadioState.value = null
        } else {
            if (!isOverlayBlockingMini) {
                miniRadioState.value = pendingMiniRadioState
                    ?: radioStationViewModel.miniPlayerState.value
                pendingMiniRadioState = null
            }
        }
    }

    /**
     * Toggles whatever the shared media player is playing; the mini radio has no separate player.
     */
    internal fun toggleMiniRadioPlayback() {
        mediaPlayerFacade.togglePlayPause()
    }

    /**
     * Both fields are cleared, so a later setRadioScreenVisible(false) falls back to the view
     * model's state after the stop.
     */
    internal fun closeMiniRadio() {
        radioStationViewModel.stopRadioPlayback()
        miniRadioState.value = null
        pendingMiniRadioState = null
    }

    /**
     * The bundle keys id, relatedContext and title are the arguments passed to the radio station
     * destination.
     */
    internal fun expandMiniRadio(state: MiniRadioUiState) {
        val args = bundleOf(
            "id" to state.stationId,
            "relatedContext" to state.relatedContext,
            "title" to state.title,
        )
        router.navigate(R.id.destinationRadioStation, args)
    }

    /**
     * Radio playback is the only case in which the pause-on-lock, pause-on-pause and PiP-exit
     * pauses are skipped.
     */
    private fun shouldKeepPlayingInBackground(): Boolean =
        radioStationViewModel.isRadioPlaybackActive()

    /**
     * Each new intent replaces pushData and may open downloads or the player. The CREATED block
     * runs as soon as the activity is at least created and forwards push data only if the
     * onboarding was already shown; otherwise the data waits for onResume.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pushData.value = intent.extras
        navigateToDownloads(intent)
        lifecycleScope.launch { repeatOnCreatedNewIntent(Lifecycle.State.CREATED, this@MainActivity, intent) }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                if (pushData.value != null) {
                    if (screenSharingOnboarding.wasShown) {
                        // Order: report the open event, hand over the data, install the handler,
                        // let PushManager act, then clear pushData so onResume does not handle it
                        // again.
                        PushManager.sendPushEvent("push_opened", pushData.value!!)
                        PushManager.setPendingPushData(pushData.value!!)
                        PushManager.setPushDataHandler(PushDataHandlerImpl())
                        PushManager.handlePushDataIfNeeded(this@MainActivity)
                        pushData.value = null
                    }
                }
            }
        }
        // Open the player if the intent came from the media notification
        handlePlayerLaunchIntent(intent)
        // Called again so a radio session still alive in the player reappears in the mini bar
        // after the activity is brought forward.
        radioStationViewModel.restoreMiniPlayerIfNeeded()
    }

    /**
     * Runs after any PiP transition, so isExpandingFromPip is reset before the next onPause
     * decision.
     */
    override fun onResume() {
        super.onResume()
        isExpandingFromPip = false
        // The player is told about the foreground using the current overlay state, for example to
        // resume or restore what onScreenTurnedOff changed.
        playerViewModel.onForeground(overlayPlayerState.value.minimizableState)
        // Check pending push data on resume
        if (pushData.value != null) {
            // Same hand-off as in onNewIntent; push data that arrives before onboarding is done
            // stays pending until a resume after wasShown becomes true.
            if (screenSharingOnboarding.wasShown) {
                PushManager.sendPushEvent("push_opened", pushData.value!!)
                PushManager.setPendingPushData(pushData.value!!)
                PushManager.setPushDataHandler(PushDataHandlerImpl())
                PushManager.handlePushDataIfNeeded(this)
                pushData.value = null
            }
        }
    }

    /**
     * Nothing is paused while radio is active. Otherwise a pause needs an interactive, unlocked
     * screen; on API 24+ it is also skipped in PiP or just after leaving it. For example, when the
     * screen turns off, isInteractive is false, so the lock path in screenStateReceiver decides
     * instead.
     */
    override fun onPause() {
        super.onPause()
        if (!shouldKeepPlayingInBackground()) {
            val shouldPauseOnPause = shouldPauseOnBackground()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode && !isExpandingFromPip && shouldPauseOnPause) {
                    runCatching { mediaPlayerFacade.pause() }
                }
            } else if (shouldPauseOnPause) {
                runCatching { mediaPlayerFacade.pause() }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * On API 31+, isInPictureInPictureMode is read inside a try whose exceptions are ignored;
     * every path ends in a single call to super.onUserLeaveHint.
     */
    override fun onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ) {
            try {
                if (isInPictureInPictureMode) {
                    super.onUserLeaveHint()
                    return
                }
            } catch (e: Exception) {
            }
        }
        super.onUserLeaveHint()
    }

    /**
     * On leaving PiP, playback is paused 100 ms later only if the window still has no focus and
     * radio is not active. isExpandingFromPip stops the onPause of the transition from pausing
     * first.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            wasInPipMode = true
            isExpandingFromPip = false
        } else {
            if (wasInPipMode) {
                binding.root.postDelayed({
                    if (!hasWindowFocus() && !shouldKeepPlayingInBackground()) {
                        runCatching { mediaPlayerFacade.pause() }
                    }
                }, 100)
                isExpandingFromPip = true
                wasInPipMode = false
            }
        }
    }

    /**
     * A new ScreenDialogsHolder bound to this lifecycle is made per message; the layout's views
     * are bound by ContentDialogViewHolder.
     */
    internal fun showDialogOpenContent(message: ContentMessageFromDevice) {
        val screenDialogsHolder = ScreenDialogsHolder(
            context = this,
            lifecycleOwner = this,
        )

        screenDialogsHolder.showOrUpdateCustomAlert(
            message,
            R.layout.dialog_open_content,
            "",
            { },
        ) { view ->
            ContentDialogViewHolder(view, this)
        }
    }

    /**
     * The message goes back through screenSharingHelper and is shown by handleAction as a
     * Notification snackbar, whose collector only runs while RESUMED.
     */
    private fun showSnackBar(message: String) {
        val screenAction = ScreenSharingAction.ShowMessage.Notification(
            message = message,
        )
        mainViewModel.screenSharingHelper.sendAction(screenAction)
    }

    /**
     * Compares the type of the content message last stored in MainViewModel with the literal
     * "CHANNELS".
     */
    private fun isContentTypeChannel(): Boolean = mainViewModel.contentMessage.type == "CHANNELS"

    /**
     * Shows a message about the playback state on the selected device.
     * When a channel starts playing there, the channel details player is closed.
     */
    internal fun collectStatePlaying(statePlaying: StateReceiver.StatePlaying?) {
        // The device name is read once and put into each message string. A null state or any other
        // value shows nothing.
        val deviceName = mainViewModel.selectedDeviceName

        when (statePlaying) {
            StateReceiver.StatePlaying.PLAYING -> {
                showSnackBar(
                    resources.getString(
                        R.string.screen_sharing_bottom_sheet_state_playing_message,
                        deviceName,
                    ),
                )
                // For channel content, a ClosePlayer action is sent only when the first child of
                // the nav host is ChannelDetailsFragment; handleAction then goes back and
                // dismisses the device sheet.
                if (isContentTypeChannel()) {
                    val currentFragment =
                        supportFragmentManager.findFragmentById(R.id.mainNavContainer)
                            ?.childFragmentManager
                            ?.fragments
                            ?.get(0)
                    if (currentFragment is ChannelDetailsFragment) {
                        val screenAction = ScreenSharingAction.ClosePlayer
                        mainViewModel.screenSharingHelper.sendAction(screenAction)
                    }
                }
            }

            StateReceiver.StatePlaying.ABORT -> {
                showSnackBar(
                    resources.getString(
                        R.string.screen_sharing_bottom_sheet_state_abort_message,
                        deviceName,
                    ),
                )
            }

            StateReceiver.StatePlaying.BUSY -> {
                showSnackBar(
                    resources.getString(
                        R.string.screen_sharing_bottom_sheet_state_busy_message,
                        deviceName,
                    ),
                )
            }

            else -> Unit
        }
    }

    // Receive Action from MainViewModel that do some stuff
    internal fun handleAction(action: ScreenSharingAction) {
        // Runs only on actions collected while RESUMED (see collectScreenSharingState).
        when (action) {
            ScreenSharingAction.ToolbarIconClick -> {
                mainViewModel.handleActionScreenSharing()
            }

            is ScreenSharingAction.ShowAvailableDevices -> {
                // The sheet is shown before the content message is set on it; both use the single
                // instance made in onCreate.
                screenSharingBottomSheetFragment?.let { fragment ->
                    fragment.show(supportFragmentManager, "screen_sharing_bottom_sheet_tag")
                    fragment.setContentMessage(action.contentMessage)
                }
            }

            ScreenSharingAction.CloseAvailableDevices -> {
                screenSharingBottomSheetFragment?.dismiss()
            }

            ScreenSharingAction.ClosePlayer -> {
                router.back()
                screenSharingBottomSheetFragment?.dismiss()
            }

            is ScreenSharingAction.ShowMessage -> {
                // A messageId of -1 selects the literal text instead of a string resource; the
                // result must be non-null, as the !! throws otherwise.
                val message = if (action.messageId != -1) {
                    getString(action.messageId)
                } else {
                    action.message
                }!!
                // Error messages use the design error color, others the notification color, with
                // white text in both cases.
                val backgroundColor = if (action.isError) {
                    ContextCompat.getColor(this, R.color.design_default_color_error)
                } else {
                    ContextCompat.getColor(this, R.color.notification_without_alpha_v3)
                }

                val textColor = ContextCompat.getColor(this, R.color.white_v3)

                when (action) {
                    is ScreenSharingAction.ShowMessage.Notification -> {
                        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
                            .setBackgroundTint(backgroundColor)
                            .setTextColor(textColor)
                            .show()
                    }

                    is ScreenSharingAction.ShowMessage.Alert -> {
                        // Alerts reuse the permission dialog container with a title and OK button
                        // only; the empty string and no-op lambdas fill the unused secondary
                        // button and callbacks.
                        binding.permissionDialog.showAlertDialog(
                            resources.getString(R.string.title_screen_sharing_notification),
                            resources.getString(R.string.ok),
                            "",
                            {},
                            {},
                            TextAlign.Start,
                            18.sp,
                        ) { MainActivityAlertText(message = message) }
                    }
                }
            }
        }
    }

    /**
     * Body text for the screen-sharing alert: full width, start-aligned, 14 sp, in the same white
     * as the snackbar text.
     */
    @Composable
    private fun MainActivityAlertText(message: String) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Start,
            text = message,
            fontSize = 14.sp,
            color = colorResource(id = R.color.white_v3),
        )
    }

    /**
     * handleAction therefore never runs while the activity is paused or stopped.
     */
    private fun collectScreenSharingState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mainViewModel.screenSharingHelper.screenSharingAction.collect { handleAction(it) }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Result codes 0 and 1 both reset the never-ask flag. For 2, the flag is set to true, and
        // the explanation dialog appears only if at least FOURTEEN_DAYS have passed and the flag
        // read at construction was already true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val result =
                pushPermission.onRequestPermissionsResult(this, requestCode, grantResults)
            when (result.getResult()) {
                0 -> {
                    PreferenceUtil.putBool(PUSH_NOTIFICATION_IS_NEVER_ASK, false)
                }

                1 -> {
                    PreferenceUtil.putBool(PUSH_NOTIFICATION_IS_NEVER_ASK, false)
                }

                2 -> {
                    if (elapsedTime >= FOURTEEN_DAYS && pushIsNeverAsk) {
                        showPermissionDialog()
                    }
                    PreferenceUtil.putBool(PUSH_NOTIFICATION_IS_NEVER_ASK, true)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Opens the system notification settings for this package; NEW_TASK is added to the settings
     * intent.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        startActivity(intent)
    }

    /**
     * Either button stores currentTime as the last prompt date, which restarts the FOURTEEN_DAYS
     * window. Confirm opens settings when pushIsNeverAsk is true, and otherwise asks the system
     * with the shared request code.
     */
    private fun showPermissionDialog() {
        binding.permissionDialog.showAlertDialog(
            resources.getString(R.string.push_permission_title),
            resources.getString(
                if (pushIsNeverAsk) R.string.push_permission_confirm_button_setting else R.string.push_permission_confirm_button,
            ),
            resources.getString(R.string.push_permission_cancel_button),
            {
                PreferenceUtil.setLong(PUSH_NOTIFICATION_DATE, currentTime)
                if (pushIsNeverAsk) {
                    openSettings()
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        PUSH_NOTIFICATION_REQUEST_CODE,
                    )
                }
            },
            {
                PreferenceUtil.setLong(PUSH_NOTIFICATION_DATE, currentTime)
            },
            TextAlign.Start,
            18.sp,
        ) { PermissionDialogText() }
    }

    /**
     * Text for the push-permission dialog; it switches to the never-ask wording on the same
     * pushIsNeverAsk value used for the confirm button.
     */
    @Composable
    private fun PermissionDialogText() {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = resources.getString(
                if (pushIsNeverAsk) R.string.push_permission_text_never_ask else R.string.push_permission_text,
            ),
            color = colorResource(id = R.color.white_v3),
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1,
        )
    }

    /**
     * Only on API 33+, where POST_NOTIFICATIONS is a runtime permission. The dialog container is
     * visible whenever the permission is missing, and the prompt opens only on first run or once
     * FOURTEEN_DAYS have passed. For example, with the stored date 15 days back, 1,296,000 ≥
     * 1,209,600, so it shows.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val isAllowed = packageManager.checkPermission(
                Manifest.permission.POST_NOTIFICATIONS,
                packageName,
            ) == PackageManager.PERMISSION_GRANTED
            binding.permissionDialog.isVisible = !isAllowed

            val canPush = !isAllowed &&
                (elapsedTime >= FOURTEEN_DAYS || getLastDate == currentTime)

            if (canPush) {
                showPermissionDialog()
            }
        }
    }

    /**
     * Sets up the progress overlay and starts observing the view model state.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Touches on the progress overlay are consumed, so the content beneath cannot be used
        // while it is shown.
        super.onPostCreate(savedInstanceState)
        binding.activityProgress.background =
            ColorDrawable(attrColor(android.R.attr.colorBackground) and 0x5affffff) // 0x5a - 35%
        binding.activityProgress.setOnTouchListener { _, _ -> true }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // takeWhile ends this collection at the first menu with the same mainPageId as
                // currentMenuState, a null mainPage and no startup deeplink; the next STARTED
                // restarts it. The back stack is kept when the controller already has entries.
                mainViewModel.menuState
                    .filterNotNull()
                    .takeWhile {
                        // skip loaded data check if no deeplink is coming
                        // otherwise open default page before loading requested deeplink page
                        it.mainPageId != currentMenuState?.mainPageId ||
                            it.mainPage != null || startedWithDeeplink
                    }
                    .collect {
                        initNavController(it, mainNavController.currentBackStack.value.isNotEmpty())
                    }
            }
        }
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { observeGeoRestriction(this@MainActivity) } }
        lifecycleScope.launch { PostCreateStoriesObserver(this@MainActivity, Lifecycle.State.STARTED, this@MainActivity).run() }
        lifecycleScope.launch { observeOverlayNavigation(this@MainActivity, Lifecycle.State.STARTED) }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Rebuilding the options menu recreates the cast media route button.
                mainViewModel.invalidateMenuFlow
                    .collect {
                        invalidateOptionsMenu()
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The flow's value is read directly elsewhere, so it replays its current value on
                // collect; drop(1) skips that. Each later change refreshes the bottom bar with the
                // current menu and destination, and nothing happens while menuState is null.
                mainViewModel.isBottomBarShownFlow().drop(1).collect {
                    bottomNavHolder.apply {
                        update(mainViewModel.menuState.value ?: return@collect, mainNavController.currentDestination?.id)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each error emitted by the view model opens its own generic error dialog with a
                // positive button.
                mainViewModel.getMessageError()
                    .collect { ex ->
                        DialogFactory.createGenericErrorDialog(
                            throwable = ex,
                            context = this@MainActivity,
                        ).providePositionButton().show()
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The pair is (previous country, new country). The snackbar names the new one, and
                // its action switches back to the previous one with calledFromSnackBar set,
                // anchored above the bottom bar with no elevation.
                mainViewModel.geoIpCountryId
                    .collect { (from, to) ->
                        val message = resources.getString(R.string.geo_ip_restriction_message, to)
                        Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT)
                            .setText(resources.getString(R.string.geo_ip_restriction_message, to))
                            .setAnchorView(binding.bottomNavView)
                            .apply { view.elevation = 0F }
                            .setAction(R.string.switch_button_text) {
                                mainViewModel.setGeoIpCountryId(from, calledFromSnackBar = true)
                            }
                            .show()
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.onChangedLanguageEvent
                    .collect {
                        // The catalog root fragment found by its tag is told to refresh after a
                        // language change.
                        router.notifyItemByTag(CatalogRootListFragment.CATALOG_ROOT_LISTS_FRAGMENT_TAG)
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mainViewModel.changedGeoCountryShowMessage
                    .collect { message ->
                        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
                            .setAnchorView(binding.bottomNavView)
                            .apply { view.elevation = 0F }
                            .show()
                    }
            }
        }
    }

    /**
     * Passes the new orientation to the bottom bar and recomputes its visibility for it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomNavHolder.apply {
            setOrientation(newConfig.orientation)
            updateBottomNavVisibility()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray(
            MENU_PAGE_IDS,
            mainViewModel.menuState.value?.pageIds,
        )
    }

    /**
     * Inflates the cast menu and attaches the media route button; returning true makes the menu
     * show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.cast_main_menu, menu)
        CastContextFactory.setUpMediaRouteButton(
            menu = menu,
            menuId = R.id.media_route_menu_item,
        )
        return true
    }

    /**
     * Checked in order. An expanded player gets minimized or handles back itself. A stackless
     * deeplink opened with ACTION_VIEW finishes the activity. Otherwise the back stack is popped;
     * if nothing pops, the app finishes on the main page or else navigates to it.
     */
    private fun handleBackPressed() = when {
        overlayPlayerState.value.minimizableState == MinimizableState.Shown.Expanded -> {
            if (playerViewModel.consumeCollapseOnBackAfterUnlock()) {
                minimizePlayerEvent.tryEmit(Unit)
            } else {
                onBackPressedEvent.tryEmit(Unit)
            }
        }

        intent.action == Intent.ACTION_VIEW && router.isStacklessDeeplink() -> finish()

        !mainNavController.popBackStack() -> when {
            mainViewModel.isMainPageVisible.value && !isFinishing -> finish()
            else -> mainViewModel.menuState.value?.let(bottomNavHolder::navigateToMain)
        }

        else -> Unit
    }

    /**
     * Ensures that repeated initNavController calls add only one destination listener.
     */
    private var isDestinationListenerAdded = false

    /**
     * Each call inflates a fresh graph, lets Router fill its root destinations from the menu, and
     * sets it. It then opens the page loader in place of the empty page, marks isGraphSet, binds
     * the bottom bar and processes the stored deeplink and downloads reminder.
     */
    internal fun initNavController(menuState: MenuState, restoreBackstack: Boolean) {
        currentMenuState = menuState

        val navGraph = mainNavController.navInflater.inflate(R.navigation.navigation_global)
        router.initGraphRootDestinations(
            graph = navGraph,
            menuState = menuState,
            navigator = FragmentNavigator(
                context = this,
                fragmentManager = supportFragmentManager,
                containerId = R.id.mainNavContainer,
            ),
        )

        invalidateOptionsMenu()

        mainNavController.apply {
            // Without a back stack to keep, pending restored state is replaced by empty state, so
            // the new graph starts clean.
            if (!restoreBackstack) restoreState(Bundle())
            graph = navGraph

            if (!isDestinationListenerAdded) {
                isDestinationListenerAdded = true
                // Reads currentMenuState at event time, so menus set by later calls decide whether
                // the main page is visible.
                addOnDestinationChangedListener { _, destination, _ ->
                    findViewById<View>(android.R.id.content)?.hideKeyboard()
                    mainViewModel.isMainPageVisible.value =
                        destination.id == currentMenuState?.mainPageId
                }
            }

            // Single-top with the empty page popped inclusively, so the loader replaces the
            // placeholder instead of stacking on it.
            router.navigate(
                R.id.destinationPageLoader,
                navOptions = navOptions {
                    launchSingleTop = true
                    popUpTo(R.id.destinationEmptyPage) { inclusive = true }
                },
            )
            isGraphSet.value = true
        }

        binding.bottomNavView.setupWithNavController(mainNavController)

        bottomNavHolder.apply {
            update(menuState, menuState.mainPageId)
        }

        // Process deeplink after menu state is initialized
        router.handleDeeplinkIfNeeded()

        // Check if we need to navigate to downloads after menu is initialized
        val intent = getIntent()
        navigateToDownloads(intent)
        // The reminder extra is removed so later initNavController calls on the same intent do not
        // open downloads again.
        intent.removeExtra("reminder_notification_bundle_key")
    }

    private fun navigateToDownloads(intent: Intent) {
        // Navigation happens only when the bundle's int is 1; a missing bundle does nothing, and a
        // missing key reads as 0.
        intent.getBundleExtra("reminder_notification_bundle_key")
            ?.getInt("reminder_notification_bundle_data")
            ?.let { data ->
                if (data == 1) {
                    router.navigate(
                        Uri.parse("rosing://downloads"),
                        bundleOf("visibleBottomNavigation" to false),
                    )
                }
            }
    }

    /**
     * Opens the player overlay when the activity was launched from the media notification.
     * Radio playback is left to the mini player.
     */
    private fun handlePlayerLaunchIntent(intent: Intent?) {
        // The extra is removed after being read, so the same intent does not open the player
        // twice. Radio items are skipped so the mini player handles them. Arguments are read now,
        // and the overlay waits for the graph; without stored arguments it is only made visible.
        if (intent == null) return
        val openPlayerFromNotification =
            intent.getBooleanExtra(EXTRA_OPEN_PLAYER_FROM_NOTIFICATION, false)
        if (!openPlayerFromNotification) {
            return
        }
        intent.removeExtra(EXTRA_OPEN_PLAYER_FROM_NOTIFICATION)
        val currentMediaItem = mediaPlayerFacade.state.value.currentMediaItem
        val isCurrentRadio = currentMediaItem
            ?.mediaMetadata
            ?.extras
            ?.getString("content_type") == "RADIO_STATION"
        if (isCurrentRadio) {
            return
        }
        val args = playerSessionManager.getArguments()

        lifecycleScope.launch {
            isGraphSet.first { it }
            if (args != null) {
                router.showPlayerOverlay(args)
            } else {
                router.setPlayerOverlayVisibility(true)
            }
        }
    }

    private fun observeLogoutState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The previous value is re-read from UserInfo every time collection restarts.
                // Cleanup runs only on a true-to-false change; for example, true then false cleans
                // up, while false then false does nothing.
                var previousAuthorized = UserInfo.isAuthorized()
                userUseCase.isAuthorizedFlow().collect { isAuthorized ->
                    val loggedOut = previousAuthorized && !isAuthorized
                    previousAuthorized = isAuthorized
                    if (loggedOut) {
                        cleanupPlayerAfterLogout()
                    }
                }
            }
        }
    }

    /**
     * Auto-restore is disabled before the session is cleared and playback stopped. The launch
     * intent stops opening the player, the overlay is reset to Hidden, and the service is stopped
     * through the application context with failures ignored.
     */
    internal fun cleanupPlayerAfterLogout() {
        playerSessionManager.disableAutoRestore()
        playerSessionManager.clear()
        mediaPlayerFacade.stop()
        mediaPlayerFacade.clearPlaylist()
        mediaPlayerFacade.updateSessionLaunchIntent(createLaunchIntent(this, false))

        router.playerArgumentsEventFlow.tryEmit(null)
        router.setPlayerOverlayVisibility(false)
        overlayPlayerState.value = PlayerOverlayState(MinimizableState.Hidden)

        val appContext = applicationContext
        runCatching {
            appContext.stopService(
                Intent(appContext, MediaPlayerService::class.java),
            )
        }
    }

    private fun showScreenSharingOnboarding() {
        // A disabled screen-sharing feature counts as onboarding already shown, so the onboarding
        // UI is skipped.
        if (!mainViewModel.configRepository.baseConfig.screenSharingEnabled) {
            screenSharingOnboarding.wasShown = true
        }
        if (screenSharingOnboarding.wasShown) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Each time the activity reaches STARTED, the socket is closed and then
                    // reopened, giving a fresh connection per visible period.
                    WebSocketClient.closeWebSocket()
                    WebSocketClient.openWebSocket()
                }
            }
            requestNotificationPermission()
        } else {
            // In this path the socket is not opened here; the click only marks the onboarding as
            // shown, and OnboardingContent requests the permission afterwards.
            initScreenSharingOnboarding {
                screenSharingOnboarding.wasShown = true
            }
        }
    }

    // receive msgFromDevice from websocket for state playing
    private fun observeStateReceived() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectMessageFromOtherDevice() }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Every connected=true status seen while resumed sends the current content to the
                // device again.
                WebSocketClient.getConnectedStatus().filter { it }.collect {
                    mainViewModel.sendContentToDevice()
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                WebSocketClient.getConnectedStatus().filter { !it }.collect {
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                WebSocketClient.getConnectedStatus().filter { !it }.collect {
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only messages carrying a statePlaying value reach collectStatePlaying; null
                // messages and messages without a state are ignored.
                WebSocketClient.getStateReceiver().collect { message ->
                    // Check if you get data to message Received
                    message?.let {
                        // Try to fetch data StatePlaying to send it in snackBar this data is for chromecasts
                        if (it.statePlaying != null) {
                            collectStatePlaying(it.statePlaying)
                        }
                    }
                }
            }
        }
    }

    /**
     * The onboarding view is disposed with the activity lifecycle, like the other Compose
     * containers.
     */
    private fun initScreenSharingOnboarding(onClick: () -> Unit) {
        binding.screenSharingOnboarding.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycle),
            )
            setContent {
                OnboardingContent(onClick)
            }
        }
    }

    @Composable
    private fun OnboardingContent(onClick: () -> Unit) {
        // remember keeps the visibility across recompositions but not across activity recreation.
        var isVisibleState by remember { mutableStateOf(true) }
        screenSharingOnboarding.OnboardingScreen(
            visible = isVisibleState,
            onClick = {
                isVisibleState = false
                onClick()
            },
        )
        // Keyed on the flag: the first run with true does nothing, and the run after the click
        // sets it false requests the push permission once.
        LaunchedEffect(isVisibleState) {
            if (!isVisibleState) {
                requestNotificationPermission()
            }
        }
    }

    override fun onDestroy() {
        // Clear the stored player session, but only if there's no active playback in background
        if (!isChangingConfigurations && !mediaPlayerFacade.state.value.hasMedia) {
            playerSessionManager.clear()
            mediaPlayerFacade.updateSessionLaunchIntent(createLaunchIntent(this, false))
        }
        // runCatching absorbs the exception unregisterReceiver throws if the receiver is not
        // registered.
        runCatching { unregisterReceiver(screenStateReceiver) }
        super.onDestroy()
        PushManager.setMainActivity(null)
        dismissProgress()
        WebSocketClient.closeWebSocket()
    }

    /**
     * Read from the base config on each call; Router receives this as a function.
     */
    private fun getDeeplinkScheme(): String = configRepository.baseConfig.deeplinkScheme

    internal fun canShowMiniBar() = !isRadioScreenVisible && !isOverlayBlockingMini

    internal fun showProgress() = progressView.show()

    internal fun dismissProgress() = progressView.dismiss()

    data class DialogDataState(
        val titleResId: Int,
        val messageResId: Int,
        val imageResId: Int,
        val textSuccessButtonResId: Int,
        val actionSuccess: () -> Unit,
    )

    /**
     * Pausing needs an interactive screen that the receiver has not marked as locked, so pauses
     * caused by turning the screen off are left to screenStateReceiver.
     */
    private fun shouldPauseOnBackground(): Boolean {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isInteractive && !isScreenLocked
    }
}
