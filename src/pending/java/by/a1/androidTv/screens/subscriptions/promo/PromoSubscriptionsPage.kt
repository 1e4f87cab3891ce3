/*
 * Renders the promo subscriptions page as a titled three-column grid of product cards for TV. The
 * view model's stateHandler passes the product list to AndroidTvPageStateComposable, and the list
 * is then chunked into rows. Each card gets its own FocusRequester and a
 * PromoSubscriptionsFocusProperties that wires its D-pad neighbours and writes the shared
 * selectedIndex on entry. The LazyColumn never takes focus itself but restores its saved child,
 * and a left press from the first column opens the menu through changeMenuState. Each card takes
 * its button label and colours from the product's payment status and from whether it is the
 * selected card.
 */
package by.a1.androidTv.screens.subscriptions.promo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.uikit.Colors
import by.a1.androidTv.screens.main.uikit.primaryGradient
import by.a1.androidTv.screens.player.PreviewImage
import by.a1.androidTv.screens.subscriptions.general.SubscriptionsBenefits
import by.a1.common.composable.Dimens
import by.a1.common.composable.convertWithRatio
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.content.products.items.ProductFeatureItem
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.formattedPrice
import by.a1.common.utils.runIf

/**
 * Column count used both to chunk the list into rows and to find a card's column from
 * selectedIndex.
 */
private const val SUBSCRIPTIONS_COLUMNS_COUNT = 3

@Composable
fun PromoSubscriptionsPage(
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
) {
    val router = LocalRouter.current
    val viewModel = viewModel<PromoSubscriptionsPageViewModel> {
        PromoSubscriptionsPageViewModel()
    }

    val focusRequester = remember { FocusRequester() }

    // Remembered once and used to clip every card to the same rounded outline.
    val shape = remember { RoundedCornerShape(Dimens.dimen20dp / Dimens.ratio) }

    AndroidTvPageStateComposable(
        stateHandler = viewModel.stateHandler
    ) { subscriptions ->
        val selectedIndex = rememberSaveable { mutableIntStateOf(0) }
        // Holds one requester per product and is rebuilt only when the count changes, so
        // itemRequesters[index] always matches the flat product index used below.
        val itemRequesters: List<FocusRequester> = remember(subscriptions.size) {
            List(subscriptions.size) { FocusRequester() }
        }

        Column(
            modifier = Modifier
                .padding(
                    start = Dimens.dimen32dp / Dimens.ratio,
                    top = Dimens.dimen36dp / Dimens.ratio,
                    end = Dimens.dimen32dp / Dimens.ratio,
                )
                .fillMaxSize()
        ) {
            Text(
                text = stringResource(R.string.subscriptions),
                style = MaterialTheme.typography.h2.copy(
                    color = colorResource(R.color.white_v3),
                    fontWeight = FontWeight.Bold
                ).convertWithRatio()
            )
            // For example, 7 products give rows of sizes 3, 3 and 1.
            val itemRows = subscriptions.chunked(SUBSCRIPTIONS_COLUMNS_COUNT)

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = Dimens.dimen16dp / Dimens.ratio)
                    .focusRequester(focusRequester)
                    .focusProperties {
                        // The column itself is never a focus target; focus entering it is handed
                        // on to a child.
                        canFocus = false

                        // If a card was saved earlier, focus returns to it and the default entry
                        // is cancelled; otherwise the normal focus search continues.
                        onEnter = {
                            val isFocusRestored = focusRequester.restoreFocusedChild()
                            if (isFocusRestored) cancelFocusChange()
                        }
                    }
                    .onKeyEvent(
                        doOnDpadLeft = {
                            // Only the first column hands focus over to the menu
                            if ((if (subscriptions.isNotEmpty()) selectedIndex.intValue % SUBSCRIPTIONS_COLUMNS_COUNT else 0) == 0) {
                                // Reached for selectedIndex 0, 3, 6 and so on, or when the list is
                                // empty; returning true consumes the key. Index 4 gives 4 % 3 = 1,
                                // returns false, and the key falls through to normal movement onto
                                // card 3.
                                changeMenuState(menuState, menuSubpagesState)
                                return@onKeyEvent true
                            }
                            return@onKeyEvent false
                        },
                    ),
                verticalArrangement = Arrangement.spacedBy(space = Dimens.dimen30dp / Dimens.ratio),
            ) {
                // Each row is one lazy item, so rowIndex times the column count plus columnIndex
                // gives back the position in subscriptions.
                itemsIndexed(itemRows) { rowIndex, row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(space = Dimens.dimen20dp / Dimens.ratio)) {
                        row.forEachIndexed { columnIndex, item ->
                            val index = rowIndex * SUBSCRIPTIONS_COLUMNS_COUNT + columnIndex
                            // Edge cards pass -1 for left, right or up and subscriptions.size for
                            // down, and the focus properties turn these back into this card. With
                            // 7 products, card 4 gets up 1 and down 7, because the last row has
                            // only column 0; card 6 gets up 3 and right -1.
                            PromoSubscriptionItem(
                                item = item,
                                isFocused = selectedIndex.intValue == index,
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(shape)
                                    .focusRequester(itemRequesters[index])
                                    .focusProperties(
                                        PromoSubscriptionsFocusProperties(
                                            itemRequesters = itemRequesters,
                                            index = index,
                                            leftIndex = if (columnIndex == 0) -1 else index - 1,
                                            rightIndex = if (columnIndex == row.size - 1) -1 else index + 1,
                                            upIndex = if (rowIndex == 0 || columnIndex >= itemRows[rowIndex - 1].size) -1 else (rowIndex - 1) * 3 + columnIndex,
                                            downIndex = if (rowIndex + 1 >= itemRows.size || columnIndex >= itemRows[rowIndex + 1].size) subscriptions.size else (rowIndex + 1) * 3 + columnIndex,
                                            content = subscriptions,
                                            router = router,
                                            subscription = item,
                                            lastFocusedIndex = selectedIndex
                                        )
                                    )
                                    .onFocusEvent {
                                        // Each card that gains focus is saved on the column's
                                        // requester, so the onEnter restore above comes back to
                                        // it.
                                        if (it.isFocused) {
                                            focusRequester.saveFocusedChild()
                                        }
                                    }
                            )
                        }
                        // Pads a short last row with weighted spacers so its cards keep the width
                        // of cards in full rows; with 7 products the last row gets two spacers.
                        repeat(SUBSCRIPTIONS_COLUMNS_COUNT - row.size) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }

        // Runs on first composition and whenever the product count changes, focusing the saved
        // selectedIndex. getOrNull skips the request when that index is past the end, for example
        // a saved 5 after the list shrinks to 4.
        LaunchedEffect(subscriptions.size) {
            if (subscriptions.isNotEmpty()) {
                itemRequesters.getOrNull(selectedIndex.intValue)?.requestFocus()
            }
        }
    }
}

