package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.uikit.helper.NewDimens

@Composable
public fun SubscriptionDetailsScreenShimmer() {
	// Scrolling is off and the column is focusable, so the placeholder can hold focus without
	// moving.
	LazyColumn(
		modifier = Modifier
			.fillMaxWidth()
			.focusable(),
		contentPadding = PaddingValues(
			horizontal = NewDimens.dp48Alias,
			vertical = NewDimens.dp28Alias
		),
		userScrollEnabled = false,
		content = {
			buildShimmerList(
				lazyListScope = this
			)
		}
	)
}

/**
 * Adds two placeholder items in fixed order: the layout block first, then one row.
 */
public fun buildShimmerList(lazyListScope: LazyListScope) {
	lazyListScope.item {
		renderShimmerLayout()
	}
	lazyListScope.item {
		renderShimmerRow()
	}
}
