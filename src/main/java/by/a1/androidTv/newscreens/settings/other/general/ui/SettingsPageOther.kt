/*
 * Builds the TV "other" settings page, which holds UI scale, menu page options, clock and screen
 * sharing rows, on a D-pad focus grid. It shows a shimmer while the page view model reports
 * loading. After that it collects state from four child view models and builds a list of focus
 * sections that drives TvFocusableGridScreen. Clicks come back as a section key, which onItemClick
 * maps to a toggle or change in the matching view model. The string section keys must agree in
 * three places (sectionDefinitions, onItemClick and the content items), and the section list
 * follows the same top-to-bottom order as the rows.
 */
package by.a1.androidTv.newscreens.settings.other.general.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusGridItemFocus
import by.a1.androidTv.newscreens.focussystem.helper.createSection
import by.a1.androidTv.newscreens.focussystem.helper.createSectionGroup
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableGridScreen
import by.a1.androidTv.newscreens.settings.other.clock.ui.ClockSettingsItem
import by.a1.androidTv.newscreens.settings.other.clock.viewmodel.ClockSettingsViewModel
import by.a1.androidTv.newscreens.settings.other.general.data.getClockFocusKey
import by.a1.androidTv.newscreens.settings.other.general.data.getMenuLastSelectedPageItemFocusKey
import by.a1.androidTv.newscreens.settings.other.general.data.getMenuTvItemFocusKey
import by.a1.androidTv.newscreens.settings.other.general.data.getScreenSharingClearDeviceItemFocusKey
import by.a1.androidTv.newscreens.settings.other.general.data.getScreenSharingDeviceNameItemFocusKey
import by.a1.androidTv.newscreens.settings.other.general.data.getUiScaleFocusKey
import by.a1.androidTv.newscreens.settings.other.general.viewmodel.SettingPageOtherViewModel
import by.a1.androidTv.newscreens.settings.other.menupage.ui.MenuPageSettingsItem
import by.a1.androidTv.newscreens.settings.other.menupage.viewmodel.MenuPageSettingsViewModel
import by.a1.androidTv.newscreens.settings.other.screensharing.ui.ScreenSharingSettingsItem
import by.a1.androidTv.newscreens.settings.other.screensharing.viewmodels.ScreenSharingSettingsViewModel
import by.a1.androidTv.newscreens.settings.other.uiscale.ui.UiScaleSettingsItem
import by.a1.androidTv.newscreens.settings.other.uiscale.viewmodel.UiScaleSettingsViewModel
import by.a1.androidTv.screens.main.tooltip.AppTooltipController
import by.a1.androidTv.screens.main.tooltip.LocalAppTooltipController
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowE0
import by.a1.uikit.theme.paletteLowD
import by.a1.uikit.theme.paletteUpB
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.data.TooltipPosition
import by.a1.uikit.view.tooltip.data.TooltipStyle

/**
 * The caller's modifier goes to the grid, not the outer Box, and contentFocusRequester is attached
 * there too. isMenuEnabled is passed on as the enabled flag for the menu and clock rows and as the
 * marquee switch for screen sharing. onMoveToVerticalMenu may be null; it runs on Left from item
 * index 0 and from the tooltip button.
 */
