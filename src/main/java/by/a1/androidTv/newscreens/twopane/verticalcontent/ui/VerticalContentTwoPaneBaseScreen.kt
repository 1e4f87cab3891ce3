/*
 * Draws a focusable, full-size column for a two-pane vertical TV page, or only a shimmer
 * placeholder while loading. The generic overload fills that column with a top and a bottom
 * section, each built from a section config. The section adapter unpacks a config into the
 * lower-level section overload, passing through focus tracking, paging and item rendering. The
 * page reports its own focus through onPageFocusChanged, and each section's focus updates go back
 * into its config.
 */
package by.a1.androidTv.newscreens.twopane.verticalcontent.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import by.a1.androidTv.newscreens.twopane.verticalcontent.data.VerticalContentTwoPaneSectionConfig
import by.a1.uikit.helper.NewDimens

@Composable
fun VerticalContentTwoPaneBaseScreen(
    isLoading: Boolean,
    focusRequester: FocusRequester,
    shimmerWeight: Float,
    modifier: Modifier = Modifier,
    onPageFocusChanged: (Boolean) -> Unit,
    loadingContent: @Composable () -> Unit = { VerticalContentTwoPanePageShimmer(shimmerWeight.dp) },
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // While loading, only loadingContent is composed and the early return skips the column, so
    // focusRequester is not attached to any node until isLoading turns false.
    if (isLoading) {
        loadingContent()
        return
    }

    // Keyed on onPageFocusChanged, so the same lambda instance survives recompositions and is
    // rebuilt only when a different callback is passed in; only FocusState.isFocused is forwarded.
    val onFocusChangedCallback = remember(onPageFocusChanged) {
        { state: FocusState -> onPageFocusChanged(state.isFocused) }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .onFocusChanged(onFocusChangedCallback),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

@Composable
fun <T1 : Any, T2 : Any, S> VerticalContentTwoPaneBaseScreen(
    isLoading: Boolean,
    focusRequester: FocusRequester,
    shimmerWeight: Float,
    topSection: VerticalContentTwoPaneSectionConfig<T1, S>,
    bottomSection: VerticalContentTwoPaneSectionConfig<T2, S>,
    modifier: Modifier = Modifier,
    onPageFocusChanged: (Boolean) -> Unit,
    loadingContent: @Composable () -> Unit = { VerticalContentTwoPanePageShimmer(shimmerWeight.dp) },
) {
    // Delegates to the first overload and passes the two sections as its column content.
    VerticalContentTwoPaneBaseScreen(
        isLoading = isLoading,
        focusRequester = focusRequester,
        shimmerWeight = shimmerWeight,
        modifier = modifier,
        onPageFocusChanged = onPageFocusChanged,
        loadingContent = loadingContent,
    ) {
        // Padding goes below the top section and above the bottom one, so they sit NewDimens.dp12
        // apart twice over.
        VerticalContentTwoPaneBaseSection(
            modifier = Modifier.padding(bottom = NewDimens.dp12.dp),
            alignment = Alignment.TopCenter,
            config = topSection,
        )
        VerticalContentTwoPaneBaseSection(
            modifier = Modifier.padding(top = NewDimens.dp12.dp),
            alignment = Alignment.BottomCenter,
            config = bottomSection,
        )
    }
}

@Composable
fun <T : Any, S> ColumnScope.VerticalContentTwoPaneBaseSection(
    modifier: Modifier = Modifier,
    alignment: Alignment,
    config: VerticalContentTwoPaneSectionConfig<T, S>,
) {
    // The cast to S cannot be checked at runtime. A null focused section is dropped, and upSection
    // and downSection become the enter and leave keys. onEnter always returns true. itemContent
    // ignores its third argument and passes item before index.
    @Suppress("UNCHECKED_CAST")
    VerticalContentTwoPaneBaseSection(
        modifier = modifier,
        alignment = alignment,
        title = config.title,
        listState = config.listState,
        focusRequester = config.focusRequester,
        items = config.items,
        lastFocusedIndex = config.lastFocusedIndex,
        currentSection = config.section,
        focusedSection = config.currentFocusedSection,
        updateLastFocusIndex = { config.updateLastFocusIndex(it) },
        updateCurrentFocusedSection = { section -> section?.let { config.updateCurrentFocusedSection(it as S) } },
        enterKey = config.upSection,
        leaveKey = config.downSection,
        isActive = config.pageIsFocused,
        emptyListText = config.emptyListText,
        emptyTextResId = config.emptyImgResId,
        isLoadingMore = config.isLoadingMore,
        hasMoreItems = config.hasMoreItems,
        loadMoreThreshold = config.loadMoreThreshold,
        onLoadMore = config.onLoadMore,
        onEnter = {
            config.onEnter(config.section)
            true
        },
        footerContent = config.loadingMoreContent,
        itemContent = { index, item, _ -> config.itemContent(item as T, index, config.section) },
    )
}
