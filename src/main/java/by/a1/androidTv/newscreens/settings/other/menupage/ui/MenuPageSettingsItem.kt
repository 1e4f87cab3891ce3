/*
 * Renders the menu-page settings block: a section title above a shadowed card with two switch
 * rows, one showing the view model's tvEnabledFlow and one its menuEnabledFlow. Each row is the
 * single focusable item of its own focus section, and the outer column registers both sections as
 * its bounds so focus can move between the rows inside this block. Focus read back from the
 * TvFocusScope draws each row's border and, together with isEnabled, starts the marquee on the
 * first label. The second row can carry a tooltip when the caller supplies tooltip state and data
 * and sets hideTooltip to false. No change callback is passed to either switch here, so each
 * switch only mirrors its flow's current value.
 */
package by.a1.androidTv.newscreens.settings.other.menupage.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSectionBounds
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.settings.other.menupage.viewmodel.MenuPageSettingsViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowH
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.switchs.CustomSwitch
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.modifier.tooltip
import by.a1.uikit.view.tooltip.state.TooltipState

/**
 * isEnabled affects only the first label's marquee. Because hideTooltip defaults to true, the
 * tooltip stays off unless the caller clears that flag. Each section and item key pair is used
 * twice: once to register a row with the focus scope and once to ask whether that row is focused.
 */
@Composable
fun MenuPageSettingsItem(
    isEnabled: Boolean,
    tooltipState: TooltipState? = null,
    tooltipData: TooltipData? = null,
    hideTooltip: Boolean = true,
    viewModel: MenuPageSettingsViewModel,
    focusScope: TvFocusScope,
    tvSectionKey: String,
    menuSectionKey: String,
    tvItemKey: String,
    menuItemKey: String,
    paddingBottom: Dp,
) {
    // No initial value is passed, so both flows must be StateFlows. Collection pauses while the
    // lifecycle is below STARTED, and each emission recomposes. The pairing matters:
    // menuEnabledFlow feeds the restore-last-page switch and tvEnabledFlow feeds the
    // tv-without-categories switch.
    val isRestoreLastPage = viewModel.menuEnabledFlow.collectAsStateWithLifecycle()
    val isTvWithoutCategories = viewModel.tvEnabledFlow.collectAsStateWithLifecycle()
    // Read on every recomposition to choose each row's border and the marquee.
    val focused = focusScope.isFocusedItem(tvSectionKey, tvItemKey)
    val menuFocused = focusScope.isFocusedItem(menuSectionKey, menuItemKey)
    val restoreLastPage = stringResource(R.string.settings_restore_last_page)
    val tvWithoutCategories = stringResource(R.string.settings_tv_without_categories)
    val menuPage = stringResource(R.string.settings_menu_page)

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .focusableTvFocusSectionBounds(focusScope, listOf(tvSectionKey, menuSectionKey)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(
            modifier = Modifier.padding(bottom = paddingBottom),
            text = menuPage
        )
        Column(
            modifier = Modifier
                .outlineShadow()
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .tvFocusableItemInSection(focusScope, tvSectionKey, tvItemKey, 0)
                    .borderIfFocused(focused)
                    .padding(NewDimens.dp16.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the label all the width the switch leaves, which keeps the
                    // switch at the row's end. The text is clipped to one line with an ellipsis,
                    // and the marquee lets a focused user read the rest.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = NewDimens.dp8.dp)
                            // Scroll the label endlessly while the row is focused
                            .runIf(isEnabled && focused) {
                                basicMarquee(iterations = Int.MAX_VALUE)
                            },
                        text = tvWithoutCategories,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // The checked state comes straight from tvEnabledFlow, and the test tag lets
                    // UI tests find this switch.
                    CustomSwitch(
                        modifier = Modifier.testTag("settings_other_tv_without_categories_switch"),
                        enabled = true,
                        checked = isTvWithoutCategories.value,
                        width = NewDimens.switchWidth,
                        height = NewDimens.switchHeight,
                        thumbRadius = NewDimens.switchThumbSize / 2,
                        checkedTrackColor = paletteLowH,
                        uncheckedTrackColor = paletteUpJ,
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .tvFocusableItemInSection(focusScope, menuSectionKey, menuItemKey, 0)
                    // The tooltip is attached only when it is not hidden and both its state and data are given
                    .runIf(!hideTooltip && tooltipState != null && tooltipData != null) {
                        // requireNotNull turns the nullable parameters into non-null values for
                        // tooltip(). The runIf guard has already checked both for null, so it does
                        // not throw here.
                        tooltip(
                            requireNotNull(tooltipState),
                            requireNotNull(tooltipData),
                            0
                        )
                    }
                    .borderIfFocused(menuFocused)
                    .padding(NewDimens.dp16.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Unlike the first label, this one sets no maxLines and no marquee, so a long
                    // label wraps onto more lines.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = NewDimens.dp8.dp),
                        text = restoreLastPage,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // The checked state comes from menuEnabledFlow, and its own test tag separates
                    // this switch from the first one in UI tests.
                    CustomSwitch(
                        modifier = Modifier.testTag("settings_other_restore_last_page_switch"),
                        enabled = true,
                        checked = isRestoreLastPage.value,
                        width = NewDimens.switchWidth,
                        height = NewDimens.switchHeight,
                        thumbRadius = NewDimens.switchThumbSize / 2,
                        checkedTrackColor = paletteLowH,
                        uncheckedTrackColor = paletteUpJ,
                    )
                }
            }
        }
    }
}
