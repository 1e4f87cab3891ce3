/*
 * Draws the filter row of the subscription details screen as a grid item and handles focus moving
 * between filters. renderItem passes the product blocks, the index the item was built with and
 * filtersKey to SubscriptionDetailsFilters. Its onFocus goes to onCollectionFocused, which acts
 * only when the focused filter differs from that index.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.newsubscriptions.details.state.filtersKey
import by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel.SubscriptionDetailsViewModel
import by.a1.common.content.products.BlockProductCards

class SubscriptionDetailsFiltersItem(
	private val spacing: Float,
	private val scope: TvFocusScope,
	private val list: List<BlockProductCards>,
	private val index: Int,
	private val viewModel: SubscriptionDetailsViewModel
) {

	@Composable
	fun renderItem(itemScope: LazyGridItemScope) {
		// The bottom padding is a single spacing, half of what the buttons item uses.
		SubscriptionDetailsFilters(
			modifier = Modifier
				.padding(
					bottom = Dp(
						spacing
					)
				),
			scope = scope,
			list = list,
			index = index,
			contentKey = ::filtersKey,
			onFocus = { newIndex ->

				onCollectionFocused(
					index = index,
					scope = scope,
					viewModel = viewModel,
					newIndex = newIndex
				)
			}
		)
	}

	public companion object {
		public fun onCollectionFocused(
			index: Int,
			scope: TvFocusScope,
			viewModel: SubscriptionDetailsViewModel,
			newIndex: Int
		) {
			// For example, with index 1, focusing filter 3 resets focus in the collections grid
			// and selects 3. Focusing filter 1 again does nothing.
			val isFocused = newIndex == index
			if (isFocused.not()) {
				// Another filter was chosen: the collections grid starts its focus anew
				scope.getFocusController().resetFocus(componentId = "subscription_details_collections")
				viewModel.updateSelectedIndex(
					index = newIndex
				)
			}
		}
	}
}
