/*
 * Shows the purchase options for one content item as three stacked sections (products, rent plans
 * and purchase plans) in one scrolling list, and turns D-pad presses into purchase actions on the
 * view model. Focus is tracked by hand as one flat index across the three lists: Up and Down move
 * it, and Enter maps it back to a section and position. The lists and the content status come from
 * the view model's state handler. When the status turns into granted access, the view model is
 * told first and then the caller's onSuccess runs. Header, PlanItem and ProductItem only draw
 * rows; their buttons ignore clicks, because Enter is handled on the outer Box.
 */
package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.loading
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.payments.viewmodel.ContentPaymentOptionsAndroidTvViewModel
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.payments.contentPaymentOptions.ContentStatus
import by.a1.common.payments.contentPaymentOptions.PlanToStatus
import by.a1.common.payments.contentPaymentOptions.ProductToStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.NewButton

@Composable
fun ContentPaymentOptionsPage(
    paymentDirection: PaymentDirection.ContentPaymentOptions,
    onSuccess: (() -> Unit)? = null,
    onRefresh: (() -> Unit)? = null
) {
    // viewModel returns the instance already held for this owner and class, so the initializer
    // runs only the first time; a later paymentDirection with another id or promo code does not
    // rebuild the model.
    val model = viewModel<ContentPaymentOptionsAndroidTvViewModel>(
        factory = viewModelFactory {
            initializer {
                ContentPaymentOptionsAndroidTvViewModel(
                    contentId = paymentDirection.purchasableId,
                    promoCode = paymentDirection.promoCode
                )
            }
        }
    )

    // Hands the refresh callback to the view model after every composition
    SideEffect {
        model.refresh(onRefresh)
    }

    // Everything inside draws from paymentOptionsPageState, the state value that
    // AndroidTvPageStateComposable passes to this lambda.
    AndroidTvPageStateComposable(model.stateHandler) { paymentOptionsPageState ->
        val listState = rememberLazyListState()
        // One flat index over all rows: products first, then rent plans, then purchase plans. With
        // 2 products, 1 rent plan and 3 purchase plans, 0–1 are products, 2 is the rent plan and
        // 3–5 are purchase plans. It is remembered without a key, so it keeps its value when the
        // page state changes.
        var focusedItem by remember { mutableIntStateOf(0) }
        // Recomputed only when a new page state arrives. It is the upper bound for Down and for
        // the purchase-plan range on Enter, so with 6 rows Down stops at index 5.
        val itemsCount = remember(paymentOptionsPageState) {
            paymentOptionsPageState.products.size + paymentOptionsPageState.tvodPlans.size + paymentOptionsPageState.estPlans.size
        }
        // Rows show focus only while this Box itself holds focus, so focusedItem alone does not
        // highlight anything.
        var isFocused by remember { mutableStateOf(false) }

        // Up stops at 0 and Down stops at itemsCount - 1, so with no rows (itemsCount 0) Down
        // never moves. Each handler returns true whether or not the index moved.
        Box(
            modifier = Modifier
                .testTag("payment_content_options_page")
                .fillMaxSize()
                .padding(
                    start = NewDimens.dp48.dp,
                    top = NewDimens.dp28.dp,
                    end = NewDimens.dp48.dp
                )
                .onFocusChanged {
                    isFocused = it.isFocused
                }
                .onDpadKeyWithHold(
                    onUpClick = {
                        if (focusedItem > 0) focusedItem -= 1
                        true
                    },
                    onDownClick = {
                        if (focusedItem < itemsCount - 1) focusedItem += 1
                        true
                    },
                    onEnterClick = {
                        when (focusedItem) {
                            in 0..paymentOptionsPageState.products.lastIndex -> {
                                // With no products, 0..lastIndex is 0..-1 and matches nothing, so
                                // Enter falls through to the plan ranges.
                                val product = paymentOptionsPageState.products[focusedItem].product
                                model.resolvePaymentAction(product)
                            }

                            in paymentOptionsPageState.products.size..paymentOptionsPageState.products.size + paymentOptionsPageState.tvodPlans.lastIndex -> {
                                // Subtracting the product count gives the rent-plan position: with
                                // 2 products, index 2 maps to tvodPlans[0]. The cast requires the
                                // plan to be a PlanItem.Rent.
                                model.purchasePlan(paymentOptionsPageState.tvodPlans[focusedItem - paymentOptionsPageState.products.size].plan as PlanItem.Rent)
                            }

                            in paymentOptionsPageState.products.size + paymentOptionsPageState.tvodPlans.size until itemsCount -> {
                                // Both earlier section sizes are subtracted: with 2 products and 1
                                // rent plan, index 4 maps to estPlans[4 - 2 - 1] = estPlans[1]. If
                                // the index lies in none of the three ranges, Enter does nothing
                                // but still returns true.
                                model.purchasePlan((paymentOptionsPageState.estPlans[focusedItem - paymentOptionsPageState.products.size - paymentOptionsPageState.tvodPlans.size].plan as PlanItem.Rent))
                            }
                        }
                        true
                    }
                )
        ) {
            // Each section header sits in the same lazy item as the section's first row, so the
            // lazy item index always equals the flat focusedItem. This is what lets
            // animateScrollToItem(focusedItem) find the right row.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(bottom = NewDimens.dp28.dp),
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            ) {
                // Only the first product carries the products header; the rest are bare rows with
                // the same focus test.
                items(paymentOptionsPageState.products.size) { productIndex ->
                    val item = paymentOptionsPageState.products[productIndex]
                    if (productIndex == 0) {
                        Column {
                            Header(stringResource(R.string.payment_options_products_header), null)
                            ProductItem(item, isFocused && focusedItem == productIndex)
                        }
                    } else {
                        ProductItem(item, isFocused && focusedItem == productIndex)
                    }
                }
                items(paymentOptionsPageState.tvodPlans.size) { tvodPlanIndex ->
                    val item = paymentOptionsPageState.tvodPlans[tvodPlanIndex]
                    if (tvodPlanIndex == 0) {
                        // The first rent plan is shown together with the rent header; periods need a rent phase
                        val rentItem = (item.plan as PlanItem.Rent).firstPhase as? PhaseItem.Rent
                        if (rentItem != null) {
                            // The periods subtitle is shown only when both of these texts are
                            // non-null; otherwise the rent header has no subtitle.
                            val startText = rentItem.startWatchIn.getFormattedAlwaysKeepNumber()
                            val endText = rentItem.whenStartedWillBeAvailableFor.getFormattedAlwaysKeepNumber()
                            Column {
                                Header(
                                    stringResource(R.string.payment_options_rent_header),
                                    if (startText != null && endText != null) stringResource(
                                        R.string.payment_options_rent_periods,
                                        startText,
                                        endText
                                    ) else null
                                )
                                // The flat index of a rent plan is the product count plus its
                                // position among the rent plans.
                                PlanItem(item, isFocused && focusedItem == paymentOptionsPageState.products.size + tvodPlanIndex)
                            }
                        } else {
                            // When the first plan's first phase is not a rent phase, the header is
                            // drawn without any periods line.
                            Column {
                                Header(stringResource(R.string.payment_options_rent_header), null)
                                PlanItem(item, isFocused && focusedItem == paymentOptionsPageState.products.size + tvodPlanIndex)
                            }
                        }
                    } else {
                        PlanItem(item, isFocused && focusedItem == paymentOptionsPageState.products.size + tvodPlanIndex)
                    }
                }
                // The purchase header always has its fixed subheader, unlike the rent header.
                items(paymentOptionsPageState.estPlans.size) { estPlanIndex ->
                    val item = paymentOptionsPageState.estPlans[estPlanIndex]
                    if (estPlanIndex == 0) {
                        Column {
                            Header(
                                stringResource(R.string.payment_options_purchase_header),
                                stringResource(R.string.payment_options_purchase_subheader)
                            )
                            // The flat index skips both earlier sections: products.size +
                            // tvodPlans.size + estPlanIndex.
                            PlanItem(item, isFocused && focusedItem == paymentOptionsPageState.products.size + paymentOptionsPageState.tvodPlans.size + estPlanIndex)
                        }
                    } else {
                        PlanItem(item, isFocused && focusedItem == paymentOptionsPageState.products.size + paymentOptionsPageState.tvodPlans.size + estPlanIndex)
                    }
                }
            }
        }
        // Restarts on every focus change, which cancels a scroll still running, and brings the
        // focused row to the start of the visible list.
        LaunchedEffect(focusedItem) {
            listState.animateScrollToItem(focusedItem)
        }

        // Keyed on status, so it runs on first composition and again only when the status changes.
        // An unchanged status does not call onSuccess twice.
        LaunchedEffect(paymentOptionsPageState.status) {
            if (paymentOptionsPageState.status is ContentStatus.AccessGranted) {
                model.onAccessGranted()
                onSuccess?.invoke()
            }
        }
    }
}

