/*
 * Shows a full-screen promo code dialog for a product. The dialog has a title, a description
 * worded by promo type, the product's HTML description, and the code text drawn over an image,
 * with one button pinned at the bottom. The description is built during composition from string
 * resources. It is filled with the item's discount or duration and with the access period of the
 * product's first plan phase. Dismissing the dialog and clicking the button both call finishClick,
 * while backClick is handed only to the button.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode.dialog

import androidx.compose.ui.unit.dp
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
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.common.content.purchasableContent.product.Product
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.text.autosizetext.AutoSizeText
import com.ireward.htmlcompose.HtmlText

/**
 * item may be null: the description then falls to the fixed fallback text and the code text is
 * empty. isConfirmed only chooses the button label.
 */
@Composable
fun PromoCodeInfoDialog(
    product: Product,
    item: PromoCodeItem?,
    isConfirmed: Boolean,
    finishClick: () -> Unit,
    backClick: () -> Unit
) {
    // onDismiss goes to the same finishClick as the button, so the caller cannot tell a dismissal
    // from a button press.
    FullScreenDialog(gradientBackground = false, onDismiss = finishClick) {
        val titleText = stringResource(id = R.string.R1)
        // The column and the button are both children of this Box. The button is therefore aligned
        // to the bottom centre over the 80%-opaque backdrop, however tall the column grows.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(paletteLowR.copy(0.8f)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        start = NewDimens.dp20.dp,
                        end = NewDimens.dp20.dp,
                        top = NewDimens.dp32.dp
                    )
                    .align(Alignment.TopStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = titleText,
                    style = MaterialTheme.typography.headlineMedium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.padding(bottom = NewDimens.dp32.dp)
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This column takes 55% of the row's width. The code image box that follows is
                    // measured against what remains.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.55f)
                            .padding(end = NewDimens.dp20.dp),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp)
                    ) {
                        // A null item, or any type other than the two handled here, yields a
                        // hard-coded English string rather than a resource.
                        val descText = when (item?.type) {
                            // item is non-null in this branch, because item?.type matched a
                            // non-null value, so item.discount needs no safe call.
                            PromoCodeItem.Type.DISCOUNT_PROMO -> {
                                // The period comes from the first phase of the product's best
                                // plan. If there is no plan, no phase or no access period, an
                                // empty string is passed. The discount is stringified directly, so
                                // a discount of 20 is passed as "20".
                                val subscriptionPlan = product.bestPlan?.phases?.firstOrNull()
                                stringResource(
                                    id = R.string.S1,
                                    "${item.discount}",
                                    product.title,
                                    subscriptionPlan?.accessPeriod?.getFormatted(true).orEmpty()
                                )
                            }

                            // A null duration is passed as an empty string, so the resource is
                            // still formatted.
                            PromoCodeItem.Type.FREE_ACCESS_PROMO -> {
                                stringResource(
                                    id = R.string.W1,
                                    item.duration?.getFormatted(true) ?: ""
                                )
                            }

                            else -> "invalid promo code type"
                        }
                        Text(
                            text = descText,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
                        )
                        // Drawn only when both the description and its full HTML are non-null;
                        // otherwise the column ends after the description text.
                        product.description?.fullDescriptionHtml?.let { fullDescriptionHtml ->
                            HtmlText(
                                text = fullDescriptionHtml,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = paletteLowN,
                                    fontWeight = FontWeight.W400
                                )
                            )
                        }
                    }
                    // The max width and height from these constraints size both the image painter
                    // and the code text. This keeps the text's centre aligned with the image area.
                    BoxWithConstraints {
                        Image(
                            painter = rememberSafePainterResource(
                                id = R.drawable.h0,
                                type = ResourcePainterType.IMAGE,
                                width = this@BoxWithConstraints.maxWidth,
                                height = this@BoxWithConstraints.maxHeight
                            ),
                            contentDescription = null,
                        )
                        // The text is limited to one line, starting at 14.sp with a 40.sp cap. The
                        // padding is 80dp at the start and 12dp at the end, so the centred code
                        // sits right of the image's left edge.
                        AutoSizeText(
                            text = item?.code ?: "",
                            fontSize = 14.sp,
                            color = paletteLowI,
                            maxFontSize = 40.sp,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .width(this@BoxWithConstraints.maxWidth)
                                .padding(start = NewDimens.dp80.dp, end = NewDimens.dp12.dp)
                                .align(Alignment.Center)
                        )
                    }
                }
            }
            // The label is the confirmed-state string when isConfirmed is true, otherwise the
            // other string. A click always calls finishClick whichever label shows.
            FocusedPromoCodeDialogButton(
                label = if (isConfirmed) stringResource(
                    id = R.string.M1
                ) else stringResource(
                    id = R.string.X0
                ),
                modifier = Modifier
                    .padding(bottom = NewDimens.dp32.dp)
                    .align(Alignment.BottomCenter),
                onClick = { finishClick() },
                backClick = backClick
            )
        }
    }
}
