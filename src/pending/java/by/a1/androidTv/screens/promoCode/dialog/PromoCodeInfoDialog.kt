/*
 * Renders a full-screen promo code dialog with a title, a condition sentence chosen by the promo
 * type, the product's optional HTML description, and the code itself drawn over an image, with a
 * button row at the bottom. Dismissing the dialog and pressing the main button both call
 * finishClick; only the right button calls backClick. The right button's label is chosen once per
 * composition from UserInfo.isClient().
 */
package by.a1.androidTv.screens.promoCode.dialog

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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.common.api.UserInfo
import by.a1.common.composable.Dimens
import by.a1.common.content.purchasableContent.product.Product
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.widgets.autosizetext.AutoSizeText
import com.ireward.htmlcompose.HtmlText

/**
 * promoItem may be null; the condition text then falls to the fallback literal and the code area
 * shows an empty string, so the dialog still renders.
 */
@Composable
fun PromoCodeInfoDialog(
    product: Product,
    promoItem: PromoCodeItem?,
    finishClick: () -> Unit,
    backClick: () -> Unit,
) {
    // onDismiss is wired to finishClick, so dismissing the dialog has the same effect as the main
    // button, not the back action.
    FullScreenDialog(
        false,
        onDismiss = finishClick,
    ) {
        // The backdrop is the input background colour at 80% opacity, and the outer Box lets the
        // button row anchor to the bottom centre independently of the content column.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    colorResource(R.color.input_background_v3).copy(
                        alpha = 0.8f,
                    ),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .padding(start = Dimens.dimen20dp, end = Dimens.dimen20dp, top = Dimens.dimen30dp)
                    .align(Alignment.TopStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.promo_dialog_title),
                    style = MaterialTheme.typography.h4.copy(color = colorResource(id = R.color.white_v3), fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.padding(bottom = Dimens.dimen30dp),
                )
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The text column takes 55% of the row width, and the image box to its right
                    // gets the rest.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.55f)
                            .padding(end = Dimens.dimen20dp),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen24dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null promoItem gives a null type, which lands in the else branch with
                        // any other type. Inside the two named branches the type is non-null, so
                        // promoItem is known to be non-null there.
                        val promoCodeCondition = when (promoItem?.type) {
                            PromoCodeItem.Type.FREE_ACCESS_PROMO -> {
                                // A free-access promo without a duration formats to an empty
                                // string, so the sentence is built with a blank duration instead
                                // of failing.
                                val freeAccessDurationText = promoItem.duration?.getFormatted(true).orEmpty()
                                stringResource(id = R.string.promo_free_access_info, freeAccessDurationText)
                            }
                            PromoCodeItem.Type.DISCOUNT_PROMO -> {
                                // The period comes from the first phase of the product's best
                                // plan. Any missing link in that chain, or an empty phase list,
                                // yields null, which becomes an empty string below.
                                val periodText = product.bestPlan?.phases?.firstOrNull()?.accessPeriod?.getFormatted(true)
                                stringResource(
                                    R.string.promo_discount_info,
                                    promoItem.discount.toString(),
                                    product.title,
                                    periodText.orEmpty(),
                                )
                            }
                            else -> "invalid promo code type"
                        }
                        Text(
                            promoCodeCondition,
                            style = MaterialTheme.typography.h6.copy(
                                color = colorResource(id = R.color.white_v3),
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 20.sp,
                            ),
                            textAlign = TextAlign.Start,
                        )

                        // The description block is only composed when the product has full HTML
                        // text; otherwise the column holds just the condition sentence.
                        product.description?.fullDescriptionHtml?.let {
                            HtmlText(
                                it,
                                style = MaterialTheme.typography.body2.copy(
                                    color = colorResource(id = R.color.light_purple_v3),
                                    fontWeight = FontWeight.Light,
                                ),
                            )
                        }
                    }
                    // BoxWithConstraints exposes maxWidth, so the code text can be made exactly as
                    // wide as the space the image box is given.
                    BoxWithConstraints {
                        val boxWithConstraintsScope = this
                        Image(painterResource(id = R.drawable.img_promocode), contentDescription = null)
                        // Both a null promoItem and a null code give empty text.
                        val promoText = promoItem?.code.orEmpty()
                        // The text is kept to one line and centred over the image. The 80dp start
                        // padding shifts its usable area to the right within the box.
                        AutoSizeText(
                            promoText,
                            Modifier
                                .width(boxWithConstraintsScope.maxWidth)
                                .padding(start = Dimens.dimen80dp, end = Dimens.dimen10dp)
                                .align(Alignment.Center),
                            14.sp,
                            colorResource(id = R.color.white_v3),
                            40.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            paddingValues = 20.sp,
                            style = MaterialTheme.typography.h3,
                        )
                    }
                }
            }
            // The main click only forwards to finishClick, while the right button goes straight to
            // backClick.
            FocusedPromoCodeDialogButton(
                modifier = Modifier
                    .padding(bottom = Dimens.dimen30dp)
                    .align(Alignment.BottomCenter),
                onCLick = {
                    finishClick()
                },
                rightButtonClick = backClick,
                rightButtonText = if (UserInfo.isClient()) {
                    // Clients see the finish label; everyone else sees the generic next label,
                    // though the action is backClick in both cases.
                    stringResource(R.string.promo_dialog_finish_button)
                } else {
                    stringResource(R.string.next)
                },
            )
        }
    }
}
