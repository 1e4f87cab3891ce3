/*
 * Renders a TV screen that lists the user's subscriptions and the products available to buy,
 * driven entirely by D-pad keys instead of per-item focus. The list itself is the only focusable
 * node: a single saved index picks the highlighted row, and a boolean picks the View or
 * Unsubscribe side of a subscription row. Key handlers move that index across section headers,
 * scroll the list to match and decide whether an event is consumed. OK either opens a details
 * route or starts an unsubscribe flow behind a PIN check. The row composables only draw the focus
 * state they are given.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.annotation.StringRes
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.Loading
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.androidTv.screens.subscriptionsPayments.HandleSubscriptionPaymentState
import by.a1.androidTv.screens.subscriptionsPayments.HandleUnSubscriptionState
import by.a1.common.composable.Dimens
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.createStatusMessage
import by.a1.common.payments.formattedPrice
import by.a1.common.payments.holdLabel
import by.a1.common.payments.nextBillingOrExpiresLabel
import by.a1.common.payments.trialOrPriceLabel
import by.a1.common.users.security.PinManager
import by.a1.common.utils.onBackgroundHigh
import by.a1.common.utils.runIf
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.launch

/**
 * focusedItemIndex is saved so the highlighted row survives leaving the screen and coming back.
 * isViewButtonFocused is true when the View button of a subscription row is selected and false
 * when Unsubscribe is. hasFocus lets rows draw a border only while the list really holds focus. A
 * non-null startedUnSubscriptionItem means a PIN check is pending for that subscription.
 */
