/*
 * Draws a still loading placeholder for the subscription details screen: a lazy column holding a
 * title, text and button skeleton, followed by a row of card skeletons.
 * SubscriptionDetailsScreenShimmer sets the padding and turns off scrolling. buildShimmerList adds
 * the two items in that order, and the two private composables lay out ShimmerBox blocks whose
 * sizes come from NewDimens.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

@Composable
fun SubscriptionDetailsScreenShimmer() {
	// The column stays focusable while user scrolling is off, so it can hold focus even though its
	// content cannot be scrolled.
	LazyColumn(
		modifier = Modifier
			.fillMaxWidth()
			.focusable(),
		contentPadding = PaddingValues(
			horizontal = NewDimens.dp48Alias.dp,
			vertical = NewDimens.dp28Alias.dp
		),
		userScrollEnabled = false,
		content = { buildShimmerList() }
	)
}

private fun LazyListScope.buildShimmerList() {
	item { ShimmerLayout() }
	item { ShimmerRow() }
}

/** Title, description lines and a button placeholder. */
@Composable
private fun ShimmerLayout() {
	Column(verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
		// Every box here passes a zero width argument, while the modifier sets its width and
		// height.
		ShimmerBox(
			modifier = Modifier.width(NewDimens.dp350.dp).height(NewDimens.dp36.dp),
			width = NewDimens.dp0.dp
		)
		repeat(2) {
			ShimmerBox(
				modifier = Modifier.width(NewDimens.dp240.dp).height(NewDimens.dp16.dp),
				width = NewDimens.dp0.dp
			)
		}
		ShimmerBox(
			modifier = Modifier.width(NewDimens.dp200.dp).height(NewDimens.dp48.dp),
			width = NewDimens.dp0.dp
		)
	}
}

/** A row of card placeholders. */
@Composable
private fun ShimmerRow() {
	Row(horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
		repeat(4) {
			// Only the card boxes pass a corner radius; the other boxes take ShimmerBox's default
			// for that parameter.
			ShimmerBox(
				modifier = Modifier.width(NewDimens.dp240.dp).height(NewDimens.dp120.dp),
				width = NewDimens.dp0.dp,
				cornerRadius = NewDimens.dp8.dp
			)
		}
	}
}
