package by.a1.common.ui.watchAvailability

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.widgets.GradientFloatingActionButton

/**
 * Кнопка для основного action на экране с информацией о контенте такого как: фильм, сериал, эпизод,
 * плейлист, трансляция.
 */
@Composable
fun BoxWithWatchAvailabilityButton(
    state: WatchAvailabilityState?,
    actionType: ActionType,
    onWatchAvailabilityButtonClick: (WatchAvailabilityState) -> Unit,
    showButton: Boolean,
    watchedBefore: Boolean,
    bottomPadding: Dp,
    padding: Dp = 16.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        content()
        // The button is only overlaid when it is requested and a state is known. The content is
        // drawn first, so the button sits above it.
        if (showButton && state != null) {
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(bottom = bottomPadding)
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val safeState = state

                WatchAvailabilityButton(
                    safeState,
                    watchedBefore,
                    actionType,
                    onWatchAvailabilityButtonClick,
                    padding = padding,
                )
            }
        }
    }
}

@Composable
internal fun WatchAvailabilityButton(
    availability: WatchAvailabilityState,
    watchedBefore: Boolean,
    actionType: ActionType,
    onClick: (WatchAvailabilityState) -> Unit,
    padding: Dp = 16.dp
) {
    val resources = LocalContext.current.resources
    val text = availability.buttonText(resources, actionType, watchedBefore)

    // A null label means no button is shown, for example while a payment is pending or for a state
    // not handled in buttonText.
    text?.let {
        // The click lambda is remembered per availability and onClick, so the button gets the same
        // instance across recompositions until one of them changes.
        GradientFloatingActionButton(
            gradientColors = listOf(
                colorResource(R.color.active_gradient_first_v3),
                colorResource(R.color.active_gradient_second_v3),
            ),
            onClick = remember(availability, onClick) { { onClick(availability) } },
            shape = MaterialTheme.shapes.small.copy(CornerSize(5.dp)),
            text = {
                Text(
                    text = text
                )
            },
            onPlaced = {},
            bottomPadding = padding,
        )
    }
}

/**
 * Returns null for any state not listed here, and for purchase states where purchaseOptionsText
 * gives null.
 */
fun WatchAvailabilityState.buttonText(
    resources: Resources,
    actionType: ActionType,
    watchedBefore: Boolean,
): String? = when (this) {
    is WatchAvailabilityState.PurchaseRequired ->
        this.content.purchaseOptionsText(resources, actionType, this.byPromo)
    is WatchAvailabilityState.AuthRequired ->
        resources.getString(R.string.sign_in)
    is WatchAvailabilityState.Error ->
        resources.getString(R.string.try_again)
    is WatchAvailabilityState.EulaAcceptanceRequired ->
        resources.getString(ActionTextType.ACTION.getStringRes(actionType))
    is WatchAvailabilityState.ReadyToWatch -> {
        resources.getString(
            if (watchedBefore) {
                ActionTextType.CONTINUE_ACTION_SHORT.getStringRes(actionType
                )
            } else {
                ActionTextType.ACTION.getStringRes(actionType
                )
            }
        )
    }
    is WatchAvailabilityState.UnpaidSubscription ->
        resources.getString(R.string.subscription_suspended)
    else -> null
}

fun Purchasable.Content.purchaseOptionsText(
    resources: Resources,
    actionType: ActionType,
    byPromo: Boolean,
): String? {
    // Branch order decides the label: no-button statuses first, then trial, then
    // subscription-only, then one rent plan, then any price, then nothing offered, then the
    // generic action.
    return when {
        // A pending or already purchased payment gives null, so no purchase button is drawn.
        paymentStatus is PaymentStatus.Pending -> {
            null
        }
        paymentStatus is PaymentStatus.Purchased -> {
            null
        }
        // Any product with a trial first phase takes this label, even when rent plans or a price
        // also exist.
        products.any { it.plans.any { plan -> plan.firstPhase?.isTrial == true } } -> {
            resources.getString(
                ActionTextType.ACTION_FOR_FREE.getStringRes(actionType, byPromo
                )
            )
        }
        products.isNotEmpty() && rentPlans.isEmpty() -> {
            resources.getString(
                ActionTextType.ACTION_BY_SUBSCRIPTION.getStringRes(actionType, byPromo
                )
            )
        }
        // With exactly one rent plan and no products, the price is exact ("for"). Several plans,
        // or products alongside a price, fall to the "from" label below.
        products.isEmpty() && rentPlans.size == 1 && minPrice != null -> {
            resources.getString(
                ActionTextType.ACTION_FOR.getStringRes(actionType, byPromo),
                minPrice!!.formatted
            )
        }
        minPrice != null -> {
            resources.getString(
                ActionTextType.ACTION_FROM.getStringRes(actionType, byPromo
                ),
                minPrice!!.formatted
            )
        }
        // Only reached when minPrice is null, so this label carries no price.
        products.isEmpty() && rentPlans.isEmpty() -> {
            resources.getString(
                ActionTextType.ACTION_BUY.getStringRes(actionType, byPromo
                )
            )
        }
        else -> {
            resources.getString(
                ActionTextType.ACTION.getStringRes(actionType, byPromo
                )
            )
        }
    }
}
