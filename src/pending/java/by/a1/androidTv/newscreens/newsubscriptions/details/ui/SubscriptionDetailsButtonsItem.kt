/*
 * Holds the values the subscription details action buttons need and draws them as one lazy grid
 * item. renderItem reads the details state, request id and index snapshot through the get helpers
 * each time it composes. The loading flags it passes to the buttons therefore follow those states.
 * When a button gains focus, its index is written back into focusIndexState.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope

/**
 * Of the three MutableIntState fields, focusIndexState is the only one that is written here,
 * through updateIntState.
 */
class SubscriptionDetailsButtonsItem(
	private val spacing: Float,
	private val scope: TvFocusScope,
	private val list: List<*>,
	private val buttonHeight: Float,
	private val firstLabel: String,
	private val secondLabel: String,
	private val isActive: Boolean,
	private val focusIndexState: MutableIntState,
	private val detailsState: State<SubscriptionDetailsState>,
	private val requestIdState: MutableIntState,
	private val indexSnapshotState: MutableIntState
) {

	@Composable
	fun renderItem(itemScope: LazyGridItemScope) {
		// The bottom padding is twice the spacing, so a spacing of 16 leaves 32 dp below the
		// buttons. isLoading stays true until the details state reports isLoaded.
		SubscriptionDetailsButtons(
			modifier = Modifier
				.padding(
					bottom = Dp(
						spacing
						)
						.times(other = 2)
					),
			scope = scope,
			list = list,
			buttonHeight = buttonHeight,
			firstLabel = firstLabel,
			secondLabel = secondLabel,
			isDownloadsLoading = getDetailsState(detailsState = detailsState).isDownloadsLoading,
			isActive = isActive,
			isLoading = getDetailsState(detailsState = detailsState).isLoaded.not(),
			requestId = getRequestId(requestIdState = requestIdState),
			indexSnapshot = getIndexSnapshot(indexSnapshotState = indexSnapshotState),
			onFocus = { index ->
				focusIndexState.updateIntState(
					index = index
				)
			}
		)
	}
}
