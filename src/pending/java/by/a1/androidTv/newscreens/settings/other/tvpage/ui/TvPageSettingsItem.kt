/*
 * Builds the settings entry that turns the TV page section on or off. It returns a
 * SettingsOtherItemData whose content lambda draws a section title above a focusable card with a
 * label and a switch. The caller owns focus tracking: index and hasContentFocus tell which row is
 * focused, and indexInnerOfFocus tells which element inside it is focused, where 0 means the card.
 * The switch shows the view model's enabledState, and an Enter click on the focused card writes
 * the inverse back through setEnabledTvSection, so the switch redraws from collected state rather
 * than from local state.
 */
package by.a1.androidTv.newscreens.settings.other.tvpage.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.settings.other.general.data.SettingsOtherItemData
import by.a1.androidTv.newscreens.settings.other.tvpage.viewmodel.TvPageSettingsViewModel
import by.a1.androidTv.screens.base.focusHighlight
import by.a1.androidTv.screens.base.focusedBorder
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.SwitchCheckedColor
import by.a1.uikit.theme.SwitchUncheckedColor
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.tvClickable
import by.a1.uikit.view.switchs.CustomSwitch

/**
 * itemIndex is this entry's position and is compared with index.value. focusRequester lets the
 * parent move focus onto the card. isEnabled only gates the marquee. The value is built during
 * composition, so this must be called from a composable.
 */
@Composable
fun createTvPageSettingsItem(
    itemIndex: Int,
    index: State<Int>,
    hasContentFocus: State<Boolean>,
    indexInnerOfFocus: MutableIntState,
    focusRequester: FocusRequester,
    isEnabled: Boolean,
): SettingsOtherItemData {
    // The initializer runs only when the owner's store has no such view model yet, so the same
    // instance and its state survive recomposition.
    val tvPageSettingsViewModel = viewModel { TvPageSettingsViewModel() }
    // Collection pauses while the lifecycle is below STARTED. The value read here is also captured
    // by the click lambda below.
    val isChecked by tvPageSettingsViewModel.enabledState.collectAsStateWithLifecycle()
    // derivedStateOf recomputes only when index or hasContentFocus change, and the remember key
    // rebuilds it if itemIndex changes. For example, index 3 with itemIndex 3 and content focused
    // gives true, while index 2 gives false.
    val isIndexFocused by remember(itemIndex) { derivedStateOf { index.value == itemIndex && hasContentFocus.value } }

    // If the row is focused but the inner index is 1, this is false, so the card gets no highlight
    // and no marquee.
    val isCardFocused = isIndexFocused && indexInnerOfFocus.intValue == 0

    // The key "tvPage" and itemsCount 1 describe a single focusable element in this entry.
    return SettingsOtherItemData(
        key = "tvPage",
        itemsCount = 1,
        content = {
            Column(
                modifier = Modifier
                    .padding(top = NewDimens.sectionTopPadding)
                    .wrapContentHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SectionTitle(
                    modifier = Modifier.padding(bottom = scale(NewDimens.itemSpacing)),
                    text = stringResource(R.string.settings_tv_page_title),
                )

                // focusRequester comes before focusable so that focus requests land on this card.
                // focusHighlight follows the computed flag, not Compose's own focus state.
                Box(
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .focusedBorder()
                        .fillMaxWidth()
                        .height(NewDimens.itemHeight)
                        .focusHighlight(isCardFocused)
                        .padding(horizontal = NewDimens.horizontalPadding)
                        .focusable()
                        .tvClickable(
                            clickDirection = TvClickDirection.Enter,
                            changeIcon = true,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                if (isIndexFocused) {
                                    // Flips the last collected value, so the new state only shows
                                    // once enabledState emits it. The guard ignores clicks while
                                    // this row is not the focused one.
                                    tvPageSettingsViewModel.setEnabledTvSection(!isChecked)
                                }
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = stringResource(R.string.settings_tv_page_switch),
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = NewDimens.itemSpacing)
                                // Scroll the label only while the focused card is enabled
                                .runIf(isEnabled && isCardFocused) {
                                    // Int.MAX_VALUE iterations keep the label scrolling for as
                                    // long as the condition holds. Otherwise it stays on one line
                                    // with an ellipsis.
                                    basicMarquee(iterations = Int.MAX_VALUE)
                                },
                            style = MaterialTheme.typography.bodyLarge,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )

                        // No click callback is passed here, so the switch only shows isChecked.
                        // Changes come through the card's onClick.
                        CustomSwitch(
                            enabled = true,
                            checked = isChecked,
                            width = NewDimens.switchWidth,
                            height = NewDimens.switchHeight,
                            padding = NewDimens.switchThumbPadding,
                            checkedColor = SwitchCheckedColor,
                            uncheckedColor = SwitchUncheckedColor,
                        )
                    }
                }
            }
        },
    )
}
