/*
 * Shows a full-screen TV dialog for entering a PIN code. It has a header image, a title, an input
 * field and a numeric on-screen keyboard. The caller holds the PIN: each keyboard change goes out
 * through enteredPin, and the updated string comes back as pinCode on the next recomposition.
 * Verification always runs checkEnteredPin first and then onDismiss, so the dialog closes whatever
 * the check decides. Pressing Back only dismisses the dialog.
 */
package by.a1.androidTv.newscreens.settings.general.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteDialogBackground
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.tvClickable

/**
 * inputValue passes every keyboard change to enteredPin. When the new value is exactly six
 * characters long, it also checks that value and dismisses the dialog, so a six-digit PIN is
 * verified as soon as the last digit arrives. clickOk checks the current pinCode instead, which
 * may be shorter than six characters. The keyboard is seeded with pinCode as its initial text and
 * offers no language layouts, only the numeric symbol set.
 */
@Composable
fun SettingScreenSecurityDialog(pinCode: String,
                         onDismiss: () -> Unit,
                         checkEnteredPin: (String) -> Unit,
                         enteredPin: (String) -> Unit) {


    // The header height is the scaled 64-dp dimension, and its width is derived as 16/9 of that
    // height. For example, a height of 64 dp gives a width of about 113.8 dp, which matches the
    // 16:9 aspectRatio applied to the Image below.
    val headerImageWidth = scale(NewDimens.dp64.dp)
    // The painter is requested at the same width and height as the Image that draws it, so the
    // resource is loaded at the size it is shown.
    val painter = rememberSafePainterResource(
        id = R.drawable.security_dialog_header,
        type = ResourcePainterType.IMAGE,
        width = headerImageWidth * (16f / 9f),
        height = headerImageWidth
    )

    val title = stringResource(id = R.string.security_dialog_title)
    // Kept in remember so the same FocusRequester instance survives recompositions. It is handed
    // to the keyboard, which is its only user here.
    val focusRequester = remember { FocusRequester() }

    val subtitle = stringResource(id = R.string.security_dialog_pin_hint)

    // Back is routed through tvClickable to onDismiss.
    FullScreenDialog(
        modifier = Modifier.tvClickable(
            direction = TvClickDirection.Back,
            onClick = onDismiss,
            interactionSource = remember { MutableInteractionSource() }
        ),
        onDismiss = onDismiss
    ) {

        /*-----------------Центральная часть-----------------------*/

        Box(modifier = Modifier
            .fillMaxWidth(0.65f)
            .background(paletteDialogBackground.copy(alpha = 0.8f))
            .borderIfFocused(true)
            .align(Alignment.Center),
            contentAlignment = Alignment.Center) {

            // The padding keeps the content clear of the focused border drawn on the surrounding
            // Box. The spacing puts an equal gap between the image, the title, the field and the
            // keyboard.
            Column(modifier = Modifier.padding(NewDimens.dp20.dp), verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp), horizontalAlignment = Alignment.CenterHorizontally) {

                Image(
                    painter = painter,
                    contentDescription = "muvic_secret",
                    modifier = Modifier
                        .height(headerImageWidth)
                        .aspectRatio(16f / 9f),
                    contentScale = ContentScale.FillWidth,
                )

                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge
                )

                // Поле для ввода

                /*-----------------инструкция для ввода PIN-кода-----------------------*/

                Box(modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(0.5f).height(NewDimens.pinFieldHeight).border(NewDimens.dp2.dp, paletteLowR, MaterialTheme.shapes.medium)) {

                    // When pinCode is empty or contains only whitespace, the field shows the hint
                    // text. Otherwise the digits are masked.
                    if (pinCode.isBlank()) {
                        // maxLines = 1 keeps the hint from growing past the field's fixed height.
                        Text(
                            text = subtitle,
                            modifier = Modifier.align(Alignment.Center).padding(horizontal = NewDimens.dp12.dp),
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleLarge.copy(color = paletteLowN)
                        )
                    } else {

                        Row(modifier = Modifier.align(Alignment.Center),
                            horizontalArrangement = Arrangement.spacedBy(
                                NewDimens.dp12.dp)) {

                            // The field draws one filled dot per character and never renders the
                            // digits themselves. For example, pinCode "482" produces three dots
                            // spaced 12 dp apart, centred in the field.
                            repeat(pinCode.length) {
                                Box(
                                    modifier = Modifier
                                        .size(NewDimens.dp16.dp)
                                        .background(paletteLowA, CircleShape)
                                )
                            }
                        }
                    }
                }

                /*--------------------------Клавиатура---------------------*/

                CommonKeyboardView(
                    modifier = Modifier.fillMaxWidth(),
                    initialText = pinCode,
                    focusRequester = focusRequester,
                    languageTypes = setOf(),
                    specialSymbolTypes = setOf(SpecialSymbolsKeyboardTypes.NUMERIC_WITHOUT_OK),
                    inputValue = { newValue ->
                        enteredPin(newValue)
                        if (newValue.length == 6) { checkEnteredPin(newValue); onDismiss() } },
                    clickOk = { checkEnteredPin(pinCode); onDismiss() },
                    loopFocusOnLeft = false,
                )
            }
        }
    }
}
