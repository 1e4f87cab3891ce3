/*
 * Draws the TV side navigation drawer and keeps it in step with the shared menu controller. Menu
 * items are split into three groups: the account item at the top, up to five middle items, and the
 * settings item at the bottom. Each group has its own click handling, and every click funnels into
 * openScreen. Navigating marks the back stack entry's "KEY_SCREEN_READY" as false, and
 * ReportScreenReady sets it back to true once a screen has drawn a frame. A tooltip sequence
 * attached to the account and settings items blocks menu focus until it is dismissed; focus then
 * returns to the item that findSelectedIndex matches to the current route.
 */
package by.a1.androidTv.newscreens.menu

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.ModalNavigationDrawer
import androidx.tv.material3.rememberDrawerState
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.extractSegmentBeforeQuery
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.tooltip.LocalAppTooltipController
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.androidTv.testing.TestTags
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.MenuBackgroundColor
import by.a1.uikit.theme.TooltipBackgroundColor
import by.a1.uikit.theme.TooltipBorderColor
import by.a1.uikit.theme.TooltipTextColor
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.data.TooltipPosition
import by.a1.uikit.view.tooltip.data.TooltipStyle
import by.a1.uikit.view.tooltip.modifier.tooltip
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch

/**
 * Reads mode and selection from LocalMenuUiController and reports clicks back to it through
 * selectItem, collapse and setNavigating; the drawer never changes the mode directly.
 */
