/*
 * Overlays a centered gradient action button on arbitrary content and picks its label from a
 * WatchAvailabilityState. BoxWithWatchAvailabilityButton draws the content first, then
 * WatchAvailabilityButton when asked to and when a state exists. The button gets its text from
 * getButtonText, which hands purchase states to getPurchaseText. A null text at any step means no
 * button is drawn. A click passes the same state object back to the caller, which decides what to
 * do next.
 */
package com.talnemex.common.ui.watchAvailability

import android.content.res.Resources
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.talnemex.common.R
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.widgets.GradientFloatingActionButton

@Composable
fun BoxWithWatchAvailabilityButton(
    watchAvailabilityState: WatchAvailabilityState?,
    actionType: ActionType,
    onWatchAvailabilityButtonClick: (WatchAvailabilityState) -> Unit,
    showButton: Boolean,
    watchedBefore: Boolean,
    spacer: @Composable () -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Content is emitted before the button, so the button draws on top of it in the Box.
        content()
        // The button needs both a true showButton and a non-null state; otherwise only the content
        // appears.
        if (showButton && watchAvailabilityState != null) {
            Column(
                modifier = Modifier.wrapContentSize().align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                WatchAvailabilityButton(
                    modifier = Modifier.padding(16.dp).wrapContentSize(),
                    availability = watchAvailabilityState,
                    watchedBefore = watchedBefore,
                    actionType = actionType,
                    onClick = onWatchAvailabilityButtonClick
                )
            }
        }
    }
}


/**
 * Renders one gradient button whose label depends on the state, the action type and whether the
 * item was watched before.
 */
@Composable
fun WatchAvailabilityButton(
    modifier: Modifier,
    availability: WatchAvailabilityState,
    watchedBefore: Boolean,
    actionType: ActionType,
    onClick: (WatchAvailabilityState) -> Unit
) {
    val resources = LocalContext.current.resources
    // Returning early emits nothing, so any state for which getButtonText yields null produces no
    // button at all.
    val text = availability.getButtonText(resources, actionType, watchedBefore) ?: return

    val colors = listOf(
        colorResource(R.color.watch_button_gradient_start),
        colorResource(R.color.watch_button_gradient_end)
    )
    // Copies the theme's small shape but sets every corner to a 5 dp radius.
    val cornerRadius = MaterialTheme.shapes.small.copy(all = CornerSize(5.dp))
    Box(modifier = modifier) {
        GradientFloatingActionButton(
            gradient = colors,
            onClick = { onClick(availability) },
            text = { Text(text) },
            shape = cornerRadius,
            onWidthMeasured = {},
        )
    }
}


/**
 * Maps each state to a localized label. ReadyToWatch uses the short continue wording when
 * watchedBefore is true. States not listed yield null.
 */
fun WatchAvailabilityState.getButtonText(
    resources: Resources,
    actionType: ActionType,
    watchedBefore: Boolean
): String? {
    return when (this) {
        is WatchAvailabilityState.Error -> resources.getString(R.string.general_error)
        is WatchAvailabilityState.PurchaseRequired -> content.getPurchaseText(
            resources,
            actionType,
            byPromo
        )
        is WatchAvailabilityState.AuthRequired -> resources.getString(
            R.string.profile_login
        )
        is WatchAvailabilityState.UnpaidSubscription -> resources.getString(
            R.string.profile_upgrade
        )
        is WatchAvailabilityState.EulaAcceptanceRequired -> resources.getString(
            getActionText(ActionTextType.ACTION, actionType)
        )
        is WatchAvailabilityState.ReadyToWatch -> resources.getString(
            if (watchedBefore) getActionText(ActionTextType.CONTINUE_ACTION_SHORT, actionType) else
                getActionText(ActionTextType.ACTION, actionType)
        )
        else -> null
    }
}

fun Purchasable.Content.getPurchaseText(
    resources: Resources, actionType: ActionType,
    byPromo: Boolean
): String? {
    // No label is offered while a payment is pending or already purchased, so the button
    // disappears in those cases.
    if (this.paymentStatus is PaymentStatus.Pending || this.paymentStatus is PaymentStatus.Purchased)
        return null
    return this.let {
        // A trial first phase on any subscription plan lets the content be started for free
        if (it.products.any { sp -> sp.plans.any { p -> p.firstPhase?.isTrial == true } }) {
            // The trial check runs before every price-based branch below, so it wins even when
            // prices exist.
            resources.getString(getActionText(ActionTextType.ACTION_FOR_FREE, actionType, byPromo))
        } else
            when {
                // Subscription-only content with no rent plans gets the subscription wording with
                // no price.
                it.products.isNotEmpty() && it.rentPlans.isEmpty() ->
                    resources.getString(
                        getActionText(
                            ActionTextType.ACTION_BY_SUBSCRIPTION,
                            actionType,
                            byPromo
                        )
                    )
                // Example: no subscriptions, exactly one rent plan and a known minPrice give the
                // "for" wording with that one formatted price inserted.
                it.products.isEmpty() && it.rentPlans.size == 1 && it.minPrice != null ->
                    resources.getString(
                        getActionText(ActionTextType.ACTION_FOR, actionType, byPromo),
                        it.minPrice!!.formatted
                    )
                // Any other case with a known minPrice, such as several rent plans or
                // subscriptions plus rentals, uses the "from" wording with minPrice filled in.
                it.minPrice != null ->
                    resources.getString(
                        getActionText(ActionTextType.ACTION_FROM, actionType, byPromo),
                        it.minPrice!!.formatted
                    )
                // This branch is reached only when minPrice is null. With no products and no rent
                // plans it falls back to the buy wording, and anything left gets the plain action
                // wording.
                it.products.isEmpty() && it.rentPlans.isEmpty() ->
                    resources.getString(
                        getActionText(ActionTextType.ACTION_BUY, actionType, byPromo)
                    )
                else ->
                    resources.getString(getActionText(ActionTextType.ACTION, actionType, byPromo))
            }
    }
}
