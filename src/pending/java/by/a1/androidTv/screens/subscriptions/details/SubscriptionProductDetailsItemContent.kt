/*
 * Renders one lazy-list item of a subscription product's detail screen in Compose. It shows the
 * banner title and subtitle, an optional HTML description, an optional benefits list, one
 * focusable action box and price or billing lines below it. The class takes the product, its
 * ProductState and three MutableState flags when it is built. invoke reads the payment status,
 * picks a button label and an action, and on Enter only sets one of those flags to true. The
 * caller observes the flags to open the PIN-check dialogs or the login screen.
 */
package by.a1.androidTv.screens.subscriptions.details

import android.content.res.Resources
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.Loading
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.subscriptions.general.SubscriptionsBenefits
import by.a1.common.api.UserInfo
import by.a1.common.composable.Dimens
import by.a1.common.content.ProductState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.formattedPrice
import by.a1.common.payments.nextBillingOrExpiresLabel
import by.a1.common.payments.trialOrPriceLabel
import com.ireward.htmlcompose.HtmlText

/**
 * The three MutableState flags belong to the caller; this class only ever writes true into them
 * and never resets them.
 */
internal class SubscriptionProductDetailsItemContent(
    private val screenPadding: Dp,
    private val product: Purchasable.Product,
    private val content: ProductState,
    private val resources: Resources,
    private val showRunWithPinCheckUnsubscribeDialog: MutableState<Boolean>,
    private val showRunWithPinCheckSubscribeDialog: MutableState<Boolean>,
    private val openLogin: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Horizontal padding applies to every child; the bottom screenPadding is added only in the
        // subscribed branch at the end.
        Column(modifier = Modifier.padding(horizontal = screenPadding)) {
            val benefitTitleStyle = MaterialTheme.typography.h6.copy(
                color = colorResource(R.color.white_v3),
                fontWeight = FontWeight.SemiBold,
            )

            // A missing banner yields an empty string, so the Text is still composed and keeps its
            // place in the layout.
            Text(
                text = product.banner?.title ?: "",
                color = Color.White,
                style = MaterialTheme.typography.h4.copy(
                    color = colorResource(R.color.white_v3),
                    fontWeight = FontWeight.Bold
                )
            )

            Text(
                modifier = Modifier.padding(top = Dimens.dimen18dp),
                text = product.banner?.subtitle ?: "",
                style = benefitTitleStyle
            )

            // The HTML block is emitted only when both description and fullDescriptionHtml are
            // non-null; otherwise nothing takes its space.
            product.description?.fullDescriptionHtml?.let { fullDescriptionHtml ->
                HtmlText(
                    modifier = Modifier.padding(top = Dimens.dimen12dp),
                    text = fullDescriptionHtml,
                    style = MaterialTheme.typography.body2.copy(
                        color = colorResource(R.color.white_v3),
                        fontWeight = FontWeight.Light
                    ),
                )
            }

            // Benefits are read from content.product rather than the product field; a null banner
            // or null features gives an empty list, which hides both the heading and the list.
            val benefits = content.product.banner?.features?.map { it.name }.orEmpty()
            if (benefits.isNotEmpty()) {
                Text(
                    stringResource(R.string.subscription_benefits),
                    modifier = Modifier.padding(top = Dimens.dimen30dp),
                    style = benefitTitleStyle
                )
                SubscriptionsBenefits(
                    Modifier.padding(top = Dimens.dimen8dp),
                    benefits,
                    MaterialTheme.typography.body2.copy(
                        color = colorResource(R.color.white_v3),
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 10.sp
                    )
                )
            }

            val productStatus = content.paymentStatus
            // Holds whether the action box currently has focus, as written by onFocusChanged
            // below, and drives the Button's focused look.
            val buttonClicked = remember { mutableStateOf(false) }
            // While a payment is pending or a cancellation runs, a loader replaces the button
            val isPendingOrCancelingStatus = remember(productStatus) {
                (productStatus is ProductState.Status.Pending) ||
                        (productStatus as? ProductState.Status.Subscribed)
                            ?.subscription
                            ?.cancelingInProgress == true
            }
            // Branch order matters: a Subscribed status whose subscription is not canceling and
            // not cancelable stops at the first branch with a null action, so it never reaches the
            // unsubscribe branch. A Subscribed status that is canceling, or whose subscription is
            // null, skips both Subscribed branches and lands in else.
            val subscriptionActionData = when {
                productStatus is ProductState.Status.Subscribed && productStatus.subscription?.cancelingInProgress == false && productStatus.subscription?.isCancelable == false -> {
                    stringResource(R.string.subscription_is_active) to null
                }
                productStatus is ProductState.Status.Subscribed && productStatus.subscription?.cancelingInProgress == false -> {
                    stringResource(R.string.unsubscribe) to {
                        showRunWithPinCheckUnsubscribeDialog.value = true
                    }
                }
                // With forAction = true the label is the plan's actionText; a null best plan gives
                // a null label, but the click action is still set. Unauthorized users get the
                // login flag instead of the subscribe dialog.
                productStatus is ProductState.Status.AvailableToSubscribe -> {
                    content.product.getBestPlan()
                        ?.formattedPrice(resources, forAction = true)
                        ?.actionText to {
                        if (UserInfo.isAuthorized()) {
                            showRunWithPinCheckSubscribeDialog.value = true
                        } else {
                            openLogin.value = true
                        }
                    }
                }
                else -> {
                    // Covers Pending and any other status. The label prefers the plan's condition
                    // over evergreenPriceText, and the action opens the subscribe dialog without
                    // checking authorization.
                    content.product.getBestPlan()
                        ?.formattedPrice(resources)
                        ?.let { it.condition ?: it.evergreenPriceText } to {
                        showRunWithPinCheckSubscribeDialog.value = true
                    }
                }
            }
            // A null second value means there is no action; the Button then renders as inactive
            // and Enter does nothing.
            val actionText = subscriptionActionData.first
            val actionData = subscriptionActionData.second

            // Null both for non-Subscribed statuses and for a Subscribed status that carries no
            // subscription; either case selects the price line below.
            val subscription = if (content.paymentStatus is ProductState.Status.Subscribed) {
                (content.paymentStatus as ProductState.Status.Subscribed).subscription
            } else {
                null
            }
            // The Box, not the Button, is the focus and key target; the Button is built with
            // enabled = false and only mirrors the focus state.
            Box(
                modifier = Modifier
                    .padding(top = Dimens.dimen30dp)
                    .width(Dimens.dimen250dp)
                    .height(Dimens.dimen40dp)
                    .onKeyEvent(enter = {
                        if (!isPendingOrCancelingStatus) {
                            // The enter handler returns true even when the action is skipped, so
                            // Enter is consumed while the loader is shown.
                            actionData?.invoke()
                        }
                        true
                    })
                    .onFocusChanged { focusState -> buttonClicked.value = focusState.hasFocus }
                    .focusable()
            ) {
                // Loading replaces the Button whenever a payment is pending or a cancellation is
                // running, matching the guard in the key handler.
                if (isPendingOrCancelingStatus) {
                    Loading()
                } else {
                    Button(
                        text = actionText,
                        enabled = false,
                        isActive = actionData != null,
                        isLoading = false,
                        isFocused = buttonClicked.value
                    )
                }
            }
            // This style is shared by the price line and both subscription label lines below.
            val additionalInfoStyle = MaterialTheme.typography.body2
                .copy(
                    color = colorResource(R.color.light_purple_v3),
                    fontWeight = FontWeight.SemiBold
                )
            // Without a subscription, the line repeats the best plan's condition, falling back to
            // its evergreen price text.
            if (subscription == null) {
                Text(
                    modifier = Modifier.padding(top = Dimens.dimen8dp),
                    text = content.product.getBestPlan()
                        ?.formattedPrice(resources)
                        ?.let { it.condition ?: it.evergreenPriceText }.toString(),
                    style = additionalInfoStyle
                )
            } else {
                Column(modifier = Modifier.padding(top = Dimens.dimen8dp, bottom = screenPadding)) {
                    // Each subscription label is shown only when it is non-blank; both label
                    // functions are called twice, once for the check and once for the text.
                    if (!subscription.trialOrPriceLabel().isNullOrBlank()) {
                        Text(
                            text = subscription.trialOrPriceLabel().toString(),
                            style = additionalInfoStyle
                        )
                    }
                    if (!subscription.nextBillingOrExpiresLabel().isNullOrBlank()) {
                        Text(
                            text = subscription.nextBillingOrExpiresLabel().toString(),
                            style = additionalInfoStyle
                        )
                    }
                }
            }
        }
    }

}
