/*
 * Shows a two-pane TV screen: a list of pages from the view model's state on the left and a nested
 * NavHost on the right that shows the selected page's route, with shimmer placeholders while
 * loading and an empty-state box when there are no pages. Focus moves between the list and the
 * content through a shared content FocusRequester, one requester per list item and two flags.
 * Effects act on those flags only once the menu controller reports a collapsed, unlocked menu, and
 * most of them recheck that after waiting one frame. Clicking an item selects it in the view model
 * and replaces the nested back stack with its route.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.ui.unit.dp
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.animation.createEnterTransition
import by.a1.androidTv.newscreens.helper.animation.createExitTransition
import by.a1.androidTv.newscreens.menu.ReportScreenReady
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.horizontal.viewmodel.BaseTwoPaneScreenViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding
import by.a1.uikit.view.modifier.ignoreParentVerticalPadding
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.tvClickable
import kotlinx.coroutines.android.awaitFrame

/**
 * contentBuilder receives the content focus requester, the saveable forceContentFocus flag and a
 * callback that focuses the selected list item. Setting the flag true from the content makes the
 * effect keyed on it hand focus to the content. onPageSelected and onPageDeselected are called
 * with the current route; a true result turns on horizontal or vertical padding compensation
 * respectively, and a null callback counts as false.
 */