@Composable
fun NewMenu(
    modifier:        Modifier,
    startPadding:    Dp,
    endPadding:      Dp,
    contentPadding:  PaddingValues,
    withPadding:     Boolean,
    menuItems:       List<PageMenuItem>,
    backstackEntry:  State<NavBackStackEntry?>,
    shouldShowTooltipFlag: Boolean,
    viewModel: NewMainAndroidTvViewModel,
    contentMenu:     @Composable () -> Unit,
) {
    val menuUiController = LocalMenuUiController.current
    val menuState        by menuUiController.menuState.collectAsStateWithLifecycle()
    val selectedIndex    = menuState.selectedIndex
    val menuMode = menuState.mode

    // The initial value only covers the first composition; the effect below keeps the drawer
    // synced with later mode changes.
    val drawerState = rememberDrawerState(
        initialValue = if (menuMode == MenuMode.EXPANDED) DrawerValue.Open else DrawerValue.Closed
    )

    // Written by onFocusChanged on the drawer column and true while any descendant item holds
    // focus; the focus effects use it to avoid stealing focus that is already inside the menu.
    val menuHasFocus = remember { mutableStateOf(false) }


    LaunchedEffect(menuMode) {
        drawerState.setValue(
            if (menuMode == MenuMode.EXPANDED) DrawerValue.Open else DrawerValue.Closed
        )
    }

    // Either index is -1 when no item carries that slug, and then the matching group is simply not
    // drawn.
    val separatedIndex = menuItems.indexOfFirst { it.slug == "slug_account" }
    val settingsButtonIndex = menuItems.indexOfFirst { it.slug == "slug_settings_page" }
    // Pairs the item with its position in menuItems so that itemRequesters and selectedIndex,
    // which both use menuItems positions, can be addressed.
    val separatedItem = separatedIndex.takeIf { it >= 0 }?.let { it to menuItems[it] }
    val settingsButtonItem = settingsButtonIndex.takeIf { it >= 0 }?.let { it to menuItems[it] }
    // Items between the account and settings buttons, keeping their original indices
    val middleItems = menuItems.mapIndexedNotNull { index, item ->
        if (index != separatedIndex && index != settingsButtonIndex) index to item else null
    }

    // Holds exactly one requester per menu item in menuItems order, and is rebuilt whenever the
    // list instance changes.
    val itemRequesters = remember(menuItems) { menuItems.map { FocusRequester() } }

    val router = LocalRouter.current
    val coroutineScope = rememberCoroutineScope()
    val tooltipController = LocalAppTooltipController.current
    val tooltipState = tooltipController.tooltipState

    val isLowRam = LocalLowRamDevice.current

    // Set when the settings tooltip is closed, so focus blocking lifts at once instead of waiting
    // for the persisted preference to update.
    val tooltipDismissedLocally = remember { mutableStateOf(false) }
    // Holds a menu index while focus is being handed back after the tooltip; while it is set,
    // isItemFocusable admits only that index.
    val tooltipFocusTargetIndex = remember { mutableStateOf<Int?>(null) }

    // Each call launches its own coroutine, so clicks never suspend the composition; a null route
    // is ignored after the selection has already been updated by the caller.
    val openScreen: (String?) -> Unit = { route ->
        coroutineScope.launch {
            if (route == null) return@launch
            // Compares only the part of the route before the query with the selected item's id;
            // for example, "page?x=1" against id "page" means the screen is already shown, so the
            // menu just collapses.
            if (route.extractSegmentBeforeQuery() == menuItems[selectedIndex].id) {
                menuUiController.collapse()
                return@launch
            }
            // The navigating flag is set before the collapse and cleared only after navigation, so
            // it spans the whole transition.
            menuUiController.setNavigating(true)
            menuUiController.collapse()
            // Lets the collapse take effect for one frame before the route changes.
            awaitFrame()
            router.navigate(route, true)
            // Sets the flag on whatever entry backstackEntry holds at this point;
            // ReportScreenReady later writes true under the same key.
            backstackEntry.value?.savedStateHandle?.set("KEY_SCREEN_READY", false)
            menuUiController.setNavigating(false)
        }
    }

    // The drawer width follows startPadding over 300 ms, or jumps straight to it on low-RAM
    // devices; the two padding animations below work the same way.
    val menuOffset by animateDpAsState(
        targetValue = startPadding,
        animationSpec = if (isLowRam) snap() else tween(300, easing = LinearEasing),
        label = "menuOffset"
    )

    val animatePadding by animateDpAsState(
        targetValue = if (withPadding) NewDimens.menuPadding else NewDimens.zero,
        animationSpec = if (isLowRam) snap() else tween(300, easing = LinearEasing),
        label = "startPadding"
    )

    val animateEndPadding by animateDpAsState(
        targetValue = if (withPadding) NewDimens.menuEndPadding else NewDimens.zero,
        animationSpec = if (isLowRam) snap() else tween(300, easing = LinearEasing),
        label = "endPadding"
    )

    // In HIDDEN mode the drawer is shifted left by its full width; for example, a startPadding of
    // 80.dp gives -80.dp, which places it off screen while it stays composed.
    val drawerTranslation by animateDpAsState(
        targetValue = if (menuMode == MenuMode.HIDDEN) -startPadding else NewDimens.zero,
        animationSpec = if (isLowRam) snap() else tween(300),
        label = "drawerTranslation"
    )

    val tooltipStyle = TooltipStyle(
        containerColor      = TooltipBackgroundColor.copy(alpha = 0.6f),
        borderColor         = TooltipBorderColor.copy(alpha = 0.5f),
    )

    // showedTooltip is the persisted "already shown" flag. isTooltipEnabled is nullable and is
    // tested with both == true and != false below, so null is treated differently in each place.
    val showedTooltip by viewModel.tooltipShownPreference.flow.collectAsStateWithLifecycle()
    val isTooltipEnabled by viewModel.tooltipVisible.collectAsStateWithLifecycle()
    val mainScreenState by viewModel.mainScreenState.collectAsStateWithLifecycle()

    val hasTooltipFocusTarget = tooltipFocusTargetIndex.value != null

    // Focus is blocked while the tooltip is open, or while the menu is expanded, the tooltip was
    // never shown and enabling is not explicitly false. A null enable value therefore blocks focus
    // even though shouldShowTooltip will not start the tooltip.
    val shouldBlockMenuFocusForTooltip = !tooltipDismissedLocally.value &&
            (tooltipState.isOpen || menuMode == MenuMode.EXPANDED && !showedTooltip && isTooltipEnabled != false)

    // This single flag drives canFocus on the whole column and feeds every isItemFocusable check.
    val isScreenExpanded = menuMode == MenuMode.EXPANDED && !shouldBlockMenuFocusForTooltip

    // While a tooltip focus target is pending, only that item may take focus
    val isItemFocusable: (Int) -> Boolean = { index ->
        isScreenExpanded && (!hasTooltipFocusTarget || tooltipFocusTargetIndex.value == index)
    }

    // Counts as ready only once no splash is shown and no error screen is present.
    val isUiReady = mainScreenState.splashScreenState == SplashScreenState.WithoutSplash &&
            mainScreenState.errorScreenState == null

    // Starting the tooltip needs an explicit true, no persisted shown flag, no local dismissal,
    // and no tooltip already open.
    val shouldShowTooltip = isUiReady &&
            isTooltipEnabled == true &&
            !showedTooltip &&
            !tooltipDismissedLocally.value && !tooltipState.isOpen

    // Opening and closing come only from drawerState; the menu's own width, padding and offset are
    // animated separately inside drawerContent.
    ModalNavigationDrawer(
        drawerContent = {
            Column(
                modifier = Modifier
                    .graphicsLayer {
                        // Translation in graphicsLayer moves only the drawn output, so the layout
                        // width stays menuOffset while hidden.
                        translationX = drawerTranslation.toPx()
                    }
                    .width(menuOffset)
                    .background(MenuBackgroundColor)
                    .padding(
                        start = animatePadding,
                        top = NewDimens.menuPadding,
                        end = animateEndPadding,
                        bottom = NewDimens.menuPadding,
                    )
                    .fillMaxHeight()
                    .selectableGroup()
                    .focusGroup()
                    .onFocusChanged { menuHasFocus.value = it.hasFocus }
                    .focusProperties { canFocus = isScreenExpanded },
                horizontalAlignment = Alignment.Start,
                content = {
                    separatedItem?.let { (index, item) ->
                        DrawerItem(
                            endPadding,
                            contentPadding,
                            withPadding,
                            Modifier
                                .testTag(TestTags.App.menuItemTag(item.id))
                                .focusRequester(itemRequesters[index])
                                .runIf(menuMode == MenuMode.EXPANDED) {
                                    // Attached only while expanded as step 0 of the sequence; its
                                    // action advances to the next step, which sits on the settings
                                    // item.
                                    tooltip(
                                        tooltipState,
                                        TooltipData(
                                            stringResource(R.string.menu_account_tooltip_title),
                                            stringResource(R.string.menu_account_tooltip_text),
                                            TooltipPosition.END,
                                            0.7f,
                                            24f,
                                            { tooltipController.showNext() },
                                            tooltipStyle,
                                        ),
                                        0,
                                    )
                                },
                            index,
                            item,
                            selectedIndex,
                            shouldShowTooltipFlag,
                            isItemFocusable(index),
                            menuMode == MenuMode.EXPANDED && selectedIndex == index &&
                                    isItemFocusable(index) && !menuHasFocus.value,
                            { clickedIndex, route ->
                                menuUiController.selectItem(clickedIndex ?: index)
                                // The selection is updated before openScreen, so openScreen
                                // compares the route against the newly selected index.
                                openScreen(route)
                            },
                        )
                    }

                    Spacer(Modifier.weight(1f))

                    middleItems.take(5).forEachIndexed { position, (index, item) ->
                        DrawerItem(
                            endPadding,
                            contentPadding,
                            withPadding,
                            Modifier.testTag(TestTags.App.menuItemTag(item.id)).focusRequester(itemRequesters[index]),
                            index,
                            item,
                            selectedIndex,
                            shouldShowTooltipFlag,
                            isItemFocusable(index),
                            menuMode == MenuMode.EXPANDED && selectedIndex == index &&
                                    isItemFocusable(index) && !menuHasFocus.value,
                            { clickedIndex, route ->
                                val target = if (item.isTvPage) {
                                    // Clicking TV while it is already selected only collapses the menu
                                    if (selectedIndex != clickedIndex) {
                                        // The TV route is rebuilt from the shared TV path rather
                                        // than taken from the item's own route.
                                        EntertainmentRoute.Tv.buildPath(null, null, null, false)
                                    } else {
                                        menuUiController.collapse()
                                        null
                                    }
                                } else if (item.isSearchXPage) {
                                    // Search items route through the shared search path keyed by
                                    // the item's id.
                                    EntertainmentRoute.Search.buildPath(item.id)
                                } else {
                                    route
                                }
                                // Selection updates even when target is null, as in the
                                // already-selected TV case; openScreen then returns without
                                // navigating.
                                menuUiController.selectItem(clickedIndex ?: index)
                                openScreen(target)
                            },
                        )
                        // Adds spacers only between items; with 3 middle items, positions 0 and 1
                        // get a spacer and position 2 does not, and the count is capped at 5 to
                        // match take(5).
                        if (position < minOf(middleItems.size, 5) - 1) {
                            Spacer(Modifier.height(scale(NewDimens.menuItemSpacing)))
                        }
                    }

                    Spacer(Modifier.weight(1f))

                    settingsButtonItem?.let { (index, item) ->
                        DrawerItem(
                            endPadding,
                            contentPadding,
                            withPadding,
                            Modifier
                                .testTag(TestTags.App.menuItemTag(item.id))
                                .focusRequester(itemRequesters[index])
                                .runIf(menuMode == MenuMode.EXPANDED) {
                                    // Step 1 of the sequence. Its action closes the tooltip,
                                    // records it as shown, and hands focus back to the menu item
                                    // for the current screen.
                                    tooltip(
                                        tooltipState,
                                        TooltipData(
                                            stringResource(R.string.menu_settings_tooltip_title),
                                            stringResource(R.string.menu_settings_tooltip_text),
                                            TooltipPosition.END,
                                            0.7f,
                                            24f,
                                            {
                                                coroutineScope.launch {
                                                    // Prefers the item matching the current back stack
                                                    // entry and falls back to selectedIndex when
                                                    // findSelectedIndex returns -1.
                                                    val targetIndex = findSelectedIndex(backstackEntry, menuItems)
                                                        .takeIf { it >= 0 && it < menuItems.size } ?: selectedIndex
                                                    // Set before the local dismissal so that, once
                                                    // blocking lifts, only the target item can take
                                                    // focus.
                                                    tooltipFocusTargetIndex.value = targetIndex
                                                    tooltipDismissedLocally.value = true
                                                    menuUiController.selectItem(targetIndex)
                                                    // Gives the new selection one frame to recompose
                                                    // before the tooltip is closed.
                                                    awaitFrame()
                                                    tooltipController.dismiss()
                                                    // Once this persisted flag flows back as true, the
                                                    // showedTooltip effect at the end resets both local
                                                    // flags.
                                                    viewModel.saveShowingTooltip()
                                                    // Focus may be refused right after the tooltip closes, so retry for a few frames
                                                    repeat(4) {
                                                        awaitFrame()
                                                        if (itemRequesters.getOrNull(targetIndex)?.requestFocus() == true) {
                                                            tooltipFocusTargetIndex.value = null
                                                            return@launch
                                                        }
                                                    }
                                                    // After four unsuccessful frames the restriction is
                                                    // lifted anyway, so every item becomes focusable
                                                    // again.
                                                    tooltipFocusTargetIndex.value = null
                                                }
                                            },
                                            tooltipStyle,
                                        ),
                                        1,
                                    )
                                },
                            index,
                            item,
                            selectedIndex,
                            shouldShowTooltipFlag,
                            isItemFocusable(index),
                            menuMode == MenuMode.EXPANDED && selectedIndex == index &&
                                    isItemFocusable(index) && !menuHasFocus.value,
                            { clickedIndex, route ->
                                menuUiController.selectItem(clickedIndex ?: index)
                                openScreen(route)
                            },
                        )
                    }
                }
            )
        },
        modifier = modifier,
        drawerState = drawerState,
        content = contentMenu
    )

    // Runs only while expanded. It either starts the two-step tooltip or moves focus to the
    // selected item, and skips the focus move while the tooltip still blocks focus.
    LaunchedEffect(menuMode, isUiReady, isTooltipEnabled, showedTooltip, selectedIndex, tooltipState.isOpen) {
        if (menuMode != MenuMode.EXPANDED) return@LaunchedEffect
        if (isUiReady && shouldShowTooltip) {
            tooltipController.setSteps(2, 0)
        } else {
            if (shouldBlockMenuFocusForTooltip) return@LaunchedEffect
            itemRequesters.getOrNull(selectedIndex)?.requestFocus()
        }
    }

    // Reclaims focus for the selected item whenever the expanded menu has lost it and no tooltip
    // is open or pending; it reruns each time any of these keys changes.
    LaunchedEffect(menuMode, menuHasFocus.value, selectedIndex, tooltipState.isOpen, shouldBlockMenuFocusForTooltip) {
        if (menuMode != MenuMode.EXPANDED) return@LaunchedEffect
        if (menuHasFocus.value) return@LaunchedEffect
        if (tooltipState.isOpen) return@LaunchedEffect
        if (shouldBlockMenuFocusForTooltip) return@LaunchedEffect
        itemRequesters.getOrNull(selectedIndex)?.requestFocus()
    }

    // After the preference records the tooltip as shown, the persisted flag alone suppresses the
    // tooltip, so the local overrides are cleared.
    LaunchedEffect(showedTooltip) {
        if (showedTooltip) {
            tooltipDismissedLocally.value = false
            tooltipFocusTargetIndex.value = null
        }
    }
}

