/*
 * Shows the account section of the TV menu for an authorized user: a left column of section names
 * and, beside it, the content area built by AboutSystemPages; otherwise it shows the sign-in
 * screen. The column's focus and selection live in the caller's MutableIntState values, so they
 * outlive this composable, and are also passed to AboutSystemPages with the focus requesters and
 * the right-press flag. A focused entry becomes selected either at once on Enter or after 1.5 s of
 * resting focus. A sign-out event from the view model clears the favourite TV category on the
 * activity's view model.
 */
package by.a1.androidTv.screens.aboutSystem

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.menuCollapsedWidth
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.state.isHidden
import by.a1.androidTv.screens.signIn.SignInScreen
import by.a1.common.api.UserInfo
import by.a1.common.composable.Dimens

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AboutSystemPage(
    menuState: MutableState<MenuUiState>,
    rootNavController: NavHostController,
    focusedMenuIndex: MutableIntState,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuPages: List<Pages>,
) {
    // The initializer runs only when the ViewModelStoreOwner has no instance yet, so
    // recompositions reuse the same view model and its flows.
    val aboutSystemViewModel: AboutSystemAndroidTvViewModel = viewModel { AboutSystemAndroidTvViewModel() }
    val userInfo by aboutSystemViewModel.profileInfo.collectAsState()
    // Keyed on both the current authorization result and the collected profile, so a new profile
    // emission or a changed authorization result recomputes the flag.
    val isUserAuthorized =
        remember(UserInfo.isAuthorized(), userInfo) { UserInfo.isAuthorized() }
    val loadingState by aboutSystemViewModel.loadingState.collectAsState()

    // The dialog is drawn on top of whichever branch below is active.
    if (loadingState) {
        LoadingDialog()
    }
    val activity = LocalActivity.current
    val viewModel = activity.viewModel
    // Keyed on Unit, so the collection starts once and runs while this composable stays in
    // composition; each sign-out event triggers one removal.
    LaunchedEffect(Unit) {
        aboutSystemViewModel.eventSignOut.collect {
            viewModel.removeFavoriteTvCategory()
        }
    }

    // The sign-in branch is taken whenever the user is not authorized or loading is still in
    // progress.
    if (isUserAuthorized && !loadingState) {
        val pagesNavController = rememberNavController()
        val isSecureShown by aboutSystemViewModel.isSecureShown.collectAsState()

        // Rebuilt whenever isSecureShown changes, giving four entries without SECURITY or five
        // with it.
        val availablePages = remember(isSecureShown) {
            derivedStateOf {
                listOfNotNull(
                    AboutSystemScreens.PERSONAL_DATA,
                    AboutSystemScreens.SUBSCRIPTIONS,
                    if (isSecureShown) AboutSystemScreens.SECURITY else null,
                    AboutSystemScreens.PROMO_CODE,
                    AboutSystemScreens.STATISTICS
                )
            }
        }

        val pagesFocusRequester = remember { FocusRequester() }
        val menuFocusRequester = remember { FocusRequester() }

        val isMenuFocused = remember { mutableStateOf(false) }
        val isRightPressed = remember { mutableStateOf(false) }
        // Holds the pending delayed-selection coroutine so that Enter and the timeout effect can
        // cancel it before starting anew.
        val selectJob = remember { mutableStateOf<Job?>(null) }

        // Keeps the selected index inside the list after it shrinks: with five entries and index 4
        // selected, hiding SECURITY leaves lastIndex 3, so the selection resets to 0. The focused
        // index is not adjusted here.
        LaunchedEffect(availablePages.value) {
            if (selectedAboutSystemPageIndex.intValue > availablePages.value.lastIndex) {
                selectedAboutSystemPageIndex.intValue = 0
            }
        }

        // Right only raises a flag handed to AboutSystemPages; left expands the main menu.
        Row(
            modifier = Modifier
                .padding(start = menuCollapsedWidth + Dimens.dimen24dp, end = Dimens.dimen24dp)
                .fillMaxSize()
                .onKeyEvent(
                    onDpadRight = {
                        isRightPressed.value = true
                        true
                    },
                    onDpadLeft = {
                        menuState.value = MenuUiState.Expanded()
                        true
                    },
                ),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
            verticalAlignment = Alignment.Top
        ) {
            LazyColumn(
                modifier = Modifier
                    .padding(vertical = Dimens.dimen24dp)
                    .fillMaxWidth(0.25f)
                    .fillMaxHeight()
                    .outlineShadow()
                    .padding(vertical = Dimens.dimen8dp)
                    .focusRequester(menuFocusRequester)
                    .onFocusChanged {
                        // hasFocus is true when the column or any descendant holds focus, which
                        // drives both the row highlight and the timeout selection below.
                        isMenuFocused.value = it.hasFocus
                    }
                    .onKeyEvent(
                        onDpadUp = {
                            if (focusedAboutSystemPageIndex.intValue > 0) {
                                focusedAboutSystemPageIndex.intValue -= 1
                                // At the first entry up is reported as unhandled instead of
                                // consumed.
                                true
                            } else false
                        },
                        onDpadDown = {
                            if (focusedAboutSystemPageIndex.intValue < availablePages.value.lastIndex) {
                                // Down is consumed even on the last entry, so the index never
                                // passes lastIndex.
                                focusedAboutSystemPageIndex.intValue += 1
                            }
                            true
                        },
                        onDpadEnter = {
                            selectJob.value?.cancel()
                            selectedAboutSystemPageIndex.intValue = focusedAboutSystemPageIndex.intValue
                            true
                        }
                    )
                    .focusable(),
            ) {
                // Entries are keyed by the enum value itself, so keys stay stable when SECURITY is
                // added or removed.
                itemsIndexed(
                    items = availablePages.value,
                    key = { _, item -> item }
                ) { index, item ->
                    val isFocused = focusedAboutSystemPageIndex.intValue == index && isMenuFocused.value
                    val isSelected = selectedAboutSystemPageIndex.intValue == index
                    val gradient = when {
                        isFocused -> listOf(
                            colorResource(R.color.active_gradient_first_v3),
                            colorResource(R.color.active_gradient_second_v3)
                        )
                        // Only the focused entry gets a gradient; the selected and all other
                        // entries both stay transparent.
                        isSelected -> listOf(Color.Transparent, Color.Transparent)
                        else -> listOf(Color.Transparent, Color.Transparent)
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                brush = Brush.verticalGradient(gradient),
                                shape = RoundedCornerShape(Dimens.dimen4dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = item.getScreenName(),
                            modifier = Modifier.padding(horizontal = Dimens.dimen8dp, vertical = Dimens.dimen6dp),
                            color = colorResource(R.color.white_v3)
                        )
                    }
                }
            }

            // Receives the page list, both indexes, the focus requesters, the right-press flag and
            // both navigation controllers, so this screen and the pages share the same state.
            AboutSystemPages(
                availablePages = availablePages,
                selectedAboutSystemPageIndex = selectedAboutSystemPageIndex,
                focusedAboutSystemPageIndex = focusedAboutSystemPageIndex,
                pagesFocusRequester = pagesFocusRequester,
                isRightPressed = isRightPressed,
                menuFocusRequester = menuFocusRequester,
                aboutSystemViewModel = aboutSystemViewModel,
                pagesNavController = pagesNavController,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPageId = currentMenuPageId,
                menuPages = menuPages,
                rootNavController = rootNavController,
            )
        }

        // === Выбор страницы по таймауту ===
        LaunchedEffect(focusedAboutSystemPageIndex.intValue, isMenuFocused.value) {
            // The effect restarts on every focus move or focus enter/leave, so the previous timer
            // is cancelled first.
            selectJob.value?.cancel()
            if (isMenuFocused.value && selectedAboutSystemPageIndex.intValue != focusedAboutSystemPageIndex.intValue) {
                // Launched in the effect's scope, so restarting the effect also cancels it.
                // Example: focus moves from entry 0 to 2 and rests; after 1500 ms entry 2 becomes
                // selected, while another down press within that time restarts the wait.
                selectJob.value = launch {
                    delay(1500)
                    // Checked again after the delay because focus may have left the column or
                    // Enter may have already selected the entry.
                    if (isMenuFocused.value && selectedAboutSystemPageIndex.intValue != focusedAboutSystemPageIndex.intValue) {
                        selectedAboutSystemPageIndex.intValue = focusedAboutSystemPageIndex.intValue
                    }
                }
            }
        }

        // === Фокус на список при возврате из меню ===
        LaunchedEffect(menuState.value) {
            // Focus goes back to the column only when the menu is hidden and the first entry is
            // selected.
            if (menuState.isHidden() && selectedAboutSystemPageIndex.intValue == 0) {
                menuFocusRequester.requestFocus()
            }
        }
    } else {
        // The current time in milliseconds is passed as the password argument.
        SignInScreen(
            isFromMenu = true,
            menuState = menuState,
            password = System.currentTimeMillis()
                .toString()
        )
    }
}