/**
 * Draws one product card: a 16:9 banner, the title, an optional subtitle, up to four benefit names
 * and an action button whose look depends on isFocused and on whether the product can still be
 * bought.
 */
@Composable
fun PromoSubscriptionItem(
    item: Purchasable.Product,
    isFocused: Boolean,
    modifier: Modifier = Modifier
) {
    // Both values come from constants, so they are computed once and read through .value below.
    val borderShape = remember {
        derivedStateOf { Dimens.dimen20dp / Dimens.ratio }
    }
    val contentPadding = remember {
        derivedStateOf { Dimens.dimen16dp / Dimens.ratio }
    }

    val context = LocalContext.current

    // Button state is saved across recomposition and state restore; it starts as purchasable with
    // an empty label until the effect below fills it in.
    val canPurchase = rememberSaveable { mutableStateOf(true) }
    val buttonText = rememberSaveable { mutableStateOf("") }
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine.
    val buttonTextId = stringResource(R.string.subscribed)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f),
            shape = RoundedCornerShape(
                topStart = borderShape.value,
                topEnd = borderShape.value
            )
        ) {
            // Falls back to an empty URL when the banner or its background image is missing.
            PreviewImage(
                imageUrl = item.banner?.background?.imageUrl ?: "",
                contentScale = ContentScale.FillBounds
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = Color(0xFF0D0723),
                    shape = RoundedCornerShape(
                        bottomStart = borderShape.value,
                        bottomEnd = borderShape.value,
                    ),
                )
                .padding(
                    start = contentPadding.value,
                    end = contentPadding.value,
                    top = Dimens.dimen20dp / Dimens.ratio,
                    bottom = Dimens.dimen16dp / Dimens.ratio,
                ),
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen6dp / Dimens.ratio),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.title,
                style = MaterialTheme.typography.h3.copy(
                    color = Colors.white,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(Font(R.font.nunito_sans_medium))
                ).convertWithRatio(),
                maxLines = 1,
            )
            // When present, the subtitle always takes two lines and is cut off with an ellipsis
            // past that, so cards with a subtitle line up.
            item.banner?.subtitle?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.h5.copy(
                        color = Colors.white,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily(Font(R.font.nunito_sans_medium))
                    ).convertWithRatio(),
                    maxLines = 2,
                    minLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Only the first four feature names are shown; a missing banner or feature list gives
            // an empty list.
            SubscriptionsBenefits(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(
                        top = Dimens.dimen12dp / Dimens.ratio,
                        bottom = Dimens.dimen20dp / Dimens.ratio,
                    ),
                benefits = item.banner?.features?.map { it.name }?.take(4) ?: emptyList()
            )

            // Reruns when the payment status changes. A purchased product shows the subscribed
            // label and cannot be bought. Otherwise the label is the best plan's action text, or
            // empty when there is no plan or no text.
            LaunchedEffect(item.paymentStatus) {
                if (item.paymentStatus == PaymentStatus.Purchased) {
                    canPurchase.value = false
                    buttonText.value = buttonTextId
                } else {
                    canPurchase.value = true
                    buttonText.value = item.bestPlan?.formattedPrice(
                        resources = context.resources, forFullInfo = true
                    )?.actionText ?: ""
                }
            }

            // A focused, purchasable card gets white text; a purchasable but unfocused card gets
            // the active colour; a purchased card gets the inactive colour whether or not it is
            // focused.
            val buttonTextColor = if (canPurchase.value && isFocused) {
                Color.White
            } else if (canPurchase.value) {
                Colors.promo_subscription_button_active_text
            } else {
                Colors.promo_subscription_button_inactive_text
            }
            val buttonStyle = MaterialTheme.typography.h5.copy(
                color = buttonTextColor,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.nunito_sans_medium)),
                lineHeight = 32.sp / Dimens.ratio
            ).convertWithRatio()
            // The two runIf conditions are exact opposites, so exactly one background is drawn:
            // the gradient only for a focused, purchasable card, otherwise a flat active or
            // inactive colour. The 18dp padding sits outside the background and the 48/14dp
            // padding inside it.
            Box(
                modifier = Modifier
                    .height(Dimens.dimen60dp / Dimens.ratio)
                    .padding(horizontal = Dimens.dimen18dp / Dimens.ratio)
                    .fillMaxWidth()
                    .runIf(condition = isFocused && canPurchase.value) {
                        this.background(
                            brush = primaryGradient,
                            shape = RoundedCornerShape(Dimens.defaultBorderRadius)
                        )
                    }
                    .runIf(condition = !isFocused || !canPurchase.value) {
                        this.background(
                            color = if (canPurchase.value) Colors.promo_subscription_button_active_background else Colors.promo_subscription_button_inactive_background,
                            shape = RoundedCornerShape(Dimens.defaultBorderRadius)
                        )
                    }
                    .padding(
                        horizontal = Dimens.dimen48dp / Dimens.ratio,
                        vertical = Dimens.dimen14dp / Dimens.ratio
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = buttonText.value,
                    style = buttonStyle
                )
            }
        }
    }
}