/**
 * Index of the menu item matching the current back stack entry: by its "pageId" argument first,
 * then by the built-in route, or -1 when nothing matches.
 */
private fun findSelectedIndex(backstackEntry: State<NavBackStackEntry?>, menuItems: List<PageMenuItem>): Int {
    // With no current entry there is nothing to match, so the result is -1.
    val entry = backstackEntry.value ?: return -1
    val route = entry.destination.route ?: ""
    val pageId = entry.arguments?.getString("pageId")
    // A "pageId" argument that matches an item id wins over any route match below.
    val pageIndex = if (pageId != null) menuItems.indexOfFirst { it.id == pageId } else -1
    if (pageIndex >= 0) return pageIndex
    // Built-in routes are matched by slug or by the isMain flag; each branch itself yields -1 when
    // no item qualifies.
    return when (route) {
        EntertainmentRoute.BuiltInAccount.route -> menuItems.indexOfFirst { it.slug == "slug_account" }
        EntertainmentRoute.BuiltInSettings.route -> menuItems.indexOfFirst { it.slug == "slug_settings_page" }
        EntertainmentRoute.Tv.route -> menuItems.indexOfFirst { it.slug == "tv-x" }
        EntertainmentRoute.Main.route -> menuItems.indexOfFirst { it.isMain }
        else -> -1
    }
}

/**
 * Marks the root controller's current back stack entry as ready, at most once per screenKey, after
 * the screen has drawn a frame; openScreen resets the same key to false on navigation.
 */
@Composable
fun ReportScreenReady(
    rootNavController: NavHostController,
    screenKey: Any,
    enabled: Boolean = true,
) {
    // Keyed on screenKey, so a new key recreates the flag as false and allows one more report.
    var reported by remember(screenKey) { mutableStateOf(false) }

    LaunchedEffect(rootNavController, enabled, screenKey) {
        // The effect reruns when enabled changes, so a screen that starts disabled reports as soon
        // as it is enabled.
        if (!enabled || reported) return@LaunchedEffect
        // Waits one frame so the flag is written only after the screen has drawn a frame.
        awaitFrame()
        // Writes to whichever entry is current at that moment; nothing is written if there is no
        // entry or saved state handle.
        rootNavController.currentBackStackEntry?.savedStateHandle?.set("KEY_SCREEN_READY", true)
        reported = true
    }
}
