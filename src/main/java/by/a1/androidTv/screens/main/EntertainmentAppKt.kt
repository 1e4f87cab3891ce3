/*
 * Builds the TV app's root screen: a side menu that wraps the navigation host, then the player
 * overlay, channel number, clock, attention box, authorization dialog, snack bar, notification and
 * error dialogs, and the screen-sharing prompt. Several effects keep the shared menu controller in
 * step with navigation. They select the menu item for section-root routes, lock the menu during
 * authorization and close the mini player on most routes. The menu fades in only after the current
 * back stack entry has been current for a frame and its "KEY_SCREEN_READY" flag is true. A back
 * press sets a pending-fade key that keeps the menu hidden until the next entry is ready.
 * RequestFocus focuses a target only while the menu is hidden or collapsed, unless told otherwise.
 */
@file:JvmName("EntertainmentAppKt")

package by.a1.androidTv.screens.main

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.times
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.tv.material3.NavigationDrawerItemDefaults
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.newscreens.NotificationSnackBar
import by.a1.androidTv.newscreens.base.GlobalClock
import by.a1.androidTv.newscreens.base.ShowChannelNumber
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.base.attention.ui.AttentionBox
import by.a1.androidTv.newscreens.base.authorization.AuthorizationDialogData
import by.a1.androidTv.newscreens.dialogs.EmptyContentDialog
import by.a1.androidTv.newscreens.dialogs.notification.data.NotificationDialogData
import by.a1.androidTv.newscreens.dialogs.notification.ui.NotificationDialog
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.menu.NewMenu
import by.a1.androidTv.newscreens.player.NewPlayerScreen
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.player.state.PlayerUiState
import by.a1.androidTv.screens.base.views.AuthorizationDialog
import by.a1.androidTv.screens.base.views.ExitDialog
import by.a1.androidTv.screens.main.dialogs.ShowDialogForScreenSharingContent
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.helper.shouldNavigateBackToMenu
import by.a1.androidTv.screens.main.navigation.ui.EntertainmentNavHost
import by.a1.androidTv.screens.main.tooltip.AppTooltipHost
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.tvClickable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch

/**
 * Splits on '/' and takes the second piece, dropping any query. "/main/x?a=1" gives "main",
 * "page/42?tab=1" gives "42", and a string with no '/' gives null.
 */
fun String.extractSegmentBeforeQuery(): String? {
    return split('/').getOrNull(1)?.substringBefore('?')
}

/**
 * Takes all data and callbacks from the caller. Local state here covers only reload bookkeeping,
 * shell fading and the back-press gate.
 */
