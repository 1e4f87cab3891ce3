/*
 * Draws the show-clock setting as a section title above one focusable row holding a single-line
 * label and a switch. The switch's checked state mirrors the view model's show-clock flow,
 * collected with lifecycle awareness. The column registers itself as a focus section under
 * sectionKey, and the row registers as the section's only item, at index 0. The scope's focus
 * state drives both the row border and the label's scrolling.
 */
package by.a1.androidTv.newscreens.settings.other.clock.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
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
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.settings.other.clock.viewmodel.ClockSettingsViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowH
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.switchs.CustomSwitch

@Composable
internal fun ClockSettingsItem(
    viewModel: ClockSettingsViewModel,
    focusScope: TvFocusScope,
    sectionKey: String,
    itemKey: String,
    isEnabled: Boolean,
    bottomPadding: Dp
) {
    // With no initial value passed, this overload needs a StateFlow, so the flow's current value
    // seeds the state. Collection runs only while the lifecycle is at least STARTED.
    val showClockState = viewModel.showClockState.collectAsStateWithLifecycle()
    val switchTitle = stringResource(R.string.u2)
    // Read once per composition and shared by the border and the marquee, so the two always agree
    // on focus.
    val isFocusedItem = focusScope.isFocusedItem(sectionKey, itemKey)
    // The section key here must match the key given to the row below, or the row would not be
    // found as an item of this section.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .fillMaxWidth()
            .focusableTvFocusSection(
                scope = focusScope,
                sectionKey = sectionKey
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // bottomPadding sets the gap between the title and the row.
        SectionTitle(
            modifier = Modifier.padding(bottom = bottomPadding),
            text = stringResource(R.string.t2)
        )
        // Modifier order matters here: the border is applied before the horizontal padding, so it
        // frames the full row while only the content is inset by 16 dp.
        Box(
            modifier = Modifier
                .outlineShadow()
                .fillMaxWidth()
                .height(NewDimens.dp64.dp)
                .tvFocusableItemInSection(
                    scope = focusScope,
                    sectionKey = sectionKey,
                    itemKey = itemKey,
                    itemIndex = 0
                )
                .borderIfFocused(isFocusedItem)
                .padding(horizontal = NewDimens.dp16.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the label whatever width the switch leaves. Without a marquee,
                // one line with an ellipsis cuts off long text.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = NewDimens.dp8.dp)
                        // Scroll the title only while the item is enabled and focused
                        .runIf(
                            isEnabled && isFocusedItem
                        ) {
                            // Int.MAX_VALUE iterations keeps the scroll looping for as long as the
                            // condition holds.
                            basicMarquee(
                                iterations = Int.MAX_VALUE
                            )
                        },
                    text = switchTitle,
                    style = MaterialTheme.typography.bodyLarge,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The enabled flag is fixed to true, so isEnabled affects only the label's
                // scrolling. The thumb radius is half the thumb size because the size is a
                // diameter.
                CustomSwitch(
                    modifier = Modifier.testTag("settings_other_show_clock_switch"),
                    enabled = true,
                    checked = showClockState.value,
                    width = NewDimens.switchWidth,
                    height = NewDimens.switchHeight,
                    thumbRadius = NewDimens.switchThumbSize / 2,
                    checkedTrackColor = paletteLowH,
                    uncheckedTrackColor = paletteUpJ
                )
            }
        }
    }
}
