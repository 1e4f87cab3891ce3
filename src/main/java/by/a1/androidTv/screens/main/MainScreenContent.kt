package by.a1.androidTv.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.main.Router
import by.a1.androidTv.main.rememberMenuUiController
import by.a1.androidTv.newscreens.helper.image.LocalImageLoader
import by.a1.androidTv.newscreens.splash.HandleErrorView
import by.a1.androidTv.newscreens.splash.SplashScreen
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.common.performance.PerfStatus
import by.a1.datastore.repository.AppPreferences
import coil3.SingletonImageLoader
import toothpick.ktp.KTP

/**
 * Root content of [MainActivity]. While the start-up pipeline runs (SSL check, configs, update
 * check, auto-login, menu pages) it shows the splash screen or its error view; then the app with
 * the side menu, the navigation graph and the player, under the router and the menu controller
 * that the screens read.
 */
fun mainScreenContent(activity: MainActivity): @Composable () -> Unit = {
    val configuration = LocalConfiguration.current
    AppRoot(configuration.screenWidthDp.toFloat(), configuration.screenHeightDp.toFloat()) {
        CompositionLocalProvider(
            LocalActivity provides activity,
            LocalImageLoader provides SingletonImageLoader.get(activity),
        ) {
            MainScreen(activity, activity.mainViewModel)
        }
    }
}

@Composable
private fun MainScreen(activity: MainActivity, viewModel: NewMainAndroidTvViewModel) {
    val state by viewModel.mainScreenState.collectAsStateWithLifecycle()
    val exitDialogState = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        viewModel.subscribeOfflineMode()
        viewModel.observeAuthStateSignInRequired()
        viewModel.checkNeedShowTooltip()
        viewModel.checkForSSLError()
    }

    if (state.errorScreenState != null) {
        HandleErrorView(state.errorScreenState, viewModel, exitDialogState)
        return
    }
    if (state.splashScreenState != SplashScreenState.WithoutSplash) {
        SplashScreen(state.splashScreenState, viewModel::onAppUpdateDialogButtonClick)
        return
    }
    // The cold-start trace ends when the home screen first shows; later calls do nothing.
    LaunchedEffect(Unit) { activity.finishStartupTrace(PerfStatus.OK) }
    // A signed-in account's popup notification shows once the home screen is there.
    LaunchedEffect(Unit) { viewModel.observeUserNotifications() }

    val navController = rememberNavController()
    val menuUiController = rememberMenuUiController(
        state.menuItems,
        state.startupMenuPageId,
        MenuMode.COLLAPSED,
        LastSelectedMenuPageSetter(viewModel),
    )
    val showErrorDialog = remember { mutableStateOf(false) }
    val scheme = stringResource(R.string.scheme_uri)
    val router = remember(navController, menuUiController) {
        Router(scheme, navController, menuUiController) { showErrorDialog.value = true }
    }
    val newPlayerViewModel = activity.newPlayerViewModelLazy.value
    val newPlayerUiState by newPlayerViewModel.uiState.collectAsState()
    val miniPlayerBounds = newPlayerViewModel.miniPlayerBounds.collectAsState()
    val channelInputNumber by viewModel.searchText.collectAsStateWithLifecycle()
    val globalNotification by viewModel.globalNotification.collectAsStateWithLifecycle()
    val attentionBoxData by viewModel.attentionBoxState.collectAsStateWithLifecycle()
    val authorizationDialogData by viewModel.authorizationDialogState.collectAsStateWithLifecycle()
    val notificationDialogData by viewModel.notificationDialogData.collectAsStateWithLifecycle()
    val isClockEnabled by remember {
        KTP.openRootScope().getInstance(AppPreferences::class.java).uiPreferences.showClock.flow
    }.collectAsStateWithLifecycle(false)
    val deepLink by viewModel.deepLinkState.collectAsStateWithLifecycle()

    LaunchedEffect(router) { bindGlobalChannelInput(activity, router, menuUiController) }
    LaunchedEffect(newPlayerUiState, miniPlayerBounds.value) {
        syncMenuWithPlayer(newPlayerUiState, menuUiController, miniPlayerBounds)
    }

    CompositionLocalProvider(
        LocalRouter provides router,
        LocalMenuUiController provides menuUiController,
    ) {
        EntertainmentApp(
            navController = navController,
            startDestination = state.startupRoute,
            mainPageForceReloadKey = state.mainPageForceReloadKey,
            channelsInputFormat = null,
            viewModel = viewModel,
            newPlayerViewModel = newPlayerViewModel,
            newPlayerUiState = newPlayerUiState,
            menuItems = state.menuItems,
            channelInputNumber = channelInputNumber,
            globalNotificationUi = globalNotification,
            attentionBoxData = attentionBoxData,
            authorizationDialogData = authorizationDialogData,
            notificationDialogData = notificationDialogData,
            hideAttentionBox = viewModel::dismissAttentionBox,
            hideAuthorizationDialog = viewModel::dismissAuthorizationDialog,
            setNotificationDialogShowStatus = viewModel::dismissNotificationDialog,
            onClickNotificationDialogAcceptButton = viewModel::onNotificationDialogClick,
            onDismissNotificationDialog = viewModel::markNotificationRead,
            focusRequesterWidth = LocalConfiguration.current.screenWidthDp.toFloat(),
            showErrorDialog = showErrorDialog,
            isClockEnabled = isClockEnabled,
            channelNumber = null,
        )
        // A deep link from the launching intent is opened once the router exists, then cleared.
        HandleContentDeeplink(
            router,
            deepLink,
            onHandled = { viewModel.deepLinkState.value = null },
            showErrorDialog = { showErrorDialog.value = true },
        )
    }
}