@Composable
fun SubscriptionsScreen(
    modifier: Modifier = Modifier,
    onSuccess: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    contentFocusRequester: FocusRequester? = null,
    onContentNeedFocus: @Composable (() -> Unit)? = null
) {
    // The factory lambda runs only when no view model is stored yet for this owner, so state
    // outlives recompositions.
    val viewModel = viewModel { SubscriptionsAndroidTvViewModel() }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Saved rather than just remembered so that the flag set before navigating away is still true
    // when this screen is recreated on return.
    var restorePageFocus by rememberSaveable { mutableStateOf(false) }

    // The content lambda receives the loaded model holding both the subscriptions and the
    // available products lists.
    AndroidTvPageStateComposable(
        stateHandler = viewModel.stateHandler,
        content = { subscriptions ->
            // Focus index: subscriptions occupy 1..size, available products follow after the two section headers
            var focusedItemIndex by rememberSaveable { mutableIntStateOf(FIRST_ITEM_INDEX) }
            var isViewButtonFocused by remember { mutableStateOf(true) }
            var hasFocus by remember { mutableStateOf(false) }
            val unsubscriptionState by viewModel.unsubscriptionState.collectAsState()
            var startedUnSubscriptionItem by remember { mutableStateOf<SubscriptionItem?>(null) }
            val eventState by viewModel.eventShowDialog.collectAsState(null)
            val router = LocalRouter.current
            LazyColumn(
                modifier = modifier
                    .fillMaxSize()
                    .runIf(contentFocusRequester != null) {
                        // The non-null assertion holds because runIf applies this block only when
                        // a requester was passed.
                        focusRequester(contentFocusRequester!!)
                    }
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .onKeyEvent(
                        onUp = {
                            if ((subscriptions.subscriptions.isNotEmpty() || focusedItemIndex <= FIRST_ITEM_INDEX) &&
                                focusedItemIndex !in (FIRST_ITEM_INDEX + 1)..subscriptions.subscriptions.size &&
                                focusedItemIndex <= subscriptions.subscriptions.lastIndex + 2
                            ) {
                                // Returning false leaves the key unconsumed so focus can move out
                                // of the list. With 2 subscriptions this happens at index 1, the
                                // first subscription. With no subscriptions it happens at index 1
                                // or below.
                                false
                            } else {
                                // Jump over the "available subscriptions" header
                                focusedItemIndex -= if (subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex == subscriptions.subscriptions.size + HEADERS_COUNT_BEFORE_AVAILABLE_PRODUCTS_ITEMS
                                ) 2 else 1
                                // The scroll target differs from the new index in two cases: a
                                // first product also brings its header into view, and the first
                                // row scrolls to 0 so the top header shows. Example with 2
                                // subscriptions and 3 products (rows 0 header, 1–2, 3 header,
                                // 4–6): Up from 5 gives 4 and scrolls to 3; Up from 4 gives 2 and
                                // scrolls to 2.
                                val scrollIndex = when {
                                    subscriptions.subscriptions.isNotEmpty() &&
                                        focusedItemIndex == subscriptions.subscriptions.size + HEADERS_COUNT_BEFORE_AVAILABLE_PRODUCTS_ITEMS ->
                                        focusedItemIndex - 1

                                    focusedItemIndex != FIRST_ITEM_INDEX -> focusedItemIndex
                                    else -> 0
                                }
                                // The View side is forced for rows whose right-hand control is not
                                // a button: a subscription that is canceling or active but not
                                // cancelable, or a pending product that shows a loader. These
                                // conditions must stay in step with UnsubscribeButton and
                                // SubscribeButton.
                                if (subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.subscriptions.size &&
                                    subscriptions.subscriptions[focusedItemIndex - 1].let {
                                        it.cancelingInProgress || it.isActiveOrAccessible() && !it.isCancelable()
                                    }
                                ) {
                                    isViewButtonFocused = true
                                } else if (subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex in (subscriptions.subscriptions.size + 2)..(subscriptions.subscriptions.size + 2 + subscriptions.availableProducts.size) &&
                                    subscriptions.availableProducts[focusedItemIndex - subscriptions.subscriptions.size - 2].paymentStatus is PaymentStatus.Pending
                                ) {
                                    isViewButtonFocused = true
                                } else if (subscriptions.subscriptions.isEmpty() &&
                                    focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.availableProducts.size &&
                                    subscriptions.availableProducts[focusedItemIndex - 1].paymentStatus is PaymentStatus.Pending
                                ) {
                                    isViewButtonFocused = true
                                }
                                // Scrolling runs in the screen's coroutine scope, so the handler
                                // returns at once while the animation continues.
                                scope.launch { listState.animateScrollToItem(scrollIndex) }
                                true
                            }
                        },
                        onDown = {
                            if (focusedItemIndex < listState.layoutInfo.totalItemsCount - 1 &&
                                !(subscriptions.availableProducts.isEmpty() && focusedItemIndex == subscriptions.subscriptions.size)
                            ) {
                                // Jump over the "available subscriptions" header
                                val skipHeader = subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex == subscriptions.subscriptions.size
                                // The guard stops at the last laid-out item. It also stops at the
                                // last subscription when there are no products, so the "no
                                // available products" title is never focused. Example with 2
                                // subscriptions: Down from 2 skips header 3 to 4 and scrolls to 3
                                // so the header stays visible. Down is consumed even when the
                                // index does not move.
                                focusedItemIndex += if (skipHeader) 2 else 1
                                if (subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.subscriptions.size &&
                                    subscriptions.subscriptions[focusedItemIndex - 1].let {
                                        it.cancelingInProgress || it.isActiveOrAccessible() && !it.isCancelable()
                                    }
                                ) {
                                    isViewButtonFocused = true
                                } else if (subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex in (subscriptions.subscriptions.size + 2)..(subscriptions.subscriptions.size + 2 + subscriptions.availableProducts.size) &&
                                    subscriptions.availableProducts.isNotEmpty() &&
                                    subscriptions.availableProducts[focusedItemIndex - subscriptions.subscriptions.size - 2].paymentStatus is PaymentStatus.Pending
                                ) {
                                    isViewButtonFocused = true
                                } else if (subscriptions.subscriptions.isEmpty() &&
                                    focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.availableProducts.size &&
                                    subscriptions.availableProducts[focusedItemIndex - 1].paymentStatus is PaymentStatus.Pending
                                ) {
                                    isViewButtonFocused = true
                                }
                                scope.launch {
                                    listState.animateScrollToItem(if (skipHeader) focusedItemIndex - 1 else focusedItemIndex)
                                }
                            }
                            true
                        },
                        onLeft = {
                            if (!isViewButtonFocused &&
                                focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.subscriptions.size
                            ) {
                                // Left only selects View on a subscription row; anywhere else, or
                                // when View is already selected, the event passes on.
                                isViewButtonFocused = true
                                true
                            } else {
                                false
                            }
                        },
                        onRight = {
                            // The unsubscribe button is not shown while canceling or for non-cancelable subscriptions
                            val isUnsubscribeUnavailable = subscriptions.subscriptions.isNotEmpty() &&
                                focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.subscriptions.size &&
                                subscriptions.subscriptions[focusedItemIndex - 1].let {
                                    it.cancelingInProgress || it.isActiveOrAccessible() && !it.isCancelable()
                                }
                            if (!isUnsubscribeUnavailable) {
                                // Right clears the View side on any row except subscriptions
                                // without an Unsubscribe button, and is always consumed.
                                isViewButtonFocused = false
                            }
                            true
                        },
                        onOk = {
                            val id = when {
                                // Row-to-item mapping: subscriptions sit at 1..size. Products sit
                                // at size + 2 onward after both headers, or at 1..products size
                                // when there are no subscriptions.
                                subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.subscriptions.size -> {
                                    val item = subscriptions.subscriptions[focusedItemIndex - 1]
                                    if (isViewButtonFocused) {
                                        item.product.id
                                    } else {
                                        // Choosing Unsubscribe stores the item, which shows the
                                        // PIN check below. The null id skips navigation.
                                        startedUnSubscriptionItem = item
                                        null
                                    }
                                }

                                subscriptions.subscriptions.isNotEmpty() &&
                                    focusedItemIndex in (subscriptions.subscriptions.size + 2)..(subscriptions.subscriptions.size + 2 + subscriptions.availableProducts.size) ->
                                    subscriptions.availableProducts[focusedItemIndex - subscriptions.subscriptions.size - 2].id

                                focusedItemIndex in FIRST_ITEM_INDEX..subscriptions.availableProducts.size ->
                                    subscriptions.availableProducts[focusedItemIndex - 1].id

                                else -> null
                            }
                            if (id != null) {
                                // Set before navigating so that focus is requested again once this
                                // screen is composed on return.
                                restorePageFocus = true
                                router.navigate("subscription_details_screen/$id")
                            }
                            true
                        }
                    )
                    .focusable(),
                state = listState,
                contentPadding = PaddingValues(
                    Dimens.dimen24dp,
                    Dimens.dimen24dp,
                    Dimens.dimen24dp,
                    Dimens.dimen24dp
                )
            ) {
                // This header exists only with subscriptions, which is why product indexes start
                // at 1 when the list is empty.
                if (subscriptions.subscriptions.isNotEmpty()) {
                    item(key = R.string.my_subscriptions) {
                        SectionTitle(R.string.my_subscriptions)
                    }
                }
                items(subscriptions.subscriptions.size) { index ->
                    Subscription(
                        subscription = subscriptions.subscriptions[index],
                        isFocused = hasFocus && focusedItemIndex == index + FIRST_ITEM_INDEX,
                        withTopPadding = index > 0,
                        isViewButtonFocused = isViewButtonFocused,
                    )
                }
                item(key = R.string.available_subscriptions) {
                    SectionTitle(R.string.available_subscriptions)
                }
                // The placeholder takes the slot the first product would use, and the Down guard
                // keeps it unfocusable.
                if (subscriptions.availableProducts.isEmpty()) {
                    item(key = R.string.no_available_products) {
                        SectionTitle(R.string.no_available_products)
                    }
                }
                items(subscriptions.availableProducts.size) { index ->
                    val productIndex = if (subscriptions.subscriptions.isEmpty()) {
                        // Example: with 2 subscriptions, product 0 gets index 0 + 2 + 2 = 4; with
                        // none, it gets 1.
                        index + FIRST_ITEM_INDEX
                    } else {
                        index + subscriptions.subscriptions.size + HEADERS_COUNT_BEFORE_AVAILABLE_PRODUCTS_ITEMS
                    }
                    Product(
                        product = subscriptions.availableProducts[index],
                        isFocused = hasFocus && focusedItemIndex == productIndex,
                        withTopPadding = index > 0,
                    )
                }
            }

            if (startedUnSubscriptionItem != null) {
                // The item is read before it is cleared on success, because the assertion needs it
                // non-null. Dismissing only clears it, so the dialog disappears without
                // unsubscribing.
                RunWithPinCheck(
                    onDismiss = {
                        startedUnSubscriptionItem = null
                    },
                    doOnSuccess = {
                        viewModel.startUnsubscribing(startedUnSubscriptionItem!!)
                        startedUnSubscriptionItem = null
                    },
                    pinCheckReason = PinManager.PinCheckReason.Unsubscribe,
                )
            }
            HandleUnSubscriptionState(
                state = unsubscriptionState,
                iUnsubscribe = viewModel,
                showCancelSubscriptionScreen = {
                    if (!isViewButtonFocused) {
                        // Moves the selection back to View when the unsubscribe handler requests
                        // it.
                        isViewButtonFocused = true
                    }
                }
            )
            HandleSubscriptionPaymentState(
                eventLaunchBrowser = eventState,
                subscribeHandler = viewModel.subscribeHandler,
                onCancel = onDismiss,
                onSomeProductPurchaseSuccess = {}
            )
            LaunchedEffect(key1 = Unit) {
                // Keyed on Unit, so the callback fires once each time this content enters
                // composition, not on every recomposition.
                onSuccess?.invoke()
            }
            onContentNeedFocus?.invoke()
            LaunchedEffect(key1 = restorePageFocus) {
                // Resetting the flag after requesting focus keeps the request to a single time per
                // return from details.
                if (restorePageFocus) {
                    contentFocusRequester?.requestFocus()
                    restorePageFocus = false
                }
            }
        }
    )
}