@Composable
fun SettingsPageOther(
    contentFocusRequester: FocusRequester,
    modifier: Modifier,
    isMenuEnabled: Boolean,
    isUiScaleEnabled: Boolean,
    onMoveToVerticalMenu: (() -> Unit)?,
) {
    // viewModel with an initializer lambda creates each instance once per ViewModelStoreOwner and
    // returns the same instance on every recomposition, so the rows and click handlers below share
    // one view model per feature.
    val settingPageOtherViewModel = viewModel { SettingPageOtherViewModel() }
    val uiScaleSettingsViewModel = viewModel { UiScaleSettingsViewModel() }
    val menuPageSettingsViewModel = viewModel { MenuPageSettingsViewModel() }
    val clockSettingsViewModel = viewModel { ClockSettingsViewModel() }
    val screenSharingSettingsViewModel = viewModel { ScreenSharingSettingsViewModel() }
    // Reading the collected state recomposes the page whenever the page view model emits,
    // including the switch out of loading.
    val vmState = settingPageOtherViewModel.stateFlow.collectAsStateWithLifecycle()
    val state = vmState.value
    val spaceBetweenCenteringColumns = scale(dp = NewDimens.dp8.dp)

    Box(modifier = Modifier.fillMaxSize()) {
        // The early return means none of the collectors, remembered state or grid below are
        // composed while loading, so their flows are collected only once loading ends.
        if (state.isLoading) {
            SettingsPageOtherShimmer(spaceBetweenCenteringColumns)
            return@Box
        }
        // A true value means the menu page tooltip was already seen; it is passed to
        // MenuPageSettingsItem as hideTooltip and keys the effect below.
        val showedTooltipSettingsMenuPage by
            menuPageSettingsViewModel.tooltipFlow.collectAsStateWithLifecycle()
        val lastSelectedPageEnabled by
            menuPageSettingsViewModel.menuEnabledFlow.collectAsStateWithLifecycle()
        val tvMenuEnabled by
            menuPageSettingsViewModel.tvEnabledFlow.collectAsStateWithLifecycle()
        val clockEnabled by clockSettingsViewModel.showClockState.collectAsStateWithLifecycle()
        // The screen sharing preferences may be null, so hasDevices is false both for a null value
        // and for an empty device list.
        val deviceInfo by
            screenSharingSettingsViewModel.preferences.flow.collectAsStateWithLifecycle()
        val uiScaleState by uiScaleSettingsViewModel.state.collectAsStateWithLifecycle()
        val tooltipController: AppTooltipController = LocalAppTooltipController.current
        val menuUiState by LocalMenuUiController.current.state.collectAsStateWithLifecycle()
        // Set by the grid's onFocusChanged; together with the menu mode it decides trapFocus and
        // restoreFocus.
        var isContentFocused by remember { mutableStateOf(false) }
        // Kept as a MutableState object rather than a delegate so the same holder can be handed to
        // ScreenSharingSettingsItem, which reads it to show the rename dialog, while a click here
        // sets it to true.
        val deviceNameEditState = remember { mutableStateOf(false) }
        val devicesFlow = deviceInfo?.devices
        val hasDevices = devicesFlow != null && devicesFlow.isNotEmpty()
        val tooltipTitle = stringResource(R.string.menu_page_settings_tooltip_title)
        val tooltipSubtitle = stringResource(R.string.menu_page_settings_tooltip_subtitle)
        // The style is created again on every composition and is one of the keys of the remember
        // below.
        val tooltipStyle = TooltipStyle(
            overlayColor = paletteLowD.copy(alpha = 0.6f),
            containerColor = paletteUpB.copy(alpha = 0.85f),
            borderColor = paletteLowE0.copy(alpha = 0.5f),
        )
        // The tooltip button closes the tooltip, saves that it was shown so tooltipFlow stops
        // asking for it, and then moves focus to the vertical menu when a callback is given.
        val tooltipData = remember(tooltipTitle, tooltipSubtitle, tooltipStyle) {
            TooltipData(
                description = tooltipTitle,
                buttonText = tooltipSubtitle,
                position = TooltipPosition.END,
                maxTooltipWidthPercentMaxWidth = 0.7f,
                screenPadding = 24f,
                onClick = {
                    tooltipController.dismiss()
                    menuPageSettingsViewModel.saveShowingTooltipSettingsMenuPage()
                    onMoveToVerticalMenu?.invoke()
                },
                style = tooltipStyle,
            )
        }
        // Runs again each time the seen flag changes. Only while the tooltip is still unseen does
        // it set the controller to a single step at index 0; once the flag is true it does
        // nothing.
        LaunchedEffect(showedTooltipSettingsMenuPage) {
            if (showedTooltipSettingsMenuPage.not()) {
                tooltipController.setSteps(
                    steps = 1,
                    currentIndex = 0,
                )
            }
        }
        // The sections are rebuilt only when scale enablement, the scale list or the last focused
        // index changes. The other sections have fixed keys, so they need no keys here.
        val uiScaleData = uiScaleState.uiScaleDataList
        val lastFocusedUiScaleIndex = uiScaleState.lastFocusedCoefficientIndex
        val sectionDefinitions = remember(isUiScaleEnabled, uiScaleData, lastFocusedUiScaleIndex) {
            buildList {
                // The isNotEmpty check also keeps the coerceIn ranges below valid, because
                // coerceIn(0, -1) would throw on an empty list.
                if (isUiScaleEnabled && uiScaleData.isNotEmpty()) {
                    add(
                        createSection(
                            sectionKey = "settings_page_other_ui_scale",
                            columnCount = uiScaleData.size,
                            initialItemIndex = lastFocusedUiScaleIndex.coerceIn(
                                0,
                                uiScaleData.lastIndex,
                            ),
                            itemKeyForIndex = {
                                getUiScaleFocusKey(
                                    uiScaleData[it.coerceIn(0, uiScaleData.lastIndex)].coefficient,
                                    it,
                                )
                            },
                        ),
                    )
                }
                // Two single-column sections grouped for the menu row. Their keys and item keys
                // are the same ones passed to MenuPageSettingsItem as tvSectionKey/menuSectionKey
                // and tvItemKey/menuItemKey.
                add(
                    createSectionGroup(
                        sections = listOf(
                            TvFocusGridItemFocus.Section(
                                sectionKey = "settings_page_other_menu_tv",
                                columnCount = 1,
                                itemKeyForIndex = { getMenuTvItemFocusKey() },
                            ),
                            TvFocusGridItemFocus.Section(
                                sectionKey = "settings_page_other_menu_last_selected_page",
                                columnCount = 1,
                                itemKeyForIndex = { getMenuLastSelectedPageItemFocusKey() },
                            ),
                        ),
                    ),
                )
                // The clock is a single one-column section whose item key matches the one
                // ClockSettingsItem receives.
                add(
                    createSection(
                        sectionKey = "settings_page_other_clock",
                        columnCount = 1,
                        itemKeyForIndex = { getClockFocusKey() },
                    ),
                )
                // Device-name and clear-device sections grouped for the screen sharing row,
                // matching the keys passed to ScreenSharingSettingsItem.
                add(
                    createSectionGroup(
                        sections = listOf(
                            TvFocusGridItemFocus.Section(
                                sectionKey = "settings_page_other_screen_sharing_device_name",
                                columnCount = 1,
                                itemKeyForIndex = { getScreenSharingDeviceNameItemFocusKey() },
                            ),
                            TvFocusGridItemFocus.Section(
                                sectionKey = "settings_page_other_screen_sharing_clear_device",
                                columnCount = 1,
                                itemKeyForIndex = { getScreenSharingClearDeviceItemFocusKey() },
                            ),
                        ),
                    ),
                )
            }
        }
        // Focus requests from outside land on this grid, and its focus changes update
        // isContentFocused.
        TvFocusableGridScreen(
            modifier = modifier
                .focusRequester(contentFocusRequester)
                .onFocusChanged { isContentFocused = it.isFocused },
            screenKey = "settings_page_other",
            sections = sectionDefinitions,
            onItemClick = { pos ->
                when (pos.sectionKey) {
                    "settings_page_other_menu_tv" -> {
                        // Each toggle negates the value collected in this composition, so a click
                        // flips the setting as last observed; for example, a tvMenuEnabled of true
                        // is sent as false.
                        menuPageSettingsViewModel.setEnabledTvSection(
                            isEnable = tvMenuEnabled.not(),
                        )
                        true
                    }

                    "settings_page_other_menu_last_selected_page" -> {
                        menuPageSettingsViewModel.setEnabledMenuSection(
                            isEnable = lastSelectedPageEnabled.not(),
                        )
                        true
                    }

                    "settings_page_other_ui_scale" -> {
                        // Within the scale section, itemIndex is the column that was clicked, and
                        // it is used directly as the new scale index.
                        uiScaleSettingsViewModel.changeUiScale(newIndex = pos.itemIndex)
                        true
                    }

                    "settings_page_other_clock" -> {
                        clockSettingsViewModel.setShowClock(
                            isEnabled = clockEnabled.not(),
                        )
                        true
                    }

                    "settings_page_other_screen_sharing_device_name" -> {
                        // Only raises the shared flag; the dialog itself is shown by
                        // ScreenSharingSettingsItem.
                        deviceNameEditState.value = true
                        true
                    }

                    "settings_page_other_screen_sharing_clear_device" -> {
                        // With no devices the click is still consumed, but nothing is cleared.
                        if (hasDevices) {
                            screenSharingSettingsViewModel.clearDeviceScreenSharing()
                        }
                        true
                    }

                    else -> {
                        false
                    }
                }
            },
            onNoTarget = { direction, pos ->
                if (direction == TvFocusDirection.Left && pos.itemIndex == 0) {
                    onMoveToVerticalMenu?.invoke()
                    true
                } else {
                    false
                }
            },
            trapFocus = menuUiState.mode != MenuMode.EXPANDED && isContentFocused,
            restoreFocus = menuUiState.mode != MenuMode.EXPANDED && isContentFocused,
            contentPadding = PaddingValues(
                vertical = NewDimens.settingsMarginBlock,
            ),
            verticalArrangement = Arrangement.spacedBy(NewDimens.settingsItemSpacing),
            content = { focusScope ->
                if (isUiScaleEnabled) {
                    fullWidthItem(
                        key = "settings_page_other_ui_scale",
                    ) {
                        UiScaleSettingsItem(
                            viewModel = uiScaleSettingsViewModel,
                            focusScope = focusScope,
                            sectionKey = "settings_page_other_ui_scale",
                            bottomPadding = spaceBetweenCenteringColumns.value,
                            itemKey = { index, uiScaleData ->
                                getUiScaleFocusKey(uiScaleData.coefficient, index)
                            },
                        )
                    }
                }
                fullWidthItem(
                    key = "settings_page_other_menu",
                ) {
                    // The tooltip is attached to this row; hideTooltip is the seen flag, and
                    // tooltipData carries the click action defined above.
                    MenuPageSettingsItem(
                        isEnabled = isMenuEnabled,
                        tooltipState = tooltipController.tooltipState,
                        tooltipData = tooltipData,
                        hideTooltip = showedTooltipSettingsMenuPage,
                        viewModel = menuPageSettingsViewModel,
                        focusScope = focusScope,
                        tvSectionKey = "settings_page_other_menu_tv",
                        menuSectionKey = "settings_page_other_menu_last_selected_page",
                        tvItemKey = getMenuTvItemFocusKey(),
                        menuItemKey = getMenuLastSelectedPageItemFocusKey(),
                        paddingBottom = spaceBetweenCenteringColumns,
                    )
                }
                fullWidthItem(
                    key = "settings_page_other_clock",
                ) {
                    // The clock row uses isMenuEnabled as its enabled flag, the same value the
                    // menu row gets.
                    ClockSettingsItem(
                        viewModel = clockSettingsViewModel,
                        focusScope = focusScope,
                        sectionKey = "settings_page_other_clock",
                        itemKey = getClockFocusKey(),
                        isEnabled = isMenuEnabled,
                        bottomPadding = spaceBetweenCenteringColumns,
                    )
                }
                fullWidthItem(
                    key = "settings_page_other_screen_sharing",
                ) {
                    // canPause follows hasDevices, the same condition that gates clearing on
                    // click, and showRenameDeviceDialog is the holder that the device-name click
                    // sets.
                    ScreenSharingSettingsItem(
                        viewModel = screenSharingSettingsViewModel,
                        applyMarquee = isMenuEnabled,
                        focusScope = focusScope,
                        deviceNameSectionKey = "settings_page_other_screen_sharing_device_name",
                        clearDeviceSectionKey = "settings_page_other_screen_sharing_clear_device",
                        deviceNameItemKey = getScreenSharingDeviceNameItemFocusKey(),
                        clearDeviceItemKey = getScreenSharingClearDeviceItemFocusKey(),
                        showRenameDeviceDialog = deviceNameEditState,
                        canPause = hasDevices,
                        noSignalAdaptiveToCenterSpace = spaceBetweenCenteringColumns,
                    )
                }
            },
        )
    }
}
