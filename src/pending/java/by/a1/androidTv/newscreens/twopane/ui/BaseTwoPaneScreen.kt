/*
 * Renders a screen with a page list on the left and a navigation host on the right, driven by a
 * BaseTwoPaneScreenViewModel whose state supplies the pages, the selected index and a flag that
 * swaps the list for shimmer placeholders. Clicking a list item reports the index to the view
 * model and replaces the nav back stack with that page's route, while callers build the
 * destinations through contentBuilder. Focus moves between the list and the content through the
 * flags isSetupMenuAction, requestContentFocus and forceContentFocus, and through LaunchedEffect
 * blocks. Those blocks wait a frame and recheck the menu controller before requesting focus. The
 * start and end padding of the content animate from caller-supplied visibility callbacks evaluated
 * on the current route.
 */
package by.a1.androidTv.newscreens.twopane.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.helper.LocalDeviceRam
import by.a1.androidTv.newscreens.helper.animation.screenEnterTransition
import by.a1.androidTv.newscreens.helper.animation.screenExitTransition
import by.a1.androidTv.newscreens.menu.MenuDrawer
import by.a1.androidTv.newscreens.twopane.viewmodel.BaseTwoPaneScreenViewModel
import by.a1.androidTv.screens.base.fadingEdge
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.clickWithStableCallback
import by.a1.uikit.view.modifier.paddingEnd
import by.a1.uikit.view.modifier.paddingStart
import by.a1.uikit.view.modifier.runIf
import kotlinx.coroutines.android.awaitFrame