/**
 * Titles are shown uppercased, with top padding unless withTopPadding is false.
 */
@Composable
private fun SectionTitle(@StringRes title: Int, withTopPadding: Boolean = true) {
    Text(
        text = stringResource(id = title).uppercase(),
        modifier = Modifier.fillMaxWidth()
            .runIf(withTopPadding) {
                padding(top = Dimens.dimen16dp)
            }
            .padding(bottom = Dimens.dimen8dp),
        color = MaterialTheme.colors.secondary,
        style = MaterialTheme.typography.body1
    )
}

/**
 * A subscription card with its name and labels on the left and View plus Unsubscribe controls on
 * the right. Focus is shown only through the border and the buttons' enabled flags.
 */
@Composable
private fun Subscription(
    subscription: SubscriptionItem,
    isFocused: Boolean,
    withTopPadding: Boolean,
    isViewButtonFocused: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .runIf(withTopPadding) {
                padding(top = Dimens.dimen16dp)
            }
            .outlineShadow()
            .borderIfFocused(isFocused)
            .padding(horizontal = Dimens.dimen16dp, vertical = Dimens.dimen12dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                ProductTitle(subscription.product.name)
                CaptionText(subscription.trialOrPriceLabel())
                CaptionText(subscription.nextBillingOrExpiresLabel())
            }
            // Enabled here acts as the selection highlight: only when the row is focused and the
            // View side is chosen.
            Button(
                text = stringResource(R.string.view),
                allCaps = false,
                height = Dimens.dimen30dp,
                isSelected = false,
                modifier = Modifier
                    .widthIn(min = Dimens.defaultButtonWidth)
                    .padding(end = Dimens.dimen16dp),
                withShadow = false,
                enabled = isFocused && isViewButtonFocused
            )
            // Gets the opposite side of the row's selection, so at most one of the two buttons is
            // enabled.
            UnsubscribeButton(subscription, isFocused = isFocused && !isViewButtonFocused)
        }
        // holdLabel returns the text together with its inline content map, or null, in which case
        // no extra line is drawn.
        subscription.holdLabel(
            fontSize = MaterialTheme.typography.body2.fontSize
        )?.let { holdLabelWithStatusInContent ->
            Text(
                text = holdLabelWithStatusInContent.first,
                inlineContent = holdLabelWithStatusInContent.second,
                modifier = Modifier
                    .padding(top = Dimens.dimen4dp),
                style = MaterialTheme.typography.body2
            )
        }
    }
}

