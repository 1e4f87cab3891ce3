/*
 * Hosts the settings pages in a nested NavHost and switches between them when the selected index
 * in the page list changes. The graph starts at the feedback route. Each later index change
 * navigates to that page's route and clears the back stack, but the first run of the index effect
 * only marks the host as initialized. Content pages share one key modifier that hands focus back
 * to the page list, and a shared flag lets a page pull focus into its content once per request.
 */
package by.a1.androidTv.screens.settings.general

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.settings.devmode.SettingsDeveloperModePage
import by.a1.androidTv.screens.settings.other.SettingsPageOther

@Suppress("CyclomaticComplexMethod")
@Composable
fun SettingsPages(
    pages: State<List<SettingsScreens>>,
    selectedPageIndex: Int,
    contentFocusRequester: FocusRequester,
    requestContentFocus: MutableState<Boolean>,
    pagesListFocusRequester: FocusRequester,
    navController: NavHostController,
    rootNavController: NavHostController,
    needShowToast: MutableState<Boolean>,
    needDisableDevMode: MutableState<Boolean>
) {
    // Stays false until the index effect first runs, so the initial composition keeps the start
    // route instead of navigating.
    var isInitialized by remember { mutableStateOf(false) }

    // Remembered without keys, so it keeps the needShowToast and pagesListFocusRequester from the
    // first composition. While needShowToast is true, the down handler returns false and leaves
    // focus where it is.
    val defaultContentPageModifier = remember {
        Modifier.onKeyEvent(
            down = {
                if (!needShowToast.value) {
                    pagesListFocusRequester.requestFocus()
                    true
                } else {
                    false
                }
            }
        )
    }

    // Moves focus to the page content once a focus request has been raised.
    @Composable
    fun onContentNeedFocus() {
        // Keyed on the flag's value, so the effect reruns when the flag flips. Resetting the flag
        // to false after requesting focus makes each request act once and lets a later true
        // trigger it again.
        LaunchedEffect(requestContentFocus.value) {
            if (requestContentFocus.value) {
                contentFocusRequester.requestFocus()
                requestContentFocus.value = false
            }
        }
    }

    NavHost(
        navController = navController,
        startDestination = SettingsScreens.FEEDBACK.route,
        builder = remember<NavGraphBuilder.() -> Unit>(
            contentFocusRequester,
            requestContentFocus,
            needShowToast,
            needDisableDevMode
        ) {
            {
                composable(
                    route = SettingsScreens.FEEDBACK.route
                ) {
                }

                composable(
                    route = SettingsScreens.DOCUMENTS.route
                ) {
                }

                composable(
                    route = SettingsScreens.OTHER.route
                ) {
                    SettingsPageOther(
                        contentFocusRequester = contentFocusRequester,
                        contentModifier = defaultContentPageModifier,
                        onContentNeedFocus = { onContentNeedFocus() }
                    )
                }

                composable(
                    route = SettingsScreens.ABOUT_APP.route
                ) {
                }

                composable(
                    route = SettingsScreens.DEV_MODE.route
                ) {
                    SettingsDeveloperModePage(
                        contentFocusRequester = contentFocusRequester,
                        contentModifier = defaultContentPageModifier,
                        onContentNeedFocus = { onContentNeedFocus() },
                        isShowingDevModeActivationMessage = needShowToast,
                        needDisableDevMode = needDisableDevMode
                    )
                }
            }
        }
    )

    // For example, if the index moves from 0 to 2 after the first run, the host navigates to
    // pages.value[2].route and pops up to the graph id inclusively, leaving only that page on the
    // stack. The index must lie within pages.value.
    LaunchedEffect(selectedPageIndex) {
        if (isInitialized) {
            navController.navigate(pages.value[selectedPageIndex].route) {
                popUpTo(navController.graph.id) { inclusive = true }
            }
        } else {
            isInitialized = true
        }
    }
}