@Composable
fun <T> BaseTwoPaneScreen(
    rootNavController: NavHostController,
    screenKey: Any,
    modifier: Modifier = Modifier,
    isTablet: Boolean = true,
    onPageSelected: ((String?) -> Boolean)? = null,
    onPageDeselected: ((String?) -> Boolean)? = null,
    viewModel: BaseTwoPaneScreenViewModel<T>,
    onBackPressed: ((String) -> Unit)? = null,
    tabContent: (@Composable (TwoPaneMenuPageData) -> Unit)? = null,
    contentBuilder: (NavGraphBuilder.(
        FocusRequester,
        MutableState<Boolean>,
        () -> Unit,
    ) -> Unit),
) {
    // Collected with the lifecycle, so state updates stop reaching this composable while the
    // lifecycle is below STARTED.
    val screenState by viewModel.twoPaneScreenState.collectAsStateWithLifecycle()
    val pages = screenState.pages
    val isLoading = screenState.isLoading
    val navController = rememberNavController()
    val contentFocusRequester = remember { FocusRequester() }
    // Becomes true the first time any list item gains focus and is never reset here;
    // onContentClick uses it to choose between focusing the selected item and collapsing the menu.
    var isPendingContentFocus by remember { mutableStateOf(false) }
    // One-shot trigger: setting it true starts the effect keyed on it, which requests content
    // focus after a frame and then sets it back to false.
    var requestContentFocus by remember { mutableStateOf(false) }
    val menuUiController = LocalMenuUiController.current
    val menuUiState by menuUiController.state.collectAsStateWithLifecycle()
    // The pages read through the view model whether their content takes input.
    SideEffect { viewModel.isSettingsEnabled = menuUiState.mode == MenuMode.COLLAPSED }
    // Lets click and focus lambdas created in earlier compositions read the latest menu mode
    // instead of the value they captured.
    val currentMenuMode = rememberUpdatedState(menuUiState.mode)
    rememberUpdatedState(menuUiState.isInputLocked)
    val leftPaneShape = MaterialTheme.shapes.small
    val selectedIndex = screenState.selectedIndex
    // Saveable, so a request for content focus survives recreation of the screen.
    val forceContentFocus = rememberSaveable { mutableStateOf(false) }
    val isLowRam = LocalLowRamDevice.current
    // Keyed on the page ids, so a fresh requester list, one per page index, is built whenever the
    // ids or their order change.
    val itemRequesters = remember(pages.map { it.id }) {
        List(pages.size) { FocusRequester() }
    }

    // Reads the controller's live state rather than the composed snapshot; an out-of-range
    // selectedIndex makes getOrNull return null, so nothing is focused.
    val setFocusToSelected: () -> Unit = {
        if (isMenuCollapsed(menuUiController)) {
            itemRequesters.getOrNull(selectedIndex)?.requestFocus()
        }
    }

    // Clears both flags first so no pending effect pulls focus back, lets the content and the
    // selected item restore their previously focused child, then collapses the menu.
    fun collapseMenuAndFocus() {
        forceContentFocus.value = false
        requestContentFocus = false
        contentFocusRequester.restoreFocusedChild()
        itemRequesters.getOrNull(selectedIndex)?.restoreFocusedChild()
        menuUiController.collapse()
    }

    // Three cases: menu not collapsed clears the flags only; collapsed with no list item focused
    // yet moves focus to the selected item; collapsed after an item has been focused restores
    // focus and collapses.
    val onContentClick: () -> Unit = {
        if (menuUiState.mode != MenuMode.COLLAPSED) {
            forceContentFocus.value = false
            requestContentFocus = false
        } else if (!isPendingContentFocus) {
            setFocusToSelected()
            forceContentFocus.value = false
        } else {
            collapseMenuAndFocus()
        }
    }

    val verticalPadding = NewDimens.dp80.dp
    val horizontalPadding = NewDimens.dp20.dp

    // The route of the shown page decides whether the content ignores the parent's paddings
    val selectedRoute = pages.getOrNull(selectedIndex)?.navigation
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Before the nested NavHost has a back stack entry, the selected page's route stands in as the
    // current route.
    val currentRoute = backStackEntry?.destination?.route ?: selectedRoute
    val hasHorizontalPadding = onPageSelected?.invoke(currentRoute) == true
    val hasVerticalPadding = onPageDeselected?.invoke(currentRoute) == true

    // When the callback returns true the target is the full padding, otherwise zero; the change
    // animates over 160 ms, or jumps at once on low-RAM devices.
    val animatedHorizontalPadding by animateDpAsState(
        targetValue = if (hasHorizontalPadding) horizontalPadding else NewDimens.dp0.dp,
        animationSpec = if (isLowRam) snap() else tween(durationMillis = 160),
    )
    val animatedVerticalPadding by animateDpAsState(
        targetValue = if (hasVerticalPadding) verticalPadding else NewDimens.dp0.dp,
        animationSpec = if (isLowRam) snap() else tween(durationMillis = 160),
    )

    // The screen counts as ready as soon as loading ends, whether or not any pages arrived.
    ReportScreenReady(rootNavController, screenKey, !isLoading)

    // The whole row responds to Enter only on tablets with loaded, non-empty pages and a
    // collapsed, unlocked menu.
    val isContentClickable = !isLoading && pages.isNotEmpty() && isTablet &&
        menuUiState.mode == MenuMode.COLLAPSED && !menuUiState.isInputLocked

    Row(
        modifier = modifier
            .fillMaxSize()
            .padding(
                start = horizontalPadding,
                top = verticalPadding,
                end = horizontalPadding,
                bottom = verticalPadding,
            )
            .runIf(isContentClickable) {
                val interactionSource = remember { MutableInteractionSource() }
                tvClickable(
                    direction = TvClickDirection.Enter,
                    interactionSource = interactionSource,
                    onClick = { onContentClick() },
                    onLongClick = { onContentClick() },
                ).onFocusChanged {
                    // The row gaining focus while the menu is collapsed passes focus on to the
                    // content through the trigger flag.
                    if (it.isFocused && currentMenuMode.value == MenuMode.COLLAPSED) {
                        requestContentFocus = true
                    }
                }
            },
        horizontalArrangement = Arrangement.spacedBy(NewDimens.paneGap),
    ) {
        // Placeholder layout: ten shimmer rows in a non-focusable left column of the same 0.32
        // width as the real list, and a title bar with two lines on the right.
        if (isLoading) {
            val shimmerRadius = NewDimens.shimmerRadius
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(0.32f)
                    .fillMaxHeight()
                    .borderIfFocused()
                    .focusProperties { canFocus = false }
                    .focusable(false),
                contentPadding = PaddingValues(NewDimens.listPadding),
            ) {
                items(10) {
                    ShimmerBox(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(leftPaneShape),
                        height = NewDimens.shimmerHeight,
                        cornerRadius = shimmerRadius,
                    )
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(NewDimens.itemGap)) {
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.6f),
                    height = NewDimens.paneGap,
                    cornerRadius = shimmerRadius,
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.shimmerGap),
                ) {
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(),
                        height = NewDimens.shimmerHeight,
                        cornerRadius = shimmerRadius,
                    )
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(),
                        height = NewDimens.shimmerHeight,
                        cornerRadius = shimmerRadius,
                    )
                }
            }
        } else if (pages.isEmpty()) {
            // The box can hold focus only while the menu is collapsed and unlocked, so the empty
            // state still has a focus target.
            Box(
                Modifier
                    .fillMaxSize()
                    .focusProperties {
                        canFocus = menuUiState.mode == MenuMode.COLLAPSED && !menuUiState.isInputLocked
                    }
                    .focusable()
            ) {
                val interactionSource = remember { MutableInteractionSource() }
                EmptyBox(
                    modifier = Modifier.tvClickable(
                        direction = TvClickDirection.Enter,
                        interactionSource = interactionSource,
                        onClick = {
                            if (currentMenuMode.value == MenuMode.COLLAPSED) {
                                collapseMenuAndFocus()
                            }
                        },
                        onLongClick = {
                            if (currentMenuMode.value == MenuMode.COLLAPSED) {
                                collapseMenuAndFocus()
                            }
                        },
                    ),
                    title = stringResource(R.string.empty_list_message),
                )
            }
        } else {
            // Remembered without a key, so the start destination stays the page selected at first
            // composition; later changes go through navigate. selectedIndex must be a valid index
            // when pages first become non-empty, or this lookup throws.
            val startRoute = remember { pages[selectedIndex].navigation }
            // The list takes focus only with a collapsed, unlocked menu, and zIndex 2 draws it and
            // its focus border above the NavHost.
            val listModifier = Modifier
                .fillMaxWidth(0.32f)
                .fillMaxHeight()
                .selectableGroup()
                .focusGroup()
                .focusProperties {
                    canFocus = menuUiState.mode == MenuMode.COLLAPSED && !menuUiState.isInputLocked
                }
                .zIndex(2f)
                .borderIfFocused()
            val verticalListPadding = NewDimens.itemGap.scale()
            LazyColumn(
                modifier = listModifier,
                contentPadding = PaddingValues(
                    horizontal = NewDimens.listPadding.scale(),
                    vertical = verticalListPadding,
                ),
            ) {
                // The key joins index and id, so two pages sharing an id at different positions
                // still get distinct keys.
                itemsIndexed(pages, key = { index, page -> "${index}_${page.id}" }) { index, page ->
                    TwoPaneVerticalMenuItem(
                        data = page,
                        isSelected = index == selectedIndex,
                        shape = leftPaneShape,
                        isTablet = isTablet,
                        modifier = Modifier.focusRequester(itemRequesters[index]),
                        content = tabContent,
                        onFocusChanged = { isFocused ->
                            if (isFocused) {
                                isPendingContentFocus = true
                            }
                        },
                        onClick = {
                            viewModel.selectPage(index)
                            onBackPressed?.invoke(pages[index].navigation)
                            navController.navigate(pages[index].navigation) {
                                // Removing the whole nested graph from the stack leaves only the
                                // new page, so back never returns to a previous page;
                                // launchSingleTop stops a second click on the same route from
                                // stacking a duplicate.
                                popUpTo(navController.graph.id) { inclusive = true }
                                launchSingleTop = true
                            }
                        },
                    )
                }
            }
            // The ignore-padding modifiers apply only while the animated offset is above zero, so
            // at zero the content keeps the row's padding.
            NavHost(
                navController = navController,
                startDestination = startRoute,
                modifier = Modifier
                    .runIf(animatedHorizontalPadding > NewDimens.dp0.dp) {
                        ignoreParentHorizontalPadding(animatedHorizontalPadding)
                    }
                    .runIf(animatedVerticalPadding > NewDimens.dp0.dp) {
                        ignoreParentVerticalPadding(animatedVerticalPadding)
                    },
                enterTransition = { createEnterTransition(true, isLowRam) },
                exitTransition = { createExitTransition(true) },
                popEnterTransition = { createEnterTransition(false, isLowRam) },
                popExitTransition = { createExitTransition(false) },
            ) {
                contentBuilder(contentFocusRequester, forceContentFocus, setFocusToSelected)
            }

            // Once the menu collapses, give the focus back to the content or to the selected page
            LaunchedEffect(menuUiState.mode, forceContentFocus.value) {
                // An open or locked menu cancels any pending focus request so it cannot fire after
                // the menu closes.
                if (menuUiState.mode != MenuMode.COLLAPSED || menuUiState.isInputLocked) {
                    forceContentFocus.value = false
                    requestContentFocus = false
                    return@LaunchedEffect
                }
                // If the content restores a focused child, or asked for focus itself, the content
                // keeps focus and the list is left alone.
                if (contentFocusRequester.restoreFocusedChild() || forceContentFocus.value) {
                    return@LaunchedEffect
                }
                // Waiting a frame and rereading the controller skips the move if the menu reopened
                // or locked in the meantime.
                awaitFrame()
                if (!isMenuCollapsed(menuUiController)) {
                    return@LaunchedEffect
                }
                setFocusToSelected()
                requestContentFocus = false
            }

            LaunchedEffect(requestContentFocus) {
                if (!requestContentFocus) {
                    return@LaunchedEffect
                }
                // The frame wait lets the content attach its focus target before the request; the
                // live state is checked again after it.
                awaitFrame()
                if (!isMenuCollapsed(menuUiController)) {
                    requestContentFocus = false
                    return@LaunchedEffect
                }
                contentFocusRequester.requestFocus()
                requestContentFocus = false
            }

            LaunchedEffect(forceContentFocus.value, menuUiState.mode) {
                if (!forceContentFocus.value) {
                    return@LaunchedEffect
                }
                // A forced request made while the menu is open or locked is dropped rather than
                // kept for later.
                if (menuUiState.mode != MenuMode.COLLAPSED || menuUiState.isInputLocked) {
                    forceContentFocus.value = false
                    requestContentFocus = false
                    return@LaunchedEffect
                }
                awaitFrame()
                if (!isMenuCollapsed(menuUiController)) {
                    return@LaunchedEffect
                }
                // The list item's remembered child is restored first, then the trigger flag hands
                // the actual request to the requestContentFocus effect one frame later.
                itemRequesters.getOrNull(selectedIndex)?.restoreFocusedChild()
                requestContentFocus = true
            }

            // Navigate to the selected page unless the current route already belongs to one of the pages
            LaunchedEffect(pages.map { it.navigation }, selectedIndex) {
                val route = navController.currentBackStackEntry?.destination?.route
                if (pages.any { it.navigation == route }) {
                    return@LaunchedEffect
                }
                if (pages.isEmpty()) {
                    return@LaunchedEffect
                }
                // Clamps an index left stale after the list shrinks, e.g. selectedIndex 5 with
                // three pages becomes 2, and the view model is told of the clamped value.
                val index = selectedIndex.coerceIn(0, pages.lastIndex)
                val page = pages[index]
                viewModel.selectPage(index)
                navController.navigate(page.navigation) {
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
                awaitFrame()
                if (!isMenuCollapsed(menuUiController)) {
                    return@LaunchedEffect
                }
                // Focus goes to the newly shown page's item only if the menu is still collapsed
                // and unlocked after the navigation frame.
                itemRequesters.getOrNull(index)?.requestFocus()
            }
        }
    }
}

/**
 * Reads the controller's state at call time, unlike menuUiState, which holds the value from the
 * last composition.
 */
private fun isMenuCollapsed(controller: MenuUiController): Boolean {
    val value = controller.state.value
    return value.mode == MenuMode.COLLAPSED && !value.isInputLocked
}
