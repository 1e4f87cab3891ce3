/*
 * Shows the promo subscriptions page as a fixed three-column lazy grid of subscription cards under
 * a full-width header, with a shimmer while the view model reports loading. Focus is driven by
 * hand. A single lastFocusedIndex, saved across recreation, is the source of truth. D-pad presses
 * on the grid turn it into a row and column, pick a neighbouring card and hand focus to that
 * card's FocusRequester. Vertical moves scroll the grid first because automatic bring-into-view
 * scrolling is switched off. Back, and every action of the error attention box, run the menu back
 * navigation.
 */
package by.a1.androidTv.newscreens.newsubscriptions.promo.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.NoBringIntoViewSpec
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionItemUiData
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabel
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabelType
import by.a1.androidTv.newscreens.newsubscriptions.base.ui.SubscriptionItemUi
import by.a1.androidTv.newscreens.newsubscriptions.promo.vievmodel.PromoSubscriptionsPageViewModel
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.helper.handleMenuBackNavigation
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowS0
import by.a1.uikit.theme.paletteLowT0

import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch

/**
 * Composable for the whole page; rootNavController supplies both the saved "section_root" flag and
 * the back navigation target.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PromoSubscriptionsPage(rootNavController: NavHostController) {
    val router = LocalRouter.current
    val menuUiController = LocalMenuUiController.current
    // viewModel keeps one instance per owner scope, so the lambda builds the view model only on
    // first use and recompositions reuse it.
    val vm = viewModel { PromoSubscriptionsPageViewModel() }
    val gridState = rememberLazyGridState()
    // Used as the number of columns: the grid, the shimmer, the header span and all index
    // arithmetic below share this value.
    val rowCount = 3
    // rememberSaveable keeps the focused card index across configuration changes and process
    // recreation; it starts at the first card.
    var lastFocusedIndex by rememberSaveable { mutableIntStateOf(0) }
    val context = LocalContext.current
    val purchasedLabel = stringResource(by.a1.common.R.string.a4)
    val screenState by vm.screenState.collectAsStateWithLifecycle()
    val products = screenState.products
    val scope = rememberCoroutineScope()
    // Keyed on products, so a fresh list of requesters, one per product, is made whenever the
    // product list changes; entry i of this list belongs to card i in the grid.
    val requestItems = remember(products) { List(products.size) { FocusRequester() } }

    // Each call launches a new coroutine in the composition scope and runs
    // handleMenuBackNavigation inside it; the lambda returns the launched Job, which callers
    // ignore.
    val onBack = {
        scope.launch {
            handleMenuBackNavigation(rootNavController, menuUiController, router)
        }
    }

    Box(
        modifier = Modifier
            .testTag("promo_subscriptions_page")
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Errors are checked only inside this loading branch, so the attention box below can
        // appear only while isLoading is still true.
        if (screenState.isLoading) {
            PromoSubscriptionPageShimmer(rowCount)
            val accessButtonText = stringResource(by.a1.common.R.string.I)
            val description = stringResource(by.a1.common.R.string.d4)
            val error = screenState.isError
            // Keyed on the error flag: the effect reruns when isError flips and shows the box only
            // when it is true, so staying in error across recompositions does not show the box
            // again.
            LaunchedEffect(error) {
                if (screenState.isError) {
                    val data = AttentionBoxData(
                        description = description,
                        accessButtonText = accessButtonText,
                        actions = AttentionBoxActions(
                            onAccess = { onBack() },
                            onClose = { onBack() },
                            onBack = { onBack() },
                        )
                    )
                    // Access, close and back on the box all lead to the same back navigation, so
                    // the user leaves the page whichever action they pick.
                    vm.showAttentionBox(data)
                }
            }
        } else {
            // The flag is read from the current back stack entry's saved state and defaults to
            // false when the entry or the key is absent; it decides whether Left on the first
            // column opens the menu.
            val fromSection = rootNavController.currentBackStackEntry
                ?.savedStateHandle
                ?.get<Boolean>("section_root") ?: false
            // Ceiling division giving the number of grid rows: for 7 products, (7 + 2) / 3 = 3
            // rows, the last holding one card.
            val slotsCount = (products.size + (rowCount - 1)) / rowCount

            // Grid position helpers for a row-major layout with rowCount items per row
            fun columnOf(index: Int) = index % rowCount
            fun rowOf(index: Int) = index / rowCount
            fun indexOf(row: Int, column: Int) = row * rowCount + column

            // Records the index first, so the selection highlight moves at once, then requests
            // focus in a coroutine; index must be a valid product index, since it indexes
            // requestItems directly.
            fun moveFocusTo(index: Int, forceScroll: Boolean = false) {
                lastFocusedIndex = index
                scope.launch {
                    if (forceScroll) {
                        // The header occupies grid item 0, so the card index is shifted by one:
                        // card 4 is grid item 5.
                        gridState.scrollToItem(index + 1)
                        // Waits one frame so the scrolled-to card is composed and its
                        // focusRequester attached before focus is requested.
                        awaitFrame()
                    }
                    requestItems[index].requestFocus()
                }
            }

            // Turns off the default scroll-on-focus behaviour, leaving scrolling to the explicit
            // scrollToItem calls in moveFocusTo.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides NoBringIntoViewSpec
            ) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(rowCount),
                    modifier = Modifier
                        .fillMaxSize()
                        .focusTarget()
                        .onDpadKeyWithHold(
                            onUpClick = {
                                val row = rowOf(lastFocusedIndex)
                                val column = columnOf(lastFocusedIndex)
                                val targetRow = row - 1
                                if (targetRow < 0) {
                                    // On the top row the press is reported as not handled here, so
                                    // it can reach handlers outside the grid.
                                    false
                                } else {
                                    moveFocusTo(indexOf(targetRow, column), forceScroll = true)
                                    true
                                }
                            },
                            onDownClick = {
                                val row = rowOf(lastFocusedIndex)
                                val column = columnOf(lastFocusedIndex)
                                val targetRow = row + 1
                                if (targetRow >= slotsCount) {
                                    // Past the last row the press is not handled; with 7 products,
                                    // index 6 sits on row 2 and slotsCount is 3, so Down from it
                                    // ends here.
                                    false
                                } else {
                                    val target = indexOf(targetRow, column)
                                    // The last row may be short: with 7 products, Down from index
                                    // 5 (row 1, column 2) targets index 8, which does not exist,
                                    // so focus stays put.
                                    if (target < products.size) {
                                        moveFocusTo(target, forceScroll = true)
                                    }
                                    // The press is consumed even when no card exists below, so
                                    // focus cannot leave the grid downward from the row above a
                                    // short last row.
                                    true
                                }
                            },
                            onLeftClick = {
                                if (columnOf(lastFocusedIndex) == 0) {
                                    // On column 0, Left opens the side menu only when the page was
                                    // reached with the section_root flag set.
                                    if (fromSection) {
                                        menuUiController.onExpand()
                                        true
                                    } else {
                                        // Otherwise the press on the first column is left
                                        // unhandled.
                                        false
                                    }
                                } else {
                                    moveFocusTo(lastFocusedIndex - 1)
                                    true
                                }
                            },
                            onRightClick = {
                                val row = rowOf(lastFocusedIndex)
                                if (columnOf(lastFocusedIndex) != rowCount - 1) {
                                    val next = lastFocusedIndex + 1
                                    // Right stops at the row end and at the last product: with 7
                                    // products, index 6 has no next card. The press is consumed in
                                    // every case, so focus does not leave the grid sideways.
                                    if (next < products.size && rowOf(next) == row) {
                                        moveFocusTo(next)
                                    }
                                }
                                true
                            },
                            onBackClick = {
                                onBack()
                                true
                            },
                        ),
                    state = gridState,
                    contentPadding = PaddingValues(
                        horizontal = NewDimens.dp48.dp,
                        vertical = NewDimens.dp28.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
                ) {
                    // Full-width header taking grid item 0; this is why card indexes are offset by
                    // one when scrolling.
                    item(
                        key = "title",
                        span = { GridItemSpan(rowCount) },
                    ) {
                        PurchasablesHeader(Purchasable.SUBSCRIPTION)
                    }
                    // Cards are keyed by the title concatenated with the id, which keeps item
                    // identity stable when the list changes.
                    itemsIndexed(
                        items = products,
                        key = { _, it -> it.title + it.id }
                    ) { index, promoItem ->
                        val plan = promoItem.bestPlan
                        // A purchased product shows the shared purchased label; otherwise the
                        // button shows the best plan's action text, or an empty string when there
                        // is no plan.
                        val buttonLabel = if (promoItem.paymentStatus is PaymentStatus.Purchased) {
                            purchasedLabel
                        } else {
                            plan?.formatPlanPrice(context.resources)?.actionText.orEmpty()
                        }
                        // At most four banner feature names become vertical labels; no banner or
                        // no features gives an empty list.
                        val labels = promoItem.banner?.features
                            ?.map { it.name }
                            ?.take(4)
                            ?.map { label ->
                                SubscriptionLabel(
                                    imgResId = by.a1.uikit.R.drawable.i,
                                    title = label,
                                    type = SubscriptionLabelType.VERTICAL
                                )
                            }.orEmpty()
                        val priceInfo = plan?.formatPlanPrice(context.resources)
                        // Price and period become horizontal labels, each added only when the
                        // formatter returned text for it.
                        val priceLabels = buildList {
                            priceInfo?.priceText?.let { text ->
                                add(
                                    SubscriptionLabel(
                                        imgResId = by.a1.common.R.drawable.d,
                                        title = text,
                                        type = SubscriptionLabelType.HORIZONTAL
                                    )
                                )
                            }
                            priceInfo?.periodText?.let { text ->
                                add(
                                    SubscriptionLabel(
                                        imgResId = by.a1.uikit.R.drawable.b,
                                        title = text,
                                        type = SubscriptionLabelType.HORIZONTAL
                                    )
                                )
                            }
                        }
                        // Labels are passed with the price and period labels first, then the
                        // feature labels. Both isSelected and isFocused follow lastFocusedIndex
                        // rather than the card's real focus state. A click and Enter both navigate
                        // to the subscription details route, and the Enter handler builds the path
                        // from the product id.
                        SubscriptionItemUi(
                            item = SubscriptionItemUiData(
                                title = promoItem.title,
                                buttonText = buttonLabel,
                                description = promoItem.banner?.subtitle.orEmpty(),
                                backgroundBrush = Brush.horizontalGradient(
                                    colors = listOf(paletteLowS0, paletteLowT0)
                                ),
                                labels = priceLabels + labels,
                                posterUrl = promoItem.banner?.backgroundUrl,
                                productId = promoItem.id,
                            ),
                            onClick = {
                                router.navigateToRoute(EntertainmentRoute.SubscriptionDetails.buildPath(it))
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(ImageAspectRatio.R5X4.ratio)
                                .focusRequester(requestItems[index])
                                .onDpadKeyWithHold(
                                    onEnterClick = {
                                        router.navigateToRoute(
                                            EntertainmentRoute.SubscriptionDetails
                                                .buildPath(promoItem.id)
                                        )
                                        true
                                    },
                                ),
                            isSelected = index == lastFocusedIndex,
                            isFocused = index == lastFocusedIndex,
                            widthRatio = ImageAspectRatio.R5X4.ratio,
                        )
                    }
                }
            }
            // Runs on first display and whenever the product list changes, putting focus back on
            // the saved card without scrolling.
            LaunchedEffect(products) {
                if (products.isNotEmpty()) {
                    // The saved index is clamped to the last card: if index 5 was saved and only 4
                    // products remain, focus goes to index 3.
                    moveFocusTo(lastFocusedIndex.coerceAtMost(products.size - 1))
                }
            }
        }
    }
}
