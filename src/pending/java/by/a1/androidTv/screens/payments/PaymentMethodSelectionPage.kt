/*
 * Android TV Compose page where the user picks a payment method for a purchasable plan. It gets a
 * view model keyed by purchasable and plan, starts loading once, and draws the view model's state.
 * The page shows a header built from the content or product, a hero column with an optional
 * description button, and a grid of payment method cards. Two FocusRequesters move focus between
 * the button and the grid, and focus changes scroll both the outer list and the grid. A slide
 * dialog shows the full HTML description, and status changes go back to the view model together
 * with the close callback.
 */
package by.a1.androidTv.screens.payments

import by.a1.common.payments.PaymentMethodsState
import by.a1.common.payments.PurchasableStatus
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.CardImage
import by.a1.androidTv.newscreens.dialogs.SlideDialog
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.voddetails.base.ui.ChipWithIconItem
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.LoadingPlaceholder
import by.a1.androidTv.screens.base.onKeyNavigation
import by.a1.common.R as CommonR
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.payments.FormattedPrice
import by.a1.common.payments.PlanToPaymentMethod
import by.a1.common.payments.formatPrice
import by.a1.uikit.R as UikitR
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.BackgroundPrimary
import by.a1.uikit.theme.BackgroundSecondary
import by.a1.uikit.theme.BackgroundTertiary
import by.a1.uikit.theme.CardBackground
import by.a1.uikit.theme.ChipBackground
import by.a1.uikit.theme.TextPrimary
import by.a1.uikit.theme.textSecondary
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.focusShadow
import by.a1.uikit.view.modifier.thenIf
import com.ireward.htmlcompose.HtmlText

/**
 * Acts only when the status is Purchased: it tells the view model first and then calls onSuccess
 * if one was given. Any other status does nothing.
 */
private fun handlePurchaseResult(state: PaymentMethodsState, vm: PaymentMethodsAndroidTvViewModel, onSuccess: (() -> Unit)?) {
    if (state.purchasableStatus is PurchasableStatus.Purchased) {
        vm.onPurchaseSuccess()
        onSuccess?.invoke()
    }
}

/**
 * Shared by the focus shadow, background and border of each card, so all three follow the same
 * rounded outline.
 */
private val cardShape = RoundedCornerShape(NewDimens.paddingExtraLarge)

/**
 * Packed ARGB value; the leading 0x80 gives roughly half opacity.
 */
private val borderColor = Color(0x80A89BFC)

/**
 * onCloseClick is passed to the view model on each status change. onNavigateWithKey is handed to
 * the view model after every composition.
 */