/**
 * Previews a focused card with Idle status, a subtitle and four features, so the purchasable
 * gradient button is shown.
 */
@Preview
@Composable
fun PreviewPromoSubscriptionItem() {
    PromoSubscriptionItem(
        item = Purchasable.Product(
            id = "15",
            title = "Test",
            purchases = emptyList(),
            paymentStatus = PaymentStatus.Idle,
            tags = listOf("New"),
            description = FeaturedProductDescriptionItem(description = "Test description"),
            banner = FeaturedProductBannerItem(
                null,
                null,
                features = listOf(
                    ProductFeatureItem(name = "new"),
                    ProductFeatureItem(name = "crazy"),
                    ProductFeatureItem(name = "specifiated"),
                    ProductFeatureItem(name = "empty"),
                ),
                title = "Test",
                subtitle = "test subtitle",
            )
        ),
        isFocused = true
    )
}

/**
 * If the menu is already showing a subpage, only the subpage panel is expanded and menuState is
 * left unchanged; otherwise the whole menu is expanded. A null state is skipped by the safe calls.
 */
private fun changeMenuState(
    menuState: MutableState<MenuUiState>?,
    menuSubpagesState: MutableState<MenuSubpagesState>?
) {
    if (menuState?.value is MenuUiState.SubPage) {
        menuSubpagesState?.value = MenuSubpagesState.Expanded
        return
    }
    menuState?.value = MenuUiState.Expanded()
}
