/*
 * Draws the parental control block of the security screen as a section title followed by one
 * focusable row with a title, a description and a switch. The switch shows whatever the view
 * model's state flow holds. The row's focus status decides both its border and whether its title
 * scrolls.
 */
package by.a1.androidTv.newscreens.personalaccount.security.parentalcontrol.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusItem
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.personalaccount.security.general.data.parentControlKey
import by.a1.androidTv.newscreens.personalaccount.security.general.ui.ContainerDescription
import by.a1.androidTv.newscreens.personalaccount.security.general.ui.ContainerTitle
import by.a1.androidTv.newscreens.personalaccount.security.parentalcontrol.viewmodel.ParentControlViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowH
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.switchs.CustomSwitch

@Composable
fun ParentControlSection(
    viewModel: ParentControlViewModel,
    focusScope: TvFocusScope,
    isActive: Boolean
) {
    // collectAsState turns the flow into Compose state, so this section recomposes on each new
    // value and the switch follows the view model.
    val parentControlState = viewModel.getParentControlState().collectAsState()
    // The section id and parentControlKey must match the ones the row registers below, or this
    // lookup never sees the row as focused and neither the border nor the marquee appears.
    val isParentalControlFocused =
        focusScope.isFocusedItem("security_page_parent_control", parentControlKey)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .focusableTvFocusSection(focusScope, "security_page_parent_control"),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp)
    ) {
        SectionTitle(title = stringResource(R.string.q1))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .focusableTvFocusItem(
                    scope = focusScope,
                    section = "security_page_parent_control",
                    itemId = parentControlKey,
                    0
                )
                .outlineShadow()
                .borderIfFocused(isParentalControlFocused)
                .padding(NewDimens.dp16),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .padding(end = NewDimens.dp12.dp)
            ) {
                ContainerTitle(
                    modifier = Modifier.runIf(isActive && isParentalControlFocused) {
                        basicMarquee(iterations = Int.MAX_VALUE)
                    },
                    text = stringResource(R.string.p1)
                )
                val descriptionParentControls = stringResource(R.string.c0)
                ContainerDescription(
                    modifier = Modifier.padding(top = NewDimens.dp12.dp),
                    text = descriptionParentControls
                )
            }

            // The test tag lets UI tests find the switch, and its checked value is read from the
            // collected state on each recomposition.
            CustomSwitch(
                modifier = Modifier.testTag("account_security_parental_control_switch"),
                scalingEnabled = true,
                checked = parentControlState.value.isParentalControlEnabled,
                checkedTrackColor = paletteUpJ,
                uncheckedTrackColor = paletteLowH,
                height = NewDimens.dp28.dp,
                width = NewDimens.dp56.dp,
                padding = NewDimens.dp12
            )
        }
    }
}
