package by.a1.androidTv.newscreens.twopane.verticalcontent.data

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import by.a1.uikit.helper.NewDimens

/**
 * Configuration data class for vertical content section initialization and management
 */
data class VerticalContentTwoPaneSectionConfig<T : Any, S>(
    val title: String,
    val listState: LazyListState,
    val focusRequester: FocusRequester,
    val items: List<T>,
    val lastFocusedIndex: Int,
    val currentFocusedSection: S?,
    val section: S,
    val updateLastFocusIndex: (Int?) -> Unit,
    val updateCurrentFocusedSection: (S) -> Unit,
    val upSection: S?,
    val downSection: S?,
    val pageIsFocused: Boolean,
    val emptyListText: String,
    val emptyImgResId: Int,
    val emptyImgWidth: Dp = NewDimens.dp200.dp,
    val isLoadingMore: Boolean = false,
    val hasMoreItems: Boolean = false,
    val loadMoreThreshold: Int = 2,
    val onLoadMore: (() -> Unit)? = null,
    // Callback for entering section content
    val onEnter: (S) -> Unit,
    // Callback for rendering loading more indicator
    val loadingMoreContent: (@Composable () -> Unit)? = null,
    // Generic content renderer for each item
    val itemContent: @Composable (
        item: T,
        index: Int,
        section: S,
    ) -> Unit,
)
