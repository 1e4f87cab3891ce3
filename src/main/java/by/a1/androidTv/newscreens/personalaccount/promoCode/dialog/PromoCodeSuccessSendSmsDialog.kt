/*
 * Shows a full-screen dialog confirming that a promo code was sent by SMS. The top-left area holds
 * a title, a description and three numbered steps, and the right side shows the promo code drawn
 * over a background image. A button at the bottom closes the dialog. The dialog's dismiss action
 * and both button callbacks all lead to the same `finishClick`, so the caller handles closing in
 * one place. A null `item` still renders the dialog, with an empty code.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.text.autosizetext.AutoSizeText

@Composable
internal fun PromoCodeSuccessSendSmsDialog(item: PromoCodeItem?, finishClick: () -> Unit) {
    // Passing `finishClick` as `onDismiss` means a system dismiss closes the dialog the same way
    // the bottom button does.
    FullScreenDialog(gradientBackground = false, onDismiss = finishClick) {
        val title = stringResource(R.string.promo_code_success_send_sms_title)
        val description = stringResource(R.string.promo_code_success_send_sms_description)
        // The 80% alpha tint of `paletteLowR` covers the whole dialog. Children are placed
        // independently, so the top-aligned column and the bottom-centred button share this Box
        // and can overlap if the content grows tall.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(paletteLowR.copy(alpha = 0.8f)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .padding(start = NewDimens.dp20.dp, top = NewDimens.dp32.dp, end = NewDimens.dp20.dp)
                    .align(Alignment.TopStart)
            ) {
                Text(
                    title,
                    modifier = Modifier.padding(bottom = NewDimens.dp32.dp),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.displayMedium
                )

                // `SpaceBetween` pushes the steps column and the code image to opposite edges when
                // they leave spare width between them.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {

                    // The 0.55 fraction is applied before the padding, so the 20dp end gap comes
                    // out of the 55%. For example, on a 1000dp row the column gets 550dp, and its
                    // text gets 530dp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.55f)
                            .padding(end = NewDimens.dp20.dp),
                        verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            description,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Column(
                            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Step numbers are passed as literals and are not derived from
                            // position, so reordering these calls also requires changing the
                            // numbers.
                            SuccessSendSmsDialogStepItem(
                                1,
                                stringResource(R.string.promo_code_success_send_sms_step_1)
                            )
                            SuccessSendSmsDialogStepItem(
                                2,
                                stringResource(R.string.promo_code_success_send_sms_step_2)
                            )
                            SuccessSendSmsDialogStepItem(
                                3,
                                stringResource(R.string.promo_code_success_send_sms_step_3)
                            )
                        }
                    }

                    // The promo code is drawn over an image sized to the available space.
                    BoxWithConstraints {
                        // Because the Row measures the steps column first, these bounds are the
                        // space left over for the image, roughly the remaining 45% of the row.
                        val widthDp = this.maxWidth.value
                        val heightDp = this.maxHeight.value
                        // A null `contentDescription` marks the image as decorative, so
                        // accessibility services skip it and only the code text is announced.
                        Image(
                            painter = rememberSafePainterResource(
                                id = R.drawable.promo_code_background,
                                type = ResourcePainterType.IMAGE,
                                width = widthDp.dp,
                                height = heightDp.dp
                            ),
                            contentDescription = null
                        )
                        // The text is given the image's full width, then inset 80dp from the start
                        // and 12dp from the end. Its centring therefore happens within the area
                        // right of that start inset. The code is limited to one line, with the
                        // font size capped at 40sp. A null item yields an empty string, which
                        // leaves the image bare.
                        AutoSizeText(
                            modifier = Modifier
                                .width(widthDp.dp)
                                .padding(start = NewDimens.dp80.dp, end = NewDimens.dp12.dp)
                                .align(Alignment.Center),
                            text = item?.code ?: "",
                            color = paletteLowI,
                            maxFontSize = 40.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                            maxLines = 1
                        )
                    }
                }
            }

            // `backClick` wraps `finishClick` in a lambda while `onClick` passes it directly.
            // Either path triggers the same close callback.
            FocusedPromoCodeDialogButton(
                modifier = Modifier
                    .padding(bottom = NewDimens.dp32.dp)
                    .align(Alignment.BottomCenter),
                backClick = { finishClick() },
                onClick = finishClick
            )
        }
    }
}