/**
 * Callers get the shared content FocusRequester, the forceContentFocus flag and setFocusToSelected
 * inside contentBuilder. Setting forceContentFocus to true makes the screen move focus into the
 * content instead of the list. When a non-empty list is first shown, selectedId is used directly
 * as an index into the pages to pick the NavHost start destination.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun <T> BaseTwoPaneScreen(
    rootNavController: NavHostController,
    screenKey: Any,
    modifier: Modifier = Modifier,
    isCanShowPaneOne: Boolean = true,
    controlPaneTwoVisibility: ((destinationRoute: String?) -> Boolean)? = null,
    controlPaneThreeVisibility: ((destinationRoute: String?) -> Boolean)? = null,
    viewModel: BaseTwoPaneScreenViewModel<T>,
    onMenuItemSelected: ((pageId: String?) -> Unit)? = null,
    contentBuilder: NavGraphBuilder.(
        contentFocusRequester: FocusRequester,
        forceContentFocus: MutableState<Boolean>,
        setFocusToSelected: () -> Unit
    ) -> Unit
) {
    // Pages, selection and the placeholder flag all come from this one state object, so a single
    // emission can change the list, the selected item and which branch of the Row is drawn.
    val twoPaneState by viewModel.twoPaneScreenState.collectAsStateWithLifecycle()
    val pages = twoPaneState.itemList
    val isMenuCollapsed = twoPaneState.isCollapsed
    val navController = rememberNavController()
    val contentFocusRequester = remember { FocusRequester() }
    var isSetupMenuAction by remember { mutableStateOf(false) }
    var requestContentFocus by remember { mutableStateOf(false) }
    val menuUiController = LocalMenuUiController.current
    val menuUiState by menuUiController.menuUiState.collectAsStateWithLifecycle()
    // Read through .value inside the click and focus lambdas so they see the latest menu mode,
    // even if the callback was created in an earlier composition.
    val currentMenuMode = rememberUpdatedState(menuUiState.currentMode)
    rememberUpdatedState(menuUiState.isSettings)
    val shape = MaterialTheme.shapes.medium
    val selectedIndex = twoPaneState.selectedId
    // Saveable, so a request to keep focus in the content survives recreation, unlike
    // requestContentFocus, which starts again at false.
    val forceContentFocus = rememberSaveable { mutableStateOf(false) }
    // When true, both pane width animations and the screen transitions use snap instead of a timed
    // animation.
    val isMemoryCache = LocalDeviceRam.current
    // One requester per page, rebuilt whenever the list of page ids changes, so requester i always
    // belongs to pages[i].
    val itemRequesters = remember(pages.map { it.pageId }) { List(pages.size) { FocusRequester() } }

    // Does nothing while the menu is open or in settings. getOrNull turns an index outside the
    // current list into a no-op, for example selectedIndex 4 with three pages.
    val setFocusToSelected = {
        if (menuUiController.isCollapsed()) {
            itemRequesters.getOrNull(selectedIndex)?.requestFocus()
        }
    }
    // Handles a click on the Row. With the menu open it drops pending focus requests. With the
    // menu collapsed and no list item focused, it returns focus to the selected item. With a list
    // item focused, it asks the controller to collapse.
    val setFocusPageAndClearMenuChange = {
        if (menuUiState.currentMode != MenuMode.COLLAPSED) {
            forceContentFocus.value = false
            requestContentFocus = false
        } else if (!isSetupMenuAction) {
            setFocusToSelected()
            forceContentFocus.value = false
        } else {
            menuUiController.collapse()
        }
    }

    // These widths also serve as the Row's outer padding: mainWidth on the sides and mainRowWidth
    // on top and bottom.
    val panelTwoWidth = NewDimens.mainRowWidth
    val panelThreeWidth = NewDimens.mainWidth
    // Used until the nav controller has a back stack entry, so the visibility callbacks receive a
    // route on the first frames too.
    val dstWithRoute = pages.getOrNull(selectedIndex)?.route
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentScreenRoute = backStackEntry?.destination?.route ?: dstWithRoute
    // A null callback counts as hidden, and only an explicit true shows the pane.
    val isSecondaryVisible = controlPaneTwoVisibility?.invoke(currentScreenRoute) == true
    val isLastStep = controlPaneThreeVisibility?.invoke(currentScreenRoute) == true

    // Animates between base and mainWidth. The NavHost applies it as start padding only while it
    // exceeds base, so once the width settles at base no start padding is added.
    val leftPaneWidth by animateDpAsState(
        targetValue = if (isSecondaryVisible) panelThreeWidth else NewDimens.base,
        animationSpec = if (isMemoryCache) snap() else tween(durationMillis = 160)
    )

    // Same rule for the end padding, toggled by controlPaneThreeVisibility and animating to
    // mainRowWidth.
    val rightContentWidth by animateDpAsState(
        targetValue = if (isLastStep) panelTwoWidth else NewDimens.base,
        animationSpec = if (isMemoryCache) snap() else tween(durationMillis = 160)
    )

    // The drawer is told to show only when the placeholder flag is false.
    MenuDrawer(rootNavController, screenKey, !isMenuCollapsed)

    Row(
        modifier = modifier
            .fillMaxSize()
            .padding(
                start = panelThreeWidth,
                top = panelTwoWidth,
                end = panelThreeWidth,
                bottom = panelTwoWidth
            )
            .runIf(
                !isMenuCollapsed && pages.isNotEmpty() && isCanShowPaneOne &&
                    menuUiState.currentMode == MenuMode.COLLAPSED && !menuUiState.isSettings
            ) {
                // The Row itself becomes clickable only when the real list is shown, pane one is
                // allowed and the menu is collapsed outside settings. Gaining focus here queues a
                // move into the content through requestContentFocus.
                val interactionSource = remember { MutableInteractionSource() }
                clickWithStableCallback(
                    interactionSource = interactionSource,
                    onClick = { setFocusPageAndClearMenuChange() },
                    onFocused = {
                        if (currentMenuMode.value == MenuMode.COLLAPSED) {
                            requestContentFocus = true
                        }
                    },
                    onLongClick = { setFocusPageAndClearMenuChange() }
                )
            },
        horizontalArrangement = Arrangement.spacedBy(NewDimens.cornerMedium)
    ) {
        // Placeholder layout mirroring the real one: a non-focusable column of shimmer rows where
        // the list goes and a few shimmer bars where the content goes.
        if (isMenuCollapsed) {
            val itemHeight = NewDimens.textSize
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(0.32f)
                    .fillMaxHeight()
                    .fadingEdge()
                    .focusProperties { canFocus = false }
                    .focusable(false),
                contentPadding = PaddingValues(NewDimens.contentPadding)
            ) {
                // A fixed count of ten rows that does not depend on pages.
                items(10) {
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(),
                        height = itemHeight,
                        shape = shape
                    )
                }
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(NewDimens.itemSpacing)
            ) {
                ShimmerBox(
                    modifier = Modifier
                        .fillMaxWidth(fraction = 0.6f),
                    cornerSize = NewDimens.cornerMedium,
                    height = itemHeight
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.smallSpacing)
                ) {
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(),
                        cornerSize = NewDimens.cornerSmall,
                        height = itemHeight
                    )
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(),
                        cornerSize = NewDimens.cornerSmall,
                        height = itemHeight
                    )
                }
            }
        } else {
            // With no pages there is no NavHost. A focusable empty state stands in, and it can
            // take focus only while the menu is collapsed outside settings.
            if (pages.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .focusProperties {
                            canFocus = menuUiState.currentMode == MenuMode.COLLAPSED && !menuUiState.isSettings
                        }
                        .focusable()
                ) {
                    val interactionSource = remember { MutableInteractionSource() }
                    EmptyBox(
                        modifier = Modifier.clickWithStableCallback(
                            interactionSource = interactionSource,
                            onClick = {
                                if (currentMenuMode.value == MenuMode.COLLAPSED) {
                                    // Only reacts when the mode is COLLAPSED, so a click while the
                                    // menu is open is ignored.
                                    menuUiController.collapse()
                                }
                            },
                            onLongClick = {
                                if (currentMenuMode.value == MenuMode.COLLAPSED) {
                                    menuUiController.collapse()
                                }
                            }
                        ),
                        text = stringResource(by.a1.common.R.string.R1)
                    )
                }
            } else {
                // Remembered once, so later selection changes do not change the start destination.
                // Page switches go through navigate calls instead.
                val startDestination = remember { pages[selectedIndex].route }
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth(0.32f)
                        .fillMaxHeight()
                        .selectableGroup()
                        .focusGroup()
                        .focusProperties {
                            // The list cannot take focus while the menu is open or in settings,
                            // which keeps D-pad focus in the menu.
                            canFocus = menuUiState.currentMode == MenuMode.COLLAPSED && !menuUiState.isSettings
                        }
                        .zIndex(2f)
                        .fadingEdge(),
                    contentPadding = PaddingValues(
                        vertical = scale(NewDimens.itemSpacing),
                        horizontal = scale(NewDimens.contentPadding)
                    )
                ) {
                    // Keys combine index and pageId, so duplicate page ids still yield distinct
                    // keys. A page that moves to another index gets a new item.
                    itemsIndexed(
                        items = pages,
                        key = { index, item -> "${index}_${item.pageId}" }
                    ) { index, item ->
                        ListItem(
                            selected = index == selectedIndex,
                            onClick = {
                                viewModel.selectPage(index)
                                navController.navigate(item.route) {
                                    // Clears the whole back stack including the start destination,
                                    // so the stack holds only the chosen page. launchSingleTop
                                    // avoids a second copy when the same route is clicked again.
                                    // onMenuItemSelected is then called with the route.
                                    popUpTo(navController.graph.id) { inclusive = true }
                                    launchSingleTop = true
                                }
                                onMenuItemSelected?.invoke(item.route)
                            },
                            headlineContent = { Text(text = item.title) },
                            modifier = Modifier
                                .focusRequester(itemRequesters[index])
                                .onFocusChanged { isSetupMenuAction = it.hasFocus },
                            enabled = isCanShowPaneOne,
                            shape = ListItemDefaults.shape(shape = shape)
                        )
                    }
                }

                // Hosts the page destinations. Its start and end padding follow the animated
                // widths, so the content narrows when the extra panes appear.
                NavHost(
                    navController = navController,
                    startDestination = startDestination,
                    modifier = Modifier
                        .runIf(leftPaneWidth > NewDimens.base) {
                            paddingStart(leftPaneWidth)
                        }
                        .runIf(rightContentWidth > NewDimens.base) {
                            paddingEnd(rightContentWidth)
                        },
                    enterTransition = { screenEnterTransition(isMemoryCache) },
                    exitTransition = { screenExitTransition(isMemoryCache) },
                    popEnterTransition = { screenEnterTransition(isMemoryCache) },
                    popExitTransition = { screenExitTransition(isMemoryCache) }
                ) {
                    // Every destination shares these three values, so any page can hand focus back
                    // to the list or request focus for itself.
                    contentBuilder(contentFocusRequester, forceContentFocus, setFocusToSelected)
                }

                // Once the menu is collapsed, focus the selected page unless the content keeps its own focus
                LaunchedEffect(menuUiState.currentMode, forceContentFocus.value) {
                    // Leaving the collapsed mode or entering settings cancels any pending focus
                    // moves.
                    if (menuUiState.currentMode != MenuMode.COLLAPSED || menuUiState.isSettings) {
                        forceContentFocus.value = false
                        requestContentFocus = false
                        return@LaunchedEffect
                    }
                    // saveFocusedChild returns true when the content currently holds a focused
                    // child, and focus then stays where it is. A forced content focus also blocks
                    // the move to the list.
                    if (contentFocusRequester.saveFocusedChild() || forceContentFocus.value) {
                        return@LaunchedEffect
                    }
                    // Waiting a frame lets the mode change settle. isCollapsed then reads the
                    // controller's current value rather than the one captured at composition.
                    awaitFrame()
                    if (!menuUiController.isCollapsed()) {
                        return@LaunchedEffect
                    }
                    setFocusToSelected()
                    requestContentFocus = false
                }

                // Fires whenever requestContentFocus becomes true. Every path resets it to false,
                // so the next true restarts the effect.
                LaunchedEffect(requestContentFocus) {
                    if (!requestContentFocus) {
                        return@LaunchedEffect
                    }
                    awaitFrame()
                    if (!menuUiController.isCollapsed()) {
                        requestContentFocus = false
                        return@LaunchedEffect
                    }
                    contentFocusRequester.requestFocus()
                    requestContentFocus = false
                }

                // Handles forced content focus. After a frame it saves the list item's focus and
                // raises requestContentFocus, which the effect above turns into a focus request on
                // the content. forceContentFocus itself stays true here, which keeps the first
                // effect from pulling focus back to the list.
                LaunchedEffect(forceContentFocus.value, menuUiState.currentMode) {
                    if (!forceContentFocus.value) {
                        return@LaunchedEffect
                    }
                    if (menuUiState.currentMode != MenuMode.COLLAPSED || menuUiState.isSettings) {
                        forceContentFocus.value = false
                        requestContentFocus = false
                        return@LaunchedEffect
                    }
                    awaitFrame()
                    if (!menuUiController.isCollapsed()) {
                        return@LaunchedEffect
                    }
                    // Records the list item's focused child before focus moves to the content.
                    // A stale selectedIndex outside the current list records nothing.
                    itemRequesters.getOrNull(selectedIndex)?.saveFocusedChild()
                    requestContentFocus = true
                }

                // Navigate to the selected page when the current destination is not one of the pages
                LaunchedEffect(pages.map { it.route }, selectedIndex) {
                    // Runs when the routes or the selection change. If the visible destination
                    // already belongs to a page, nothing happens.
                    val currentRoute = navController.currentBackStackEntry?.destination?.route
                    if (pages.any { it.route == currentRoute }) {
                        return@LaunchedEffect
                    }
                    if (pages.isEmpty()) {
                        return@LaunchedEffect
                    }
                    // Clamps a stale selection into range. For example, selectedIndex 5 with three
                    // pages becomes 2, and a negative value becomes 0.
                    val index = selectedIndex.coerceIn(0, pages.lastIndex)
                    val page = pages[index]
                    // Reports the clamped index to the view model before navigating to its page
                    // with the same stack-clearing options as a click.
                    viewModel.selectPage(index)
                    navController.navigate(page.route) {
                        popUpTo(navController.graph.id) { inclusive = true }
                        launchSingleTop = true
                    }
                    // Focus on the list item waits a frame and only happens if the menu is still
                    // collapsed outside settings.
                    awaitFrame()
                    if (!menuUiController.isCollapsed()) {
                        return@LaunchedEffect
                    }
                    itemRequesters.getOrNull(index)?.requestFocus()
                }
            }
        }
    }
}

/**
 * Reads the controller's current state value directly, so code resuming after awaitFrame sees
 * changes made since composition. Settings mode counts as not collapsed.
 */
private fun MenuUiController.isCollapsed(): Boolean {
    val value = menuUiState.value
    return value.currentMode == MenuMode.COLLAPSED && !value.isSettings
}