@Composable
fun PaymentMethodSelectionPage(
    paymentDirection: PaymentDirection.MethodSelection,
    onCloseClick: (() -> Unit)? = null,
    onNavigateWithKey: (() -> Unit)? = null,
) {
    // Joins purchasable id and plan id, for example "film" and plan "3" give "film_3". It is
    // recomputed only when either of them changes.
    val entryId = remember(paymentDirection.purchasable.id, paymentDirection.planId) {
        paymentDirection.purchasable.id + "_" + paymentDirection.planId
    }
    // Keyed by entryId, so each purchasable/plan pair gets its own view model in the owner's
    // store. Coming back to the same pair reuses that instance, and the factory lambda runs only
    // when none exists yet for the key.
    val viewModel = viewModel(key = entryId) {
        PaymentMethodsAndroidTvViewModel()
    }
    // Reads 1F until the flow emits, and collection pauses while the lifecycle is below STARTED.
    // The value only picks how many description lines the hero shows.
    val qualityCoefficient by viewModel.qualityCoefficient.collectAsStateWithLifecycle(1F)
    val context = LocalContext.current

    // Attached to the method grid. The other requester is attached to the description button in
    // the hero. Both are remembered, so the same instances survive recomposition.
    val methodsRequester = remember { FocusRequester() }
    val sidRequester = remember { FocusRequester() }
    // These mirror whether the grid or the description button currently holds focus. They drive
    // the scroll effects, the marquee and the button's focused look.
    var methodsFocused by remember { mutableStateOf(false) }
    var sidFocused by remember { mutableStateOf(false) }
    // Shows or hides the full-description slide dialog.
    var defaultPriceDescriptionDialog by remember { mutableStateOf(false) }

    // Runs after every successful composition, so the view model always holds the latest callback
    // even if the caller passes a new lambda each time.
    SideEffect {
        viewModel.setOnNavigateWithKey(onNavigateWithKey)
    }

    // Keyed on the view model, so loading starts when the page enters composition or switches to
    // another view model, and is not repeated on recomposition.
    LaunchedEffect(viewModel) {
        // The arguments are read once when the effect starts, so a new payload with the same ids
        // (and therefore the same view model) does not trigger another load.
        viewModel.load(
            paymentDirection.purchasable,
            paymentDirection.planId,
            paymentDirection.payload,
        )
    }

    // Everything below is built from the state the view model's state handler passes into this
    // lambda.
    AndroidTvPageStateComposable(viewModel.stateHandler) { state ->
        val data = remember(state.purchasable, state.plan) {
            // Recomputed only when purchasable or plan change. Content headers use only the plan
            // name and price. Product headers prefer the banner's title, subtitle and background
            // over the product's own fields.
            when (val purchasable = state.purchasable) {
                is Purchasable.Content -> {
                    // The context is read outside remember, and only its resources are used to
                    // format the plan price.
                    val formatedPrice = state.plan.formatPrice(context.resources)
                    PaymentSelectionHeaderData(
                        title = state.plan.name,
                        subtitle = null,
                        description = null,
                        imageUrl = null,
                        priceLabel = formatedPrice,
                    )
                }

                is Purchasable.Product -> {
                    // The short description HTML is used when present; otherwise the full
                    // description HTML is used, and null when both are missing.
                    val formatedPrice = state.plan.formatPrice(context.resources)
                    PaymentSelectionHeaderData(
                        title = purchasable.banner?.title ?: purchasable.title,
                        subtitle = purchasable.banner?.subtitle,
                        description = purchasable.description?.descriptionHtml ?: purchasable.description?.fullDescriptionHtml,
                        imageUrl = purchasable.banner?.background,
                        priceLabel = formatedPrice,
                    )
                }
            }
        }
        // The outer list holds the hero at index 0 and the grid at index 1. The grid state is
        // scrolled to whichever card is selected.
        val verticalState = rememberLazyListState()
        val methodsGridState = rememberLazyGridState()
        // Rebuilt from the current state on every recomposition of this block.
        val rows = viewModel.paymentMethods(state)
        // Index of the last grid cell that gained focus. It starts at 0, so the first card looks
        // selected before focus reaches the grid.
        var visibilePlanPosition by remember { mutableIntStateOf(0) }
        // One column per method, capped at 3 and never below 1. For example, 2 methods give 2
        // columns, 5 give 3 columns over two rows, and 0 still gives a valid one-column grid.
        val layoutSpan = rows.size.coerceIn(1, 3)
        // A null or blank description hides the description button and removes the grid's upward
        // link to it.
        val hasDescription = !data.description.isNullOrBlank()

        // Fewer description lines when the font is scaled up
        val rowsCoefficient = if (qualityCoefficient > 1.3f) {
            // Passed to the hero as the description's maxLines. A coefficient of exactly 1.3 still
            // gets 5 lines, because the test is strictly greater.
            3
        } else {
            5
        }

        // The children draw in order, each over the previous one: image, vertical scrim,
        // horizontal scrim, scrolling content, then the dialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(BackgroundPrimary)
            ,
        ) {
            // Drawn only when the header carries an image. Content headers are always built with
            // null here, so only products with a banner background show one.
            data.imageUrl?.let { imageUrl ->
                CardImage(
                    Modifier.fillMaxSize(),
                    ContentScale.Crop,
                    imageUrl,
                    1920,
                    1080,
                    "payment_selection_${data.title}",
                    data.title,
                )
            }
            // Alpha rises from 0.18 at the top to 0.96 at the bottom, so the lower part of the
            // image is covered most.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                BackgroundPrimary
                                    .copy(alpha = 0.18f),
                                BackgroundSecondary
                                    .copy(alpha = 0.72f),
                                BackgroundPrimary
                                    .copy(alpha = 0.96f),
                            ),
                        ),
                    ),
            )

            // Starts at 0.88 alpha on the left and ends in Color.e on the right, laid over the
            // vertical scrim.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                BackgroundPrimary
                                    .copy(alpha = 0.88f),
                                BackgroundTertiary
                                    .copy(alpha = 0.72f),
                                Color.e,
                            ),
                        ),
                    ),
            )

            // Always exactly two items, hero then grid. The scroll effects below rely on those
            // indexes 0 and 1.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = verticalState,
                contentPadding = PaddingValues(
                    horizontal = NewDimens.pageHorizontalPadding,
                    vertical = NewDimens.pageVerticalPadding,
                ),
                verticalArrangement = Arrangement.spacedBy(NewDimens.paddingExtraLarge),
            ) {
                // Stable keys keep each item's state tied to the item rather than to its position.
                item(key = "hero") {
                    // The callbacks write page state: a focus change updates sidFocused, a click
                    // opens the dialog, and onPriceClick (bound to key-down on the button) moves
                    // focus into the grid.
                    PaymentSelectionHero(
                        data = data,
                        metricsCoefficient = rowsCoefficient,
                        shouldShowSid = hasDescription,
                        sidRequester = sidRequester,
                        sidFocused = sidFocused,
                        onSidFocusChanged = { sidFocused = it },
                        onSidClick = { defaultPriceDescriptionDialog = true },
                        onPriceClick = { methodsRequester.requestFocus() },
                    )
                }
                item(key = "payment_methods") {
                    // fillParentMaxHeight gives this nested vertical grid a bounded height equal
                    // to the list viewport, which Compose needs inside a vertically scrolling
                    // list.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(
                            count = layoutSpan,
                        ),
                        modifier = Modifier
                            .fillParentMaxHeight()
                            .focusRequester(methodsRequester)
                            .focusProperties {
                                // Pressing up from the grid goes to the description button only
                                // when one exists; otherwise the default focus search applies.
                                if (hasDescription) {
                                    up = sidRequester
                                }
                            }
                            .onFocusChanged { methodsFocused = it.hasFocus },
                        state = methodsGridState,
                    ) {
                        // Each cell sits in a Box that records its index when anything inside it
                        // gains focus. This is how the selected card is tracked, rather than
                        // through the grid state.
                        itemsIndexed(rows) { index, method ->
                            Box(
                                modifier = Modifier.onFocusChanged {
                                    if (it.hasFocus) {
                                        visibilePlanPosition = index
                                    }
                                },
                            ) {
                                // focused is true while anything in the grid has focus; isSelected
                                // marks only this card. The marquee needs both, so the selected
                                // card's text stops scrolling once focus leaves the grid.
                                PaymentMethod(
                                    method = method,
                                    viewModel = viewModel,
                                    focused = methodsFocused,
                                    isSelected = visibilePlanPosition == index,
                                )
                            }
                        }
                    }
                }
            }

            // Sets the first focus: the description button if there is one, otherwise the grid
            // once it has methods. Keying on rows.isNotEmpty() reruns this when methods arrive
            // after the first frame, so focus then moves to the grid.
            LaunchedEffect(hasDescription, rows.isNotEmpty()) {
                if (hasDescription) {
                    sidRequester.requestFocus()
                } else if (rows.isNotEmpty()) {
                    methodsRequester.requestFocus()
                }
            }

            // Resets a position that now points past the end. For example, index 4 with rows
            // shrinking to 3 becomes 0.
            LaunchedEffect(rows.size) {
                if (visibilePlanPosition > rows.lastIndex) {
                    visibilePlanPosition = 0
                }
            }

            // The range check skips scrolling when the list is empty or the index is stale.
            LaunchedEffect(visibilePlanPosition) {
                if (visibilePlanPosition in rows.indices) {
                    methodsGridState.animateScrollToItem(visibilePlanPosition)
                }
            }

            // Focus on the button scrolls the outer list back to the hero.
            LaunchedEffect(sidFocused) {
                if (sidFocused) {
                    verticalState.animateScrollToItem(0)
                }
            }

            // Focus in the grid scrolls the outer list to the grid item, so the cards come into
            // view.
            LaunchedEffect(methodsFocused) {
                if (methodsFocused) {
                    verticalState.animateScrollToItem(1)
                }
            }

            // Closing the dialog gives focus back to the description button. Dismiss and back only
            // hide the dialog.
            SlideDialog(
                visible = defaultPriceDescriptionDialog,
                title = stringResource(CommonR.string.e0),
                onClosed = { sidRequester.requestFocus() },
                onDismissRequest = { defaultPriceDescriptionDialog = false },
                onBackPressed = { defaultPriceDescriptionDialog = false },
            ) {
                // The body is empty when there is no description; the button that opens the dialog
                // is hidden then anyway.
                data.description?.let { description ->
                    HtmlText(text = description)
                }
            }
        }

        // Keyed on status, so each distinct status is forwarded once with the close callback, not
        // on every recomposition.
        LaunchedEffect(state.status) {
            viewModel.onStatusChanged(state.status, onCloseClick)
        }
    }
}

