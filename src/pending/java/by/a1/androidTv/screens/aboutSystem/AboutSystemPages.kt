/*
 * Hosts the about-system content pages in a nested navigation graph and keeps the shown page in
 * step with the selected index of the page list. Each route renders one screen, and all screens
 * share a remembered key modifier that sends focus back to the page list, plus a helper that moves
 * focus into the content when a shared flag is raised. An effect keyed by the selected index
 * navigates to the matching route and clears the back stack, so only one page stays in it. The
 * promo code screen also receives the selection and focus indices and the page list, so it can
 * change the selection itself.
 */
package by.a1.androidTv.screens.aboutSystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import by.a1.androidTv.screens.aboutSystem.personalData.PersonalDataScreen
import by.a1.androidTv.screens.aboutSystem.purchases.PurchasesScreen
import by.a1.androidTv.screens.aboutSystem.security.SecurityScreen
import by.a1.androidTv.screens.aboutSystem.statistics.StatisticsScreen
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.promoCode.PromoCodeScreen
import by.a1.androidTv.screens.subscriptions.aboutsystem.SubscriptionsScreen

/**
 * Before the first effect run an out-of-range selected index is tolerated, but after that the
 * index must be inside availablePages, because the later lookup indexes the list directly.
 */
@Composable
fun AboutSystemPages(
    availablePages: State<List<AboutSystemScreens>>,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    contentFocusRequester: FocusRequester,
    requestContentFocus: MutableState<Boolean>,
    pagesListFocusRequester: FocusRequester,
    vm: AboutSystemAndroidTvViewModel,
    navController: NavHostController,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuPages: List<Pages>,
    rootNavController: NavHostController,
) {
    // Plain remember, not saveable, so after recreation the first effect run again only marks
    // initialization and navigates only when the shown page differs from the selected one.
    var isInitialized by remember { mutableStateOf(false) }
    // Remembered with no keys, so every page gets the same modifier instance and the same
    // callback, which moves focus to the page list on a left move from the centered position.
    val contentPageModifier = remember {
        onKeyEvent(
            Modifier,
            onMoveLeftWhenCentered = {
                pagesListFocusRequester.requestFocus()
                true
            }
        )
    }

    // Keyed by the selected index, so changing the page creates a fresh state at 0, while
    // recreation on the same page restores it. For example, item 3 focused on statistics becomes 0
    // after selecting purchases.
    val focusedItemIndex = rememberSaveable(selectedAboutSystemPageIndex.value) { mutableIntStateOf(0) }
    // Uses the same key as the focused index, so the flag starts as false again for each newly
    // selected page; statistics and purchases share it.
    val onNavigateToAnotherScreen = rememberSaveable(selectedAboutSystemPageIndex.value) { mutableStateOf(false) }
    // Starts on personal data, so when another page is selected the first effect run navigates
    // away from it.
    NavHost(
        navController = navController,
        startDestination = AboutSystemScreens.PERSONAL_DATA.route,
    ) {
        composable(route = AboutSystemScreens.PERSONAL_DATA.route) {
            PersonalDataScreen(
                contentFocusRequester,
                { onContentNeedFocus(requestContentFocus, contentFocusRequester) },
                contentPageModifier,
                rootNavController,
                focusedMenuIndex,
                currentMenuPageId,
                menuPages,
                { vm.signOut() },
            )
        }
        composable(route = AboutSystemScreens.SUBSCRIPTIONS.route) {
            SubscriptionsScreen(
                contentPageModifier,
                contentFocusRequester = contentFocusRequester,
                onContentNeedFocus = { onContentNeedFocus(requestContentFocus, contentFocusRequester) }
            )

        }
        composable(route = AboutSystemScreens.SECURITY.route) {
            SecurityScreen(
                contentPageModifier,
                contentFocusRequester,
                { onContentNeedFocus(requestContentFocus, contentFocusRequester) },
            )

        }
        // The page list is read here as a snapshot of its current value.
        composable(route = AboutSystemScreens.PROMO_CODE.route) {
            PromoCodeScreen(
                contentPageModifier,
                contentFocusRequester,
                { onContentNeedFocus(requestContentFocus, contentFocusRequester) },
                focusedMenuIndex,
                currentMenuPageId,
                menuPages,
                selectedAboutSystemPageIndex,
                focusedAboutSystemPageIndex,
                availablePages.value,
                pagesListFocusRequester,
            )
        }
        // Receives the focus flag itself instead of the helper callback that the other pages get.
        composable(route = AboutSystemScreens.STATISTICS.route) {
            StatisticsScreen(
                contentFocusRequester,
                contentPageModifier,
                focusedItemIndex,
                onNavigateToAnotherScreen,
                requestContentFocus,
            )
        }
        composable(route = AboutSystemScreens.PURCHASES.route) {
            PurchasesScreen(
                contentFocusRequester,
                contentPageModifier,
                { onContentNeedFocus(requestContentFocus, contentFocusRequester) },
                focusedItemIndex,
                onNavigateToAnotherScreen,
            )

        }
    }



    // The first run marks the screen as initialized and shows the selected page if another is
    // shown; later page changes navigate
    LaunchedEffect(selectedAboutSystemPageIndex.value) {
        if (isInitialized) {
            // Clearing the graph inclusively removes every earlier entry, so back does not step
            // through previously selected pages.
            navController.navigate(availablePages.value[selectedAboutSystemPageIndex.value].route) {
                popUpTo(navController.graph.id) { inclusive = true }
            }
        } else {
            // The getOrNull lookup lets an empty list or an out-of-range index skip navigation
            // while still marking the screen initialized; with index 2 of three pages it picks the
            // third route and navigates only if that route is not already current.
            val route = availablePages.value.getOrNull(selectedAboutSystemPageIndex.value)?.route
            if (route != null && navController.currentDestination?.route != route) {
                navController.navigate(route) {
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            }
            isInitialized = true
        }
    }

}

/**
 * Composable, so the screen callbacks that use it run during composition. The effect is keyed by
 * the flag: when it turns true, focus moves to the content and the flag goes back to false.
 */
@Composable
private fun onContentNeedFocus(
    requestContentFocus: MutableState<Boolean>,
    contentFocusRequester: FocusRequester
) {
    LaunchedEffect(requestContentFocus.value) {
        if (requestContentFocus.value) {
            contentFocusRequester.requestFocus()
            // Resetting to false restarts the effect as a no-op and lets the next true trigger a
            // focus request again.
            requestContentFocus.value = false
        }
    }
}