@Composable
fun EntertainmentApp(
    navController: NavHostController,
    startDestination: String?,
    mainPageForceReloadKey: Int,
    channelsInputFormat: String?,
    viewModel: NewMainAndroidTvViewModel,
    newPlayerViewModel: NewPlayerViewModel,
    newPlayerUiState: PlayerUiState,
    menuItems: List<PageMenuItem>,
    channelInputNumber: String,
    globalNotificationUi: GlobalNotificationUi?,
    attentionBoxData: AttentionBoxData?,
    authorizationDialogData: AuthorizationDialogData?,
    notificationDialogData: NotificationDialogData?,
    hideAttentionBox: () -> Unit,
    hideAuthorizationDialog: () -> Unit,
    setNotificationDialogShowStatus: () -> Unit,
    onClickNotificationDialogAcceptButton: () -> Unit,
    onDismissNotificationDialog: () -> Unit,
    focusRequesterWidth: Float,
    showErrorDialog: MutableState<Boolean>,
    isClockEnabled: Boolean,
    channelNumber: Int?,
) {
    val entry = navController.currentBackStackEntryAsState()
    val menuExpandedAfterSpaceLockState = remember { mutableStateOf(false) }
    // rememberSaveable keeps this across recreation, so each incoming reload key value is applied
    // at most once by the main page.
    var handledMainPageForceReloadKey by rememberSaveable { mutableIntStateOf(0) }
    val isMainPageActive = entry.value?.destination?.route == EntertainmentRoute.Main.route
    // The main page applies a pending reload itself; other pages trigger it through the view model.
    val mainPageReloadKey =
        if (isMainPageActive && mainPageForceReloadKey > handledMainPageForceReloadKey) {
            // Example: key 3 and handled 2 with Main current pass 3 as tabIndex. Once the nav host
            // reports it handled, handled becomes 3 and this falls back to 0.
            mainPageForceReloadKey
        } else {
            0
        }
    val router = LocalRouter.current
    val menuUiController = LocalMenuUiController.current
    val menuState by menuUiController.uiState.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()
    // Gate for back presses: compareAndSet lets only one press through until the branch that took
    // it releases the flag.
    val isLeftExtraEvent = remember {
        AtomicBoolean(false)
    }
    val miniPlayerBounds by newPlayerViewModel.miniPlayerBounds.collectAsState()

    // Off the main page a pending key reloads through the view model instead. The handled key is
    // not updated here, so the main page still applies the same key when it becomes current.
    LaunchedEffect(mainPageForceReloadKey, isMainPageActive) {
        if (!isMainPageActive && mainPageForceReloadKey > handledMainPageForceReloadKey) {
            viewModel.forceReloadPage(null)
        }
    }

    // While the fullscreen player is visible, the back click modifier below is not attached at
    // all.
    val isBackHandlingEnabled = !(newPlayerUiState.isVisible && newPlayerUiState.mode == PlayerMode.Fullscreen)
    val scaledMenuStartPadding = scale(NewDimens.menuStartPadding)
    val menuItemSpacing = NewDimens.menuItemSpacing
    val menuContentPadding = PaddingValues(start = NewDimens.menuStartPadding, end = NewDimens.menuEndPadding)
    val isMenuExpanded = menuState.mode == MenuMode.EXPANDED
    // Width of the collapsed menu. The nav host also receives it as its top padding, so content
    // layout does not depend on the menu's expanded state.
    val collapsedMenuWidth = 2 * menuItemSpacing + scaledMenuStartPadding
    val menuWidth = if (isMenuExpanded) {
        scale(NavigationDrawerItemDefaults.ExpandedDrawerItemWidth)
    } else {
        collapsedMenuWidth
    }

    val currentBackStackEntry = entry.value
    val currentRoute = currentBackStackEntry?.destination?.route.orEmpty()
    // The identity hash makes a new entry for the same route produce a new key. That resets
    // readyEntryKey, because its remember is keyed on this value.
    val currentEntryKey = remember(currentBackStackEntry) {
        "${System.identityHashCode(currentBackStackEntry)}:$currentRoute"
    }
    // Stays null for the first frame of each entry, which keeps the shell at alpha 0 until the
    // effect below sets it.
    var readyEntryKey by remember(currentEntryKey) { mutableStateOf<String?>(null) }
    val screenReadyFlow = remember(currentBackStackEntry) {
        // Defaults to true, so a screen that never writes the flag counts as ready.
        currentBackStackEntry?.savedStateHandle?.getStateFlow("KEY_SCREEN_READY", true)
    }
    // Without a back stack entry there is no flag, and the screen is treated as ready.
    val screenReady by screenReadyFlow?.collectAsStateWithLifecycle() ?: remember { mutableStateOf(true) }
    var pendingBackFadeFromEntryKey by remember { mutableStateOf<String?>(null) }
    // All three must hold. There must be no back navigation waiting to settle, the entry must have
    // passed its first frame, and the screen must not have cleared its ready flag.
    val isMainPageScreenReady =
        pendingBackFadeFromEntryKey == null && readyEntryKey == currentEntryKey && screenReady
    // Hiding snaps to 0 at once so the old content never shows partly faded, while showing fades
    // in over 80 ms.
    val shellAlpha by animateFloatAsState(
        targetValue = if (isMainPageScreenReady) {
            1f
        } else {
            0f
        },
        animationSpec = if (isMainPageScreenReady) {
            tween(durationMillis = 80)
        } else {
            snap()
        },
        label = "shellAlpha",
    )

    // Restarts for each new entry. After one frame it marks the entry as ready. If the screen had
    // left its flag false, it forces the flag back to true one frame later.
    LaunchedEffect(currentEntryKey) {
        awaitFrame()
        readyEntryKey = currentEntryKey
        if (currentBackStackEntry?.savedStateHandle?.get<Boolean>("KEY_SCREEN_READY") == false) {
            awaitFrame()
            currentBackStackEntry.savedStateHandle["KEY_SCREEN_READY"] = true
        }
    }

    // Clears the pending fade only after a different entry is current and ready. If back
    // navigation stays on the same entry, the shell stays hidden until the key changes.
    LaunchedEffect(pendingBackFadeFromEntryKey, currentEntryKey, readyEntryKey, screenReady) {
        val pendingKey = pendingBackFadeFromEntryKey ?: return@LaunchedEffect
        if (currentEntryKey != pendingKey && readyEntryKey == currentEntryKey && screenReady) {
            pendingBackFadeFromEntryKey = null
        }
    }

    // The mini player is closed whenever the route is non-empty and does not contain "tv_x". This
    // check reruns on route, player state and mini player bounds changes.
    LaunchedEffect(currentRoute, newPlayerUiState.isVisible, newPlayerUiState.mode, miniPlayerBounds) {
        if (currentRoute.isEmpty()) {
            return@LaunchedEffect
        }
        if (currentRoute.contains("tv_x")) {
            return@LaunchedEffect
        }
        if (newPlayerUiState.isVisible && newPlayerUiState.mode == PlayerMode.Mini) {
            newPlayerViewModel.closePlayer()
        }
    }

    // While authorization is shown, the menu is hidden and locked. The back handler and the
    // key-swallowing overlay below both check that lock.
    LaunchedEffect(authorizationDialogData) {
        if (authorizationDialogData != null) {
            menuUiController.hide()
            menuUiController.setLocked(true)
        } else {
            menuUiController.setLocked(false)
        }
    }

    // Skipped under the fullscreen player. Otherwise, for entries flagged "section_root", this
    // collapses the menu and selects the item that matches the route.
    LaunchedEffect(currentBackStackEntry, newPlayerUiState.isVisible, newPlayerUiState.mode, menuItems) {
        if (newPlayerUiState.isVisible && newPlayerUiState.mode == PlayerMode.Fullscreen) {
            return@LaunchedEffect
        }
        val isSectionRoot = currentBackStackEntry?.savedStateHandle?.get<Boolean>("section_root") == true
        if (isSectionRoot) {
            menuUiController.setExpanded(false)
            when (currentRoute) {
                EntertainmentRoute.BuiltInAccount.route -> menuUiController.selectBySlug("slug_account")
                EntertainmentRoute.BuiltInSettings.route -> menuUiController.selectBySlug("slug_settings_page")
                EntertainmentRoute.Tv.route -> menuUiController.selectBySlug("tv-x")
                else -> {
                    val pageId = currentBackStackEntry?.arguments?.getString("pageId")
                    val index = if (pageId == null) {
                        if (currentRoute == EntertainmentRoute.Main.route) {
                            // Example: on the Main route with no pageId, the first item marked
                            // isMain is selected. If none is marked, this gives -1 and nothing is
                            // selected.
                            menuItems.indexOfFirst { it.isMain }
                        } else {
                            -1
                        }
                    } else {
                        menuItems.indexOfFirst { it.id == pageId }
                    }
                    // A pageId not found in menuItems leaves the current selection unchanged.
                    if (index >= 0) {
                        menuUiController.selectIndex(index)
                    }
                }
            }
        }
    }

    AppTooltipHost(modifier = Modifier.fillMaxSize()) {
        // The interaction source is remembered only in this branch, so it is dropped and recreated
        // when back handling is turned off and on.
        val backClickModifier = if (isBackHandlingEnabled) {
            val interactionSource = remember { MutableInteractionSource() }
            Modifier.tvClickable(
                TvClickDirection.Back,
                onClick = {
                    if (menuState.isLocked) {
                        // A locked menu ignores back entirely, and the gate is never taken.
                        return@tvClickable
                    }
                    // Ignores repeated back presses until the current one is handled.
                    if (isLeftExtraEvent.compareAndSet(false, true)) {
                        // Back with the expanded menu opens the exit dialog. The gate is released
                        // in a launched coroutine, which runs no earlier than the next dispatch,
                        // so a repeated press in the same pass is dropped.
                        if (menuState.mode == MenuMode.EXPANDED) {
                            menuExpandedAfterSpaceLockState.value = true
                            coroutineScope.launch {
                                isLeftExtraEvent.set(false)
                            }
                        } else if (shouldNavigateBackToMenu(navController.currentBackStackEntry, menuUiController)) {
                            // The helper decides this case. The menu collapses and takes focus
                            // instead of popping the back stack, and the gate is released at once.
                            menuUiController.setExpanded(false)
                            menuUiController.requestFocus()
                            isLeftExtraEvent.set(false)
                        } else {
                            // Recorded before navigating so the shell drops to alpha 0 immediately
                            // and stays hidden until the destination is ready.
                            pendingBackFadeFromEntryKey = currentEntryKey
                            coroutineScope.launch {
                                try {
                                    // The finally block releases the gate even if navigation
                                    // throws, so back presses are never blocked for good.
                                    router.back(navController, menuUiController)
                                } finally {
                                    isLeftExtraEvent.set(false)
                                }
                            }
                        }
                    }
                },
                onLongClick = null,
                interactionSource = interactionSource,
            )
        } else {
            Modifier
        }
        Box(modifier = Modifier.fillMaxSize().then(backClickModifier)) {
            // The menu fades with the shell, and the nav host is its content.
            NewMenu(
                Modifier.testTag("menu").alpha(shellAlpha),
                menuWidth,
                scaledMenuStartPadding,
                menuContentPadding,
                isMenuExpanded,
                menuItems,
                entry,
                viewModel.isAuthorized,
                viewModel,
            ) {
                // tabIndex carries the reload key: 0 means no reload. The handled callback stores
                // the key that was applied, which drops mainPageReloadKey back to 0.
                EntertainmentNavHost(
                    topPadding = collapsedMenuWidth,
                    mainRoute = menuItems.firstOrNull { it.isMain }?.id,
                    tabIndex = mainPageReloadKey,
                    startRoute = startDestination,
                    navController = navController,
                    isFullScreen = menuState.mode == MenuMode.HIDDEN,
                    onMainPageForceReloadHandled = { handledMainPageForceReloadKey = mainPageReloadKey },
                    onSubscriptionConnected = { viewModel.forceReloadPage(it) },
                )
            }

            // Swallows key events while the menu is locked.
            if (menuState.isLocked) {
                // Takes focus and consumes every key event, so nothing below reacts while the menu
                // is locked.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .focusable()
                        .onKeyEvent { true },
                )
            }

            // The menu controller counts the mini player as active only when it is visible, in
            // Mini mode and has known bounds.
            LaunchedEffect(newPlayerUiState.isVisible, newPlayerUiState.mode, miniPlayerBounds) {
                menuUiController.setMiniPlayerActive(
                    newPlayerUiState.isVisible &&
                        newPlayerUiState.mode == PlayerMode.Mini &&
                        miniPlayerBounds != null,
                )
            }

            if (newPlayerUiState.isVisible) {
                Box(modifier = Modifier.fillMaxSize()) {
                    NewPlayerScreen(
                        newPlayerViewModel,
                        {
                            // The flag is written to the current entry's saved state before the
                            // player closes, so the screen under it can see that the player was
                            // closed.
                            navController.currentBackStackEntry?.savedStateHandle?.set("player_closed_callback", true)
                            newPlayerViewModel.closePlayer()
                        },
                        miniPlayerBounds,
                        miniPlayerBounds != null,
                        newPlayerUiState.mode == PlayerMode.Fullscreen,
                    )
                    // Dims the mini player while the menu is expanded over it.
                    if (newPlayerUiState.mode == PlayerMode.Mini &&
                        menuState.mode == MenuMode.EXPANDED &&
                        miniPlayerBounds != null
                    ) {
                        // Full-size layout that places a box the size of the mini player at the
                        // player's offset. The box covers the player with a 30% black overlay.
                        miniPlayerBounds?.let { bounds ->
                            Box(
                                modifier = Modifier
                                    .layout { measurable, constraints ->
                                        val placeable = measurable.measure(constraints)
                                        layout(constraints.maxWidth, constraints.maxHeight) {
                                            placeable.place(bounds.offsetX.roundToPx(), bounds.offsetY.roundToPx())
                                        }
                                    }
                                    .size(bounds.width, bounds.height)
                                    .background(Color.Black.copy(alpha = 0.3f)),
                            )
                        }
                    }
                }
            }

            // Always composed here. What it shows comes from channelInputNumber.
            ShowChannelNumber(channelInputNumber, false)

            // The clock also hides while a channel number is being typed, while the player is
            // visible, and on any route containing "tv_x", "search" or "built_in".
            val isClockVisible = isClockEnabled &&
                channelInputNumber.isEmpty() &&
                !newPlayerUiState.isVisible &&
                !currentRoute.contains("tv_x") &&
                !currentRoute.contains("search") &&
                !currentRoute.contains("built_in")
            if (isClockVisible) {
                GlobalClock()
            }

            // Each button hides the box first, then runs the matching action from the data.
            attentionBoxData?.let { data ->
                AttentionBox(
                    needAutoStartFocusRequest = data.needAutoFocus,
                    title = data.description,
                    imageResId = data.imageRes,
                    accessButtonText = data.accessButtonText,
                    closeButtonText = data.closeButtonText,
                    clickAccessButton = {
                        hideAttentionBox()
                        data.actions.onAccess()
                    },
                    clickCloseButton = {
                        hideAttentionBox()
                        data.actions.onClose()
                    },
                    clickBack = {
                        hideAttentionBox()
                        data.actions.onBack()
                    },
                )
            }

            // Both outcomes clear the dialog data before running the action. That clearing also
            // unlocks the menu through the authorization effect above.
            authorizationDialogData?.let { data ->
                AuthorizationDialog(
                    data.applyBackground,
                    {
                        hideAuthorizationDialog()
                        data.actions.onSignedIn()
                    },
                    {
                        hideAuthorizationDialog()
                        data.actions.onDismiss()
                    },
                    dismissOnClickOutside = false,
                    showWelcomePage = data.showWelcomePage,
                )
            }

            // Hiding the snack bar clears the global notifications in the view model.
            NotificationSnackBar(
                globalNotificationUi,
                channelNumber,
                hide = viewModel::clearGlobalNotifications,
            )
        }
    }

    // Drawn outside the tooltip host, above the whole shell. Its error callback raises the shared
    // error dialog flag.
    if (notificationDialogData != null) {
        NotificationDialog(
            router,
            { showErrorDialog.value = true },
            focusRequesterWidth,
            viewModel.isAuthorized,
            notificationDialogData,
            setNotificationDialogShowStatus,
            onClickNotificationDialogAcceptButton,
            onDismissNotificationDialog,
        )
    }

    if (showErrorDialog.value) {
        EmptyContentDialog(
            { showErrorDialog.value = false },
            { showErrorDialog.value = false },
        )
    }

    // Opened by the back handler when the menu is expanded. The dialog receives the state itself.
    if (menuExpandedAfterSpaceLockState.value) {
        ExitDialog(menuExpandedAfterSpaceLockState)
    }

    // Content that a device of the account sends asks to be played here.
    val screenSharingMessage by viewModel.screenSharingDialogState.collectAsStateWithLifecycle()
    // A new message gets a fresh shown-state, and confirming launches the player with the message
    // title.
    screenSharingMessage?.let { message ->
        val shownScreenSharingMessage = remember(message) { mutableStateOf(true) }
        ShowDialogForScreenSharingContent(true, message, viewModel, newPlayerViewModel, shownScreenSharingMessage) {
            router.launchPlayer(it, title = message.title)
        }
    }
}

