/*
 * Draws one card of the subscription details collection grid and places it in the focus system by
 * row and column. renderItem takes the card by index and works out a parent id for its row and its
 * column. It then passes the card's focus key, the drawing values and three flags read from
 * viewModel to focusedCollectionsItem.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import android.content.Context

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Density

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.newsubscriptions.details.state.cardFocusKey
import by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel.SubscriptionDetailsViewModel
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

public class SubscriptionDetailsCardContent(
	private val items: List<CardItem>,
	private val focusScope: TvFocusScope,
	private val context: Context,
	private val density: Density,
	private val brush: Brush,
	private val borderBrush: Brush,
	private val borderWidth: Float,
	private val viewModel: SubscriptionDetailsViewModel
) {

    @Composable
    public fun renderItem(scope: LazyGridItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val item = items[index]

        // The grid holds four cards per row
        val row = index / 4
        // For example, index 9 gives row 2 and column 1, so the card joins parent
        // subscription_details_collections_2 at column 1.
        val column = index % 4

        // The ticker and entitlement flags are read from viewModel on each call, not stored, so
        // they hold the values current when the card composes.
        focusedCollectionsItem(
            parentId = "subscription_details_collections_$row",
            column = column,
            key = item.cardFocusKey,
            focusScope = focusScope,
            context = context,
            item = item,
            density = density,
            brush = brush,
            borderBrush = borderBrush,
            borderWidth = borderWidth,
            isTickerEnabled = viewModel.getIsTickerEnabled(),
            isTickerTextEnterLeftEnabled = viewModel.getCardTickerManager().getTickerState(),
            isCurrentUserEntitledForProductCardWatch = viewModel.getIsFeatureEnabled()
        )
    }
}