/**
 * The first matching case wins, so a subscription that is canceling shows the loader even if it is
 * also non-cancelable. In the middle case a null status message leaves the slot empty.
 */
@Composable
fun UnsubscribeButton(subscription: SubscriptionItem, isFocused: Boolean) {
    when {
        // The loader is given the button width so the row layout does not shift while canceling.
        subscription.cancelingInProgress -> Loading(Modifier.width(Dimens.defaultButtonWidth))
        subscription.isActiveOrAccessible() && !subscription.isCancelable() -> {
            val status = subscription.createStatusMessage()
            if (status != null) {
                Text(
                    text = status,
                    modifier = Modifier.widthIn(min = Dimens.defaultButtonWidth),
                    color = colorResource(R.color.action_v3),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.button,
                )
            }
        }

        else -> Button(
            text = stringResource(R.string.unsubscribe),
            allCaps = false,
            height = Dimens.dimen30dp,
            isSelected = false,
            modifier = Modifier.widthIn(min = Dimens.defaultButtonWidth),
            withShadow = false,
            enabled = isFocused,
        )
    }
}

/**
 * A product card with its title and price condition on the left and a subscribe control on the
 * right.
 */
@Composable
fun Product(
    product: Purchasable.Product,
    isFocused: Boolean,
    withTopPadding: Boolean
) {
    // A product without a best plan has a null price, and the caption then draws nothing.
    val price = product.bestPlan?.formattedPrice(ApplicationBase.instance.resources)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .runIf(withTopPadding) {
                padding(top = Dimens.dimen16dp)
            }
            .outlineShadow()
            .borderIfFocused(isFocused)
            .padding(horizontal = Dimens.dimen16dp, vertical = Dimens.dimen12dp)
    ) {
        Row(
            modifier = Modifier.wrapContentHeight().fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Capping the text at 60% of the width keeps room for the button pushed right by
            // SpaceBetween.
            Column(modifier = Modifier.fillMaxWidth(fraction = .6f)) {
                ProductTitle(product.title)
                // Prefers the plan's condition text and falls back to the evergreen price text.
                val condition = price?.condition ?: price?.evergreenPriceText
                CaptionText(condition)
            }
            SubscribeButton(
                product = product,
                isFocused = isFocused
            )
        }
    }
}

