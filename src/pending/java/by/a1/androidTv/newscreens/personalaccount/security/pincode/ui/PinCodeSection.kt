/*
 * Draws the PIN-code block of the security screen for TV focus navigation. It shows a row with a
 * title, a description and a switch, plus a change button that appears only while the PIN is on.
 * State is collected from the view model's flow. Each focusable item is registered with the
 * TvFocusScope under a section tag and an item key. The same section tags feed the bounds list,
 * and the focus flags read back from the scope drive the borders.
 */
package by.a1.androidTv.newscreens.personalaccount.security.pincode.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSectionBounds
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.personalaccount.security.general.data.getPinCodeChangeKey
import by.a1.androidTv.newscreens.personalaccount.security.general.data.getPinCodeEnabledKey
import by.a1.androidTv.newscreens.personalaccount.security.general.ui.ContainerDescription
import by.a1.androidTv.newscreens.personalaccount.security.general.ui.ContainerTitle
import by.a1.androidTv.newscreens.personalaccount.security.pincode.data.PinCodeState
import by.a1.androidTv.newscreens.personalaccount.security.pincode.viewmodel.PinCodeViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowH
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.switchs.CustomSwitch

@Composable
fun PinCodeSection(
    viewModel: PinCodeViewModel,
    focusScope: TvFocusScope,
    isTablet: Boolean
) {
    // Collecting the flow recomposes this section whenever the view model emits a new
    // PinCodeState.
    val state: PinCodeState by viewModel.state.collectAsState()

    // Uses the same section tag and item key as the row registered below, so this flag refers to
    // that row.
    val pinCodeEnabledFocused = focusScope.isFocusedItem(
        tagSection = "security_page_pin_code_enabled",
        tagItem = getPinCodeEnabledKey()
    )

    val pinCodeChangeFocused = focusScope.isFocusedItem(
        tagSection = "security_page_pin_code_change",
        tagItem = getPinCodeChangeKey()
    )

    // Rebuilt on every recomposition, this list holds the section tags that this block covers, in
    // on-screen order, for focusableTvFocusSectionBounds. The switch section is always present.
    val downList = mutableListOf<String>()
    downList += "security_page_pin_code_enabled"

    // The change section is added only when the PIN is on, matching the conditional button below.
    // When isPinEnabled is false, the list is just "security_page_pin_code_enabled".
    if (state.isPinEnabled) {
        downList += "security_page_pin_code_change"
    }

    Column(
        modifier = focusableTvFocusSectionBounds(Modifier.fillMaxWidth(), focusScope, downList),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp)
    ) {
        // The whole row is the focusable item, not the switch alone. It is registered in the
        // enabled section, wrapped by outlineShadow and bordered when focused. Because padding
        // comes last, it is applied inside the border.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .then(
                    outlineShadow(
                        tvFocusableItemInSection(
                            modifier = Modifier.fillMaxWidth(),
                            tvFocusScope = focusScope,
                            tagSection = "security_page_pin_code_enabled",
                            tagItem = getPinCodeEnabledKey()
                        )
                    )
                )
                .borderIfFocused(pinCodeEnabledFocused)
                .padding(NewDimens.dp16)
        ) {
            // The text column takes 85% of the row width, which leaves the rest for the switch.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .padding(end = NewDimens.dp12.dp),
                verticalArrangement = Arrangement.Top
            ) {
                ContainerTitle(title = stringResource(R.string.E1))

                ContainerDescription(
                    modifier = Modifier.padding(top = NewDimens.dp12.dp),
                    description = stringResource(R.string.F1)
                )
            }

            // checked mirrors state.isPinEnabled, so the switch follows the view model's flow
            // rather than holding a value of its own.
            CustomSwitch(
                modifier = Modifier
                    .testTag("account_security_pin_code_switch"),
                enabled = true,
                checked = state.isPinEnabled,
                width = NewDimens.dp44.dp,
                height = NewDimens.dp24.dp,
                thumbSize = NewDimens.dp12,
                checkedTrackColor = paletteLowH,
                uncheckedTrackColor = paletteUpJ
            )
        }

        // The button and its focus item exist only while the PIN is on. Turning the PIN off
        // removes the change section from both the layout and downList in the same recomposition.
        if (state.isPinEnabled) {
            Box(
                modifier = tvFocusableItemInSection(
                    modifier = Modifier,
                    tvFocusScope = focusScope,
                    tagSection = "security_page_pin_code_change",
                    tagItem = getPinCodeChangeKey()
                )
            ) {
                // The focus registration sits on the wrapping Box, while the button itself takes
                // its focused flag and border from pinCodeChangeFocused. isSelected and isLoading
                // are fixed to false.
                NewButton(
                    buttonType = ButtonType.Button,
                    modifier = Modifier
                        .then(
                            outlineShadow(
                                modifier = Modifier
                                    .fillMaxWidth()
                            )
                        )
                        .borderIfFocused(pinCodeChangeFocused),
                    isSelected = false,
                    textColor = paletteLowR,
                    borderColor = paletteLowR,
                    contentHeight = NewDimens.dp36,
                    focused = pinCodeChangeFocused,
                    isLoading = false,
                    leftText = stringResource(id = R.string.C),
                    rippleColor = paletteLowA
                )
            }
        }
    }
}