/**
 * Several Direct and Indirect types share one drawable. Any subtype not listed falls back to the
 * same drawable as Operator.
 */
private fun paymentMethodIcon(paymentMethod: PaymentMethodItem): Int = when (paymentMethod) {
    is PaymentMethodItem.Direct.Operator -> UikitR.drawable.h
    is PaymentMethodItem.Direct.ExistingCard -> UikitR.drawable.p
    is PaymentMethodItem.Indirect.External -> UikitR.drawable.p
    is PaymentMethodItem.Indirect.Cash -> UikitR.drawable.p
    is PaymentMethodItem.Indirect.NewCard -> UikitR.drawable.p
    is PaymentMethodItem.Direct.Promo -> UikitR.drawable.t
    else -> UikitR.drawable.h
}

/**
 * Draws one method card and chooses its layout from the cell's width. The price is formatted for
 * this plan together with this payment method.
 */
@Composable
private fun PaymentMethod(
    method: PlanToPaymentMethod,
    viewModel: PaymentMethodsAndroidTvViewModel,
    focused: Boolean,
    isSelected: Boolean,
) {
    val paymentMethodIcon = paymentMethodIcon(method.paymentMethod)
    // May be null. The price text and the purchase button both depend on it.
    val formattedPrice = method.plan.formatPrice(
        LocalContext.current.resources,
        method.paymentMethod,
    )
    // The card title comes from the view model for this plan and method pair.
    val purchaseType = viewModel.methodTitle(method)
    // Uses the price description first, then the period, then an empty string. With no description
    // but a period, the period is shown; an empty result hides the second text line.
    val priceText = formattedPrice?.description ?: formattedPrice?.period.orEmpty()

    // maxWidth here is the width inside the padding, because padding comes last in the chain. The
    // shadow, background and border are drawn outside that padding, using the same card shape.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .focusShadow(isSelected, cardShape)
            .background(
                color = CardBackground
                    .copy(alpha = 0.92f),
                shape = cardShape,
            )
            .border(
                width = 1.dp,
                color = borderColor,
                shape = cardShape,
            )
            .padding(
                horizontal = NewDimens.paddingLarge,
                vertical = NewDimens.paddingMedium,
            ),
    ) {

        // The same size sets the image width and the painter's requested width and height.
        val iconSize = NewDimens.iconSize

        // Narrow cells stack the purchase button under the method description
        if (maxWidth <= 420.dp) {
            // Height follows width at 4:3, so content 400dp wide makes the column 300dp tall.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(4f / 3f),
                verticalArrangement = Arrangement.spacedBy(NewDimens.paddingMedium),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No content description is given, so accessibility services skip the icon.
                    Image(
                        modifier = Modifier.width(iconSize),
                        painter = rememberSafePainterResource(
                            paymentMethodIcon,
                            ResourcePainterType.ICON,
                            iconSize,
                            iconSize,
                        ),
                        contentDescription = null,
                    )

                    Spacer(
                        modifier = Modifier.width(NewDimens.paddingMedium),
                    )

                    Column(
                        modifier = Modifier.weight(1F),
                    ) {
                        // One line only in this layout. It scrolls as a marquee when the grid has
                        // focus and this card is selected; otherwise it ends with an ellipsis.
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .thenIf(focused && isSelected) {
                                    basicMarquee()
                                },
                            text = purchaseType,
                            color = TextPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall.copy(
                                fontWeight = FontWeight.SemiBold,
                            ),
                        )

                        // The spacer and the price line are both skipped when priceText is blank,
                        // so no gap is left behind.
                        if (priceText.isNotBlank()) {
                            Spacer(
                                modifier = Modifier.height(NewDimens.paddingSmall),
                            )

                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .thenIf(focused && isSelected) {
                                        basicMarquee()
                                    },
                                text = priceText,
                                color = textSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }

                // Takes the height the 4:3 column has left, which pushes the button or placeholder
                // to the bottom of the card.
                Spacer(
                    modifier = Modifier.weight(1F),
                )

                // While this method loads, a placeholder of button height stands in for the
                // button. Otherwise the button shows only when the formatted price has a price,
                // and the bottom stays empty if it does not.
                if (method.isLoading) {
                    LoadingPlaceholder(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(36.dp),
                    )
                } else {
                    formattedPrice?.price?.let { price ->
                        NewButton(
                            modifier = Modifier.fillMaxWidth(),
                            hasFocus = isSelected,
                            text = price,
                        )
                    }
                }
            }
        } else {
            // Wide layout: icon and text on the left take the remaining width, and the button sits
            // on the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight lets the text shrink to make room for the button, and the end padding
                // keeps the two apart.
                Row(
                    modifier = Modifier
                        .weight(1F)
                        .padding(end = NewDimens.paddingLarge),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        modifier = Modifier.width(iconSize),
                        painter = rememberSafePainterResource(
                            paymentMethodIcon,
                            ResourcePainterType.ICON,
                            iconSize,
                            iconSize,
                        ),
                        contentDescription = null,
                    )

                    Spacer(
                        modifier = Modifier.width(NewDimens.paddingLarge),
                    )

                    Column {
                        // Up to two lines here, with the same marquee rule as the narrow layout.
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .thenIf(focused && isSelected) {
                                    basicMarquee()
                                },
                            text = purchaseType,
                            color = TextPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.titleSmall.copy(
                                fontWeight = FontWeight.SemiBold,
                            ),
                        )

                        if (priceText.isNotBlank()) {
                            Spacer(
                                modifier = Modifier.height(NewDimens.paddingSmall),
                            )

                            // Up to five lines and no marquee in the wide layout.
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = priceText,
                                color = textSecondary,
                                maxLines = 5,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }

                // The placeholder uses the button's minimum width and height, so the row keeps a
                // similar size when loading ends.
                if (method.isLoading) {
                    LoadingPlaceholder(
                        modifier = Modifier
                            .width(NewDimens.buttonMinWidth)
                            .height(NewDimens.buttonHeight),
                    )
                } else {
                    // widthIn lets a long price widen the button past its minimum.
                    formattedPrice?.price?.let { price ->
                        NewButton(
                            modifier = Modifier.widthIn(min = NewDimens.buttonMinWidth),
                            hasFocus = isSelected,
                            text = price,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Hero column: title, optional subtitle, price chips, price description, clipped HTML description
 * and an optional button that opens the full text. Each optional string is skipped when it is null
 * or blank.
 */
@Composable
private fun PaymentSelectionHero(
    data: PaymentSelectionHeaderData,
    metricsCoefficient: Int,
    shouldShowSid: Boolean,
    sidRequester: FocusRequester,
    sidFocused: Boolean,
    onSidFocusChanged: (Boolean) -> Unit,
    onSidClick: () -> Unit,
    onPriceClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(NewDimens.paddingMedium),
    ) {
        // Takes half the width and at most two lines.
        Text(
            modifier = Modifier.fillMaxWidth(0.5f),
            text = data.title,
            color = TextPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.displayMedium.copy(
                fontWeight = FontWeight.ExtraBold,
            ),
        )

        // Shown only when non-blank, at 70% width and up to three lines.
        data.subtitle
            ?.takeIf {
                it.isNotBlank()
            }
            ?.let { subtitle ->
                Text(
                    modifier = Modifier.fillMaxWidth(0.7f),
                    text = subtitle,
                    color = TextPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }

        // Emits nothing when there is neither an old price nor a discount.
        PaymentSelectionLabels(
            price = data.priceLabel,
        )

        data.priceLabel?.description
            ?.takeIf {
                it.isNotBlank()
            }
            ?.let { priceDescription ->
                Text(
                    text = priceDescription,
                    color = TextPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

        // Clipped to metricsCoefficient lines (3 or 5); the full text is shown in the dialog.
        data.description
            ?.takeIf {
                it.isNotBlank()
            }
            ?.let { htmlText ->
                HtmlText(
                    text = htmlText,
                    modifier = Modifier.fillMaxWidth(fraction = 0.75F),
                    style = MaterialTheme.typography.headlineSmall.copy(
                        fontWeight = FontWeight.Medium,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = metricsCoefficient,
                )
            }

        // Its key-down handler calls onPriceClick, which moves focus to the grid. The focus
        // reports feed sidFocused, which comes back in as hasFocus.
        if (shouldShowSid) {
            NewButton(
                modifier = Modifier
                    .focusRequester(sidRequester)
                    .onFocusChanged {
                        onSidFocusChanged(
                            it.hasFocus,
                        )
                    }
                    .onKeyNavigation(
                        onDown = onPriceClick,
                    ),
                cornerRadius = NewDimens.buttonCornerRadius,
                hasFocus = sidFocused,
                isLoading = false,
                text = stringResource(R.string.R1),
                onClick = onSidClick,
            )
        }
    }
}

/**
 * Builds up to two chips, old price first and then discount, and adds each one only when its text
 * is non-blank.
 */
@Composable
private fun PaymentSelectionLabels(price: FormattedPrice?) {
    val labels = buildList {
        price?.oldPrice
            ?.takeIf {
                it.isNotBlank()
            }?.let { priceBeforeDiscount ->
                add(
                    LabelData(
                        iconRes = R.drawable.n,
                        text = priceBeforeDiscount,
                    ),
                )
            }

        price?.discount
            ?.takeIf {
                it.isNotBlank()
            }?.let { priceAfterDiscount ->
                add(
                    LabelData(
                        iconRes = R.drawable.k,
                        text = priceAfterDiscount,
                    ),
                )
            }
    }

    // Returning early leaves no empty row in the hero's column.
    if (labels.isEmpty()) {
        return
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(NewDimens.paddingMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Chips are always drawn unfocused; these labels are display only.
        labels.forEach { label ->
            ChipWithIconItem(
                isFocused = false,
                color = ChipBackground,
                text = label.text,
                iconRes = label.iconRes,
                fontWeight = FontWeight.SemiBold,
                horizontalPadding = NewDimens.chipHorizontalPadding,
                spacing = NewDimens.paddingMedium,
            )
        }
    }
}