/**
 * Section title over an optional subtitle. The title is cut to one line with an ellipsis, while
 * the subtitle spans the full width and wraps.
 */
@Composable
private fun Header(title: String, subtitle: String?) {
    Column(
        modifier = Modifier.padding(bottom = NewDimens.dp16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.high),
            style = MaterialTheme.typography.h5,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = NewDimens.dp16.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.high),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/**
 * Plan name on the left, price button on the right. The cast requires a PlanItem.Rent for every
 * plan shown, including purchase plans. While the plan is pending, a 170×36 placeholder takes the
 * button's place, matching the button's minimum width.
 */
@Composable
private fun PlanItem(planToStatus: PlanToStatus<*>, isFocused: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = NewDimens.dp4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = (planToStatus.plan as PlanItem.Rent).name,
            color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.high),
            style = MaterialTheme.typography.subtitle1,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        when {
            planToStatus.isPending -> loading(
                modifier = Modifier
                    .width(170.dp)
                    .height(36.dp)
            )

            else -> {
                // If formatPlanPrice returns null, the button is shown with no text.
                val formattedPrice = planToStatus.plan.formatPlanPrice(LocalContext.current.resources)
                // The click handler is empty; selection goes through the page's Enter key
                // handling.
                NewButton(
                    modifier = Modifier.widthIn(min = 170.dp),
                    text = formattedPrice?.evergreenPriceText.orEmpty(),
                    onClick = {},
                    isFocused = isFocused
                )
            }
        }
    }
}