/**
 * Requests focus after two frames, but only while the menu is hidden or collapsed, or at any time
 * if allowExpandedMenu is true. The extra keys restart the check.
 */
@Composable
fun RequestFocus(
    focusRequester: FocusRequester,
    enabled: Boolean = true,
    once: Boolean = true,
    allowExpandedMenu: Boolean = false,
    vararg keys: Any?,
    extend: () -> Unit = {},
) {
    val menuUiState by LocalMenuUiController.current.uiState.collectAsStateWithLifecycle()
    var hasRequestedFocus by remember { mutableStateOf(false) }
    // Spreading the keys into the effect means a change to any of them retries the request.
    LaunchedEffect(menuUiState.mode, enabled, allowExpandedMenu, *keys) {
        if (!enabled) {
            return@LaunchedEffect
        }
        val canRequestFocus = allowExpandedMenu ||
            menuUiState.mode == MenuMode.HIDDEN ||
            menuUiState.mode == MenuMode.COLLAPSED
        // With once set, focus is requested a single time for as long as this stays composed.
        // Otherwise every qualifying restart requests it again.
        if (canRequestFocus && !(once && hasRequestedFocus)) {
            // Waits two frames so the target is laid out before focusing it.
            repeat(2) {
                awaitFrame()
            }
            // The extend callback runs only after a focus request was made, never when the request
            // is skipped.
            focusRequester.requestFocus()
            extend()
            hasRequestedFocus = true
        }
        if (!canRequestFocus && !once) {
            hasRequestedFocus = false
        }
    }
}
