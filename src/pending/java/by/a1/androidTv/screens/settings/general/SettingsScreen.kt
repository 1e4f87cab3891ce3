/*
 * Builds a TV settings screen with a list of sections on the left and, through SettingsPages, the
 * selected section's content on the right. D-pad keys move a highlighted index in the list. The
 * shown page follows the highlight after a 1.5 second pause, or at once on Enter. Pressing Enter
 * on the about-app entry ten times while the stored developer preference is off turns on developer
 * mode, which adds a DEV_MODE entry and shows a snackbar. While needShowToast is true, the row's
 * key handling is skipped and the restart overlay and snackbar take over; confirming clears the
 * flag and asks the view model to restart.
 */
package by.a1.androidTv.screens.settings.general

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.state.isHidden
import by.a1.common.composable.CustomSnackbarHost
import by.a1.common.composable.Dimens
import by.a1.common.composable.RestartAppSnackbar
import by.a1.common.composable.RestartBlockingOverlay
import by.a1.common.utils.runIf
import by.a1.androidTv.screens.base.outlineShadow

@Composable
fun SettingsScreen(
    menuState: MutableState<MenuUiState>,
    rootNavController: NavHostController,
    needShowToast: MutableState<Boolean>
) {
    val viewModel: SettingsScreenViewModel = viewModel { SettingsScreenViewModel() }
    val settingsScreenNavController: NavHostController = rememberNavController()
    val visibilityDeveloperMode by viewModel.visibilityDeveloperMode.collectAsStateWithLifecycle()

    // derivedStateOf tracks the read of visibilityDeveloperMode, so the list is rebuilt when
    // developer mode changes even though remember has no keys. With developer mode on it holds
    // five entries; with it off, four.
    val pages = remember {
        derivedStateOf {
            listOfNotNull(
                SettingsScreens.FEEDBACK,
                SettingsScreens.DOCUMENTS,
                SettingsScreens.OTHER,
                SettingsScreens.ABOUT_APP,
                SettingsScreens.DEV_MODE.takeIf { visibilityDeveloperMode }
            )
        }
    }
    // ABOUT_APP is always the fourth entry, so this is 3 whether or not DEV_MODE is appended.
    val indexOfAboutApp = pages.value.indexOfFirst { it.route == SettingsScreens.ABOUT_APP.route }
    val listItemFocusRequester = remember { FocusRequester() }
    val pageFocusRequester = remember { FocusRequester() }
    // selectedPageIndex is the page shown on the right and listFocusedPage is the highlighted row.
    // Both are saveable, so they survive recreation, and they differ while a delayed selection is
    // pending.
    var selectedPageIndex by rememberSaveable { mutableIntStateOf(0) }
    var listFocusedPage by rememberSaveable { mutableIntStateOf(0) }
    var listFocused by remember { mutableStateOf(false) }
    val goToPages = remember { mutableStateOf(false) }
    // Holds the pending delayed selection so that Enter or further list movement can cancel it
    // before it overwrites selectedPageIndex.
    var setPageJob by remember { mutableStateOf<Job?>(null) }

    var developerCounter by remember { mutableIntStateOf(0) }
    var snackbarVisibilityState by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val toastMessage = stringResource(R.string.dev_mode_enable_toast)

    var focusAnimationInteractive by remember { mutableStateOf(false) }
    val isUserSelectRestart = remember { mutableStateOf(false) }

    // Key listening on the list is turned off while the about-app page is shown, since this flag
    // is passed as isListenKeyEvents below.
    LaunchedEffect(selectedPageIndex) {
        focusAnimationInteractive = selectedPageIndex != indexOfAboutApp
    }

    // The counter only grows while the stored preference is off. Reaching 10 sets both the live
    // flag and the preference, so later Enters stop counting. The counter is then reset to 0.
    LaunchedEffect(developerCounter) {
        if (developerCounter == 10) {
            with(viewModel) {
                setVisibilityDeveloperMode(true)
                setVisibleDevModePreference(true)
            }

            snackbarVisibilityState = true
            developerCounter = 0
        }
    }

    // showSnackbar suspends until the snackbar is dismissed. Resetting the flag afterwards lets a
    // later activation change the key again and rerun this effect.
    LaunchedEffect(snackbarVisibilityState) {
        if (snackbarVisibilityState) {
            snackbarHostState.showSnackbar(toastMessage)
            snackbarVisibilityState = false
        }
    }

    RestartBlockingOverlay(needShowToast.value)

    Row(
        modifier = Modifier
            .padding(start = Dimens.dimen24dp, top = Dimens.dimen24dp, end = Dimens.dimen24dp)
            .fillMaxSize()
            .runIf(!needShowToast.value) {
                onKeyEvent(
                    onRight = {
                        goToPages.value = true
                        true
                    },
                    onLeft = {
                        menuState.value = MenuUiState.Expanded()
                        true
                    }
                )
            },
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
        verticalAlignment = Alignment.Top
    ) {
        val navigationList = Modifier
            .padding(bottom = Dimens.dimen24dp)
            .fillMaxWidth(.25f)
            .fillMaxHeight()
            .outlineShadow()
            .padding(vertical = Dimens.dimen8dp)
            .focusRequester(listItemFocusRequester)
            .onFocusChanged { listFocused = it.hasFocus }

        // At the first row this returns false, so the Up key is reported as unhandled rather than
        // consumed.
        val onUpHandler = {
            if (listFocusedPage > 0) {
                listFocusedPage--
                true
            } else {
                false
            }
        }
        // Stops at lastIndex but always reports the key as handled, so Down never leaves the list.
        val onDownHandler = {
            if (listFocusedPage < pages.value.lastIndex) listFocusedPage++
            true
        }
        // Enter cancels any pending delayed selection and selects the highlighted row immediately.
        val onEnterHandler = {
            setPageJob?.cancel()
            selectedPageIndex = listFocusedPage
            if (viewModel.getVisibleDevModePreference().not() && selectedPageIndex == indexOfAboutApp) developerCounter++

            true
        }

        val focusListModifier = navigationList.onKeyEvent(
            onUp = onUpHandler,
            onDown = onDownHandler,
            onEnter = onEnterHandler,
            isListenKeyEvents = focusAnimationInteractive
        ).focusable()

        LazyColumn(modifier = focusListModifier) {
            // Each entry is its own key, so the list must not contain the same entry twice. Only
            // the highlighted row gets a gradient, and only while the list has focus; the selected
            // row and all other rows are drawn transparent.
            itemsIndexed(pages.value, key = { _, item -> item }, itemContent = { index, item ->
                val gradient = if (listFocusedPage == index && listFocused) {
                    listOf(
                        colorResource(R.color.active_gradient_first_v3),
                        colorResource(R.color.active_gradient_second_v3)
                    )
                } else if (selectedPageIndex == index) {
                    listOf(Color.Transparent, Color.Transparent)
                } else {
                    listOf(Color.Transparent, Color.Transparent)
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(gradient), RoundedCornerShape(Dimens.dimen4dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = Dimens.dimen8dp, vertical = Dimens.dimen6dp),
                        text = item.getScreenName(),
                        color = colorResource(R.color.white_v3)
                    )
                }
            })
        }

        // SettingsPages receives the shared pages state, the shown index and goToPages. It also
        // gets the list's focus requester so it can hand focus back, and it sets
        // isUserSelectRestart through user.
        SettingsPages(
            pageList = pages,
            currentPageIndex = selectedPageIndex,
            onChangePage = pageFocusRequester,
            onFocusChange = goToPages,
            listPageFocusRequester = listItemFocusRequester,
            settingsScreenNavController = settingsScreenNavController,
            rootNavController = rootNavController,
            isRestartVisibleState = needShowToast,
            user = isUserSelectRestart
        )
    }

    // Debounces selection. Every change of highlight or list focus restarts this effect and
    // cancels the previous job. For example, moving from row 0 to row 2 within 1.5 seconds selects
    // only row 2, and only if the list is still focused and row 2 is not already selected.
    LaunchedEffect(listFocusedPage, listFocused) {
        setPageJob?.cancel()

        if (listFocused && selectedPageIndex != listFocusedPage) {
            setPageJob = launch {
                delay(1500L)
                if (listFocused && selectedPageIndex != listFocusedPage) selectedPageIndex = listFocusedPage
            }
        }
    }

    // Gives the list focus when the menu is hidden and the first page is selected. The effect
    // reruns whenever the page list or the menu state changes.
    LaunchedEffect(pages.value, menuState.value) {
        if (menuState.isHidden() && selectedPageIndex == 0) listItemFocusRequester.requestFocus()
    }

    CustomSnackbarHost(
        snackbarHostState = snackbarHostState,
        color = colorResource(R.color.notification_without_alpha_v3),
        textAlign = TextAlign.Center
    )

    // The snackbar shows while a restart is pending. isAvailable comes from the flag SettingsPages
    // sets through user.
    RestartAppSnackbar(
        show = needShowToast.value,
        isAvailable = isUserSelectRestart.value,
        customPadding = Dimens.dimen20dp,
        backHandler = {
            needShowToast.value = false
            viewModel.restartApp()
        }
    )
}
