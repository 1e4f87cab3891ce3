/*
 * Shows a titled row of subscription products in the player, where one focusable row, not the
 * individual cards, takes D-pad input. Left and right keys move a saved selected index through the
 * list, and a card is drawn as selected only while the row has focus. During composition the card
 * at that index is recorded as the focused product, which Enter hands to the caller. Fewer than
 * four products sit in a centred Row, more in a LazyRow whose state gets the index through
 * EnableScroll.
 */
package by.a1.androidTv.screens.player

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.newsubscriptions.base.ui.OldPromoSubscriptionItem
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.newscreens.helper.EnableScroll
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.sectionTitleColor
import by.a1.uikit.view.modifier.dropShadowIfFocused

/**
 * Экран подписок для плеера
 * @param index Float
 * @param selected Boolean
 * @param products List<Purchasable.Product>
 * @param selectedProduct (product: Purchasable.Product) -> Unit
 */
@Composable
fun PlayerSubscriptionsPage(
    index: Float,
    selected: Boolean,
    products: List<Purchasable.Product>,
    selectedProduct: (product: Purchasable.Product) -> Unit,
) {
    // Saved across state restore, unlike the focus flag and focused product below, so after a
    // restore the same index is selected while focusedProduct starts null again.
    var selectedIndex by rememberSaveable { mutableIntStateOf(0) }
    val rowStateSubs = rememberLazyListState()

    var isFocused by remember { mutableStateOf(false) }
    // Set only while composing items, for the item at selectedIndex while the row is focused; it
    // keeps its last value after focus leaves, and stays null until the row has been focused once,
    // so an earlier Enter does nothing.
    var focusedProduct by remember { mutableStateOf<Purchasable.Product?>(null) }
    // Attached to the row modifier in both layout branches, so the one-time request below always
    // targets the row.
    val focusRequester = remember { FocusRequester() }

    Column(
        Modifier
            .testTag("player_subscriptions_page")
            .padding(NewDimens.dp28Alias.dp, NewDimens.dp48Alias.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(
            Modifier,
            stringResource(id = by.a1.androidTv.R.string.R2),
            FontWeight.Bold,
            40.sp,
            false,
            sectionTitleColor
        )
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // For an empty list this is -1, so neither key can move the index away from 0.
            val lastIndex = products.lastIndex

            // Влево/вправо двигают выбранный продукт, нажатие передаёт его в selectedProduct
            val rowModifier = Modifier
                .onFocusChanged {
                    isFocused = it.isFocused
                }
                .onDpadKeyWithHold(
                    onLeftClick = {
                        if (selectedIndex > 0) {
                            // The lambda yields true after moving and false at the first card.
                            selectedIndex -= 1
                            true
                        } else {
                            false
                        }
                    },
                    onRightClick = {
                        if (selectedIndex < lastIndex) {
                            // With three products lastIndex is 2, so at index 2 the press yields
                            // false and the selection stays.
                            selectedIndex += 1
                            true
                        } else {
                            false
                        }
                    },
                    onEnterClick = {
                        focusedProduct?.let(selectedProduct)
                        true
                    }
                )
                .focusRequester(focusRequester)
                .focusable()

            // Меньше четырёх продуктов — обычный ряд, иначе прокручиваемый
            if (products.size < 4) {
                // One to three fixed-width cards are centred and never scroll.
                Row(
                    rowModifier
                        .fillMaxWidth()
                        .padding(horizontal = NewDimens.dp28Alias.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every product is composed here, so focusedProduct follows selectedIndex on
                    // each recomposition while the row is focused.
                    products.forEachIndexed { mIndex, it ->
                        if (mIndex == selectedIndex && isFocused) {
                            focusedProduct = it
                        }
                        // The page's index argument becomes the card's height value, and the
                        // page's selected flag becomes the card's enabled flag.
                        PlayerSubscriptionsItem(
                            modifier = Modifier
                                .width(NewDimens.dp240.dp)
                                .height(IntrinsicSize.Max),
                            selected = mIndex == selectedIndex && isFocused,
                            product = it,
                            height = index,
                            enabled = selected
                        )
                    }
                }
            } else {

                // Items are composed lazily here, and focusedProduct is set from the composed item
                // that matches selectedIndex.
                LazyRow(
                    rowModifier,
                    state = rowStateSubs,
                    contentPadding = PaddingValues(
                        horizontal = NewDimens.dp28Alias.dp,
                        vertical = NewDimens.dp48Alias.dp
                    ),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                ) {
                    items(products.size) { mIndex ->
                        val product = products[mIndex]
                        if (mIndex == selectedIndex && isFocused) {
                            focusedProduct = product
                        }
                        PlayerSubscriptionsItem(
                            modifier = Modifier
                                .width(NewDimens.dp240.dp)
                                .height(IntrinsicSize.Max),
                            selected = mIndex == selectedIndex && isFocused,
                            product = product,
                            height = index,
                            enabled = selected
                        )
                    }
                }
            }
        }

    }

    // Called on every recomposition with the current selectedIndex; in the Row branch this list
    // state is attached to no list.
    rowStateSubs.EnableScroll(selectedIndex, true)

    // Keyed on Unit, so focus is requested only on first composition, not when products or the
    // selection change.
    LaunchedEffect(Unit)
    {
        focusRequester.requestFocus()
    }

}

@Composable
private fun PlayerSubscriptionsItem(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    product: Purchasable.Product,
    height: Float,
    enabled: Boolean
) {
    // One shape serves both the grey background and the focus shadow, so they share the same
    // rounded corners.
    val shape = RoundedCornerShape(NewDimens.dp8.dp)
    Box(
        modifier = modifier
            .background(Color.Gray, shape)
            .borderIfFocused()
            .dropShadowIfFocused(selected, shape)
    ) {
        // Benefits appear only on the selected card, so moving the selection moves them to the
        // newly selected card.
        OldPromoSubscriptionItem(
            item = product,
            showBenefits = selected,
            aspectRatio = height,
            isEnabled = enabled
        )
    }
}
