/*
 * Renders a subscription product as a promo card: a cropped banner image on top and, below it, a
 * rounded panel with the title, an optional subtitle, a capped list of benefits followed by a
 * price line, and a full-width button. The button's label and its filled or outlined style live in
 * saveable state. A LaunchedEffect rewrites that state whenever the product's payment status
 * changes, picking a continue label, a subscribed label, or the best plan's action text. The
 * showBenefits flag, combined with isEnabled, decides whether marquee scrolling runs and whether
 * the button can be used.
 */
package by.a1.androidTv.newscreens.newsubscriptions.base.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.screens.subscriptions.general.SubscriptionsBenefits
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.runIf

/**
 * The aspectRatio parameter only changes how many benefits are listed; the banner card always uses
 * a 2:1 ratio.
 */
@Composable
fun OldPromoSubscriptionItem(
    item: Purchasable.Product,
    showBenefits: Boolean,
    modifier: Modifier = Modifier,
    isContinue: Boolean = false,
    aspectRatio: Float,
    isEnabled: Boolean,
) {
    // The same 16dp radius rounds the card's top corners and the panel's bottom corners, so the
    // two pieces read as one rounded shape; initialWidth also sets the panel's horizontal padding.
    val initialHeight = remember { derivedStateOf { NewDimens.dp16.dp } }
    val initialWidth = remember { derivedStateOf { NewDimens.dp16.dp } }

    val context = LocalContext.current

    // This flag only chooses between the filled and outlined button style. Whether the button can
    // be used comes from isEnabled && showBenefits. It starts true, so the button is filled until
    // the effect runs.
    val enabledButton =
        rememberSaveable {
            mutableStateOf(value = true)
        }

    // The label starts empty, so the button shows no text until the effect below has run after the
    // first composition.
    val buttonText = rememberSaveable { mutableStateOf(value = "") }

    // This string is resolved during composition because stringResource is composable and cannot
    // be called inside the effect's coroutine. The continue label uses context.resources instead.
    val subscribedButtonText = stringResource(R.string.subscription_subscribed)

    val paymentStatus = item.paymentStatus

    // The effect restarts only when paymentStatus changes. When isContinue is set, it takes
    // priority and leaves enabledButton at its current value.
    LaunchedEffect(key1 = paymentStatus) {
        if (isContinue) {
            buttonText.value = context.resources.getString(R.string.subscription_continue)
        } else {
            if (item.paymentStatus == PaymentStatus.Purchased) {
                // A purchased product gets the outlined style and the subscribed label.
                enabledButton.value = false
                buttonText.value = subscribedButtonText
            } else {
                enabledButton.value = true
                // The label is empty when there is no best plan or the formatted price has no
                // action text.
                buttonText.value =
                    item
                        .bestPlan
                        ?.formatPlanPrice(context.resources)
                        ?.actionText
                        .orEmpty()
            }
        }
    }

    val banner = item.banner
    // For example, an aspectRatio of 1.5 shows 1 benefit, while 1.0, or exactly 1.2, shows up to
    // 4.
    val maxNumberOfBenefits = if (aspectRatio > 1.2f) 1 else 4

    // A missing banner or feature list gives an empty list. When there are fewer features than the
    // cap, all of them are kept.
    val benefits =
        banner
            ?.features
            ?.map { it.name }
            ?.take(maxNumberOfBenefits) ?: listOf()

    // Falls back to the regular price when the plan has no promo price
    val freePeriodText =
        item
            .bestPlan
            ?.formatPlanPrice(context.resources)
            ?.promoPriceText ?: item
            .bestPlan
            ?.formatPlanPrice(context.resources)
            ?.evergreenPriceText

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f),
            shape =
                RoundedCornerShape(
                    topStart = initialHeight.value,
                    topEnd = initialHeight.value,
                ),
        ) {
            // The image is requested at 1024x720 and cropped to fill the 2:1 card. The cache key
            // combines the product's title and id.
            ContentImage(
                modifier = Modifier,
                scale = ContentScale.Crop,
                url = banner?.backgroundUrl.orEmpty(),
                width = 1024,
                height = 720,
                cacheKeyId = "subscription_" + item.title + "}_" + item.id,
                contentDescription = item.title,
            )
        }
        // The background is applied before the padding, so the panel colour reaches the panel
        // edges while the content is inset.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        color = paletteLowR,
                        shape =
                            RoundedCornerShape(
                                bottomStart = initialHeight.value,
                                bottomEnd = initialHeight.value,
                            ),
                    ).padding(horizontal = initialWidth.value, vertical = NewDimens.dp12.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title marquees continuously only when the card is both enabled and focused;
            // otherwise it is cut to one line with an ellipsis.
            Text(
                text = item.title,
                modifier =
                    Modifier.runIf(isEnabled && showBenefits) { basicMarquee(iterations = Int.MAX_VALUE) },
                style =
                    MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.Bold,
                    ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // With minLines = 2, a one-line subtitle takes the same height as a two-line one.
            // Without a subtitle, no row is added at all.
            banner?.subtitle?.let {
                Text(
                    text = it,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2,
                )
            }

            // Weight 1f gives the benefits all leftover height, which keeps the button at the
            // bottom of the panel. The price line passed as lastBenefit can be null.
            SubscriptionsBenefits(
                isFocused = showBenefits,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(top = NewDimens.dp8.dp, bottom = NewDimens.dp12.dp),
                itemBenefits = benefits,
                lastBenefit = freePeriodText,
                textStyle =
                    MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.Medium,
                    ),
                isMarqueeEnabled = isEnabled,
            )

            // The button takes its focus from showBenefits, its style from enabledButton and its
            // label from the effect above.
            NewButton(
                modifier =
                    Modifier
                        .fillMaxWidth(),
                isEnabled = isEnabled && showBenefits,
                buttonType = if (enabledButton.value) ButtonType.Button else ButtonType.OutlinedButton,
                isFocused = showBenefits,
                text = buttonText.value,
                onClick = {},
            )
        }
    }
}
