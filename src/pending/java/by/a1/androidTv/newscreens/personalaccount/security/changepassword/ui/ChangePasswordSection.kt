/*
 * Renders a security-page block on TV: a row with a title string and the phone number from the
 * view model's state, above a full-width button. The column and the button's wrapper register with
 * the same focus section id. The focus scope's answer for that section and key sets the button's
 * border and focusability.
 */
package by.a1.androidTv.newscreens.personalaccount.security.changepassword.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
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
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.personalaccount.security.changepassword.viewmodel.ChangePasswordViewModel
import by.a1.androidTv.newscreens.personalaccount.security.general.data.getChangePasswordKey
import by.a1.androidTv.newscreens.personalaccount.security.general.ui.ContainerTitle
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.runIf

@Composable
fun ChangePasswordSection(
    viewModel: ChangePasswordViewModel,
    focusScope: TvFocusScope,
    enabled: Boolean
) {
    // The delegated State makes this composable recompose when the collected state changes, so the
    // shown phone number stays current.
    val state by viewModel.state.collectAsState()

    // Uses the same section id and key as the modifiers below, so this flag refers to the button
    // item registered there.
    val isFocused = focusScope.isFocusedItem("security_page_change_password", getChangePasswordKey())

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .focusableTvFocusSection(focusScope, "security_page_change_password"),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .outlineShadow()
                .padding(
                    horizontal = NewDimens.dp20.dp,
                    vertical = NewDimens.dp16.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp)
        ) {
            ContainerTitle(text = stringResource(R.string.D1))
            // The marquee is added only when enabled is true. With Int.MAX_VALUE iterations it
            // keeps scrolling an overflowing number while composed; otherwise the number is laid
            // out static.
            ContainerTitle(
                modifier = Modifier.runIf(enabled) {
                    basicMarquee(iterations = Int.MAX_VALUE)
                },
                text = state.phoneNumber,
            )
        }

        // The Box carries the section registration, as item index 0 under the change-password key,
        // separately from NewButton's own modifier chain.
        Box(
            modifier = Modifier.tvFocusableItemInSection(
                focusScope,
                "security_page_change_password",
                getChangePasswordKey(),
                0
            )
        ) {
            // Focus is shown through borderIfFocused and focusable, both driven by isFocused from
            // the focus scope, while the button's own isFocused argument stays false.
            NewButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .outlineShadow()
                    .borderIfFocused(isFocused),
                buttonType = ButtonType.Button,
                isFocused = false,
                borderWidth = NewDimens.dp36,
                borderColor = paletteLowR,
                backgroundColor = paletteLowR,
                isSelected = false,
                text = stringResource(R.string.y),
                disabledColor = paletteLowA,
                focusable = isFocused
            )
        }
    }
}