/**
 * A pending payment shows a loader sized like the button, which the key handlers also treat as a
 * row with no button.
 */
@Composable
fun SubscribeButton(product: Purchasable.Product, isFocused: Boolean) {
    when (product.paymentStatus) {
        is PaymentStatus.Pending -> Loading(
            Modifier.width(Dimens.defaultButtonWidth).height(Dimens.defaultChipButtonHeight)
        )

        else -> Button(
            text = stringResource(R.string.subscribe),
            allCaps = false,
            height = Dimens.dimen30dp,
            isSelected = false,
            modifier = Modifier.widthIn(min = Dimens.defaultButtonWidth),
            withShadow = false,
            enabled = isFocused,
        )
    }
}

@Composable
fun ProductTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(bottom = Dimens.dimen4dp),
        color = colorResource(R.color.white_v3),
        style = MaterialTheme.typography.subtitle2
    )
}

/**
 * A null text emits nothing, so missing labels leave no empty line.
 */
@Composable
fun CaptionText(text: String?) {
    text?.let {
        Text(
            text = it,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.caption,
            color = colorResource(R.color.light_purple_v3),
        )
    }
}

/**
 * Tag under which the browser message stores its URL annotation.
 */
private const val externalLinkTag = "externalLink"

/**
 * Builds a sentence followed by an underlined host name that carries the web URL as a string
 * annotation. The Text here only displays the annotated string.
 */
@Composable
fun PurchaseThroughTheBrowserMessage() {
    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = MaterialTheme.colors.onBackgroundHigh,
                )
            ) {
                append(stringResource(R.string.purchase_through_the_browser) + " ")
            }
            // The annotation covers only the host text appended next, until pop closes it.
            pushStringAnnotation(externalLinkTag, stringResource(R.string.web_url))
            withStyle(
                style = SpanStyle(
                    color = MaterialTheme.colors.secondary,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(stringResource(R.string.web_host_www))
            }
            pop()
        },
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.body2
    )
}

/**
 * Index of the first focusable row, because row 0 is always a section header.
 */
private const val FIRST_ITEM_INDEX = 1
/**
 * With subscriptions, the products start after both the "my subscriptions" and "available
 * subscriptions" headers. That is why the first product sits at subscriptions size + 2.
 */
private const val HEADERS_COUNT_BEFORE_AVAILABLE_PRODUCTS_ITEMS = 2
private const val INTERSECTIONAL_OFFSET = 2