/**
 * Row for a product. Its price comes from bestPlan, formatted by formatPlanPrice. With no
 * bestPlan, no promo text is shown and the button has no text.
 */
@Composable
private fun ProductItem(productToStatus: ProductToStatus, isFocused: Boolean) {
    // Formatted once and used for both the promo line and the button text.
    val formattedPrice = productToStatus.product.bestPlan?.let {
        it.formatPlanPrice(
            resources = LocalContext.current.resources,
        )
    }
    Column(
        modifier = Modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.padding(end = NewDimens.dp8.dp),
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp2.dp)
            ) {
                Text(
                    text = productToStatus.product.title,
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.high),
                    style = MaterialTheme.typography.subtitle1,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // The promo line appears only when the formatted price has promo text.
                formattedPrice?.promoPriceText?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                        style = MaterialTheme.typography.body2,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5,
                    )
                }
            }
            when {
                // While pending, the button is replaced by a placeholder of its minimum size.
                productToStatus.pending -> loading(
                    modifier = Modifier
                        .width(170.dp)
                        .height(36.dp)
                )

                else -> {
                    // With more than one plan the button shows the action text, and with one or
                    // zero plans the evergreen price. For example, 3 plans give actionText and 1
                    // plan gives evergreenPriceText.
                    val text = if (productToStatus.product.plans.size > 1) {
                        formattedPrice?.actionText
                    } else {
                        formattedPrice?.evergreenPriceText
                    }
                    NewButton(
                        modifier = Modifier.widthIn(min = 170.dp),
                        text = text.orEmpty(),
                        onClick = {},
                        isFocused = isFocused
                    )
                }
            }
        }
        // The description is drawn under the whole title-and-button row, not only under the title,
        // and is skipped when either nullable level is null.
        productToStatus.product.description?.description?.let { description ->
            Text(
                text = description.toString(),
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                style = MaterialTheme.typography.body2,
                overflow = TextOverflow.Ellipsis,
                maxLines = 5,
            )
        }
    }
}
