/*
 * Renders one card cell of the collection grid. It looks up the card by index, attaches a
 * focus-section modifier keyed by the card's row, and hands the card to the card composable
 * together with layout, style and view-model callbacks. Row keys are computed from the grid index,
 * row offset and column count, so cards in the same row get the same key.
 */
package by.a1.androidTv.newscreens.newcollections.base

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Density
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSection
import by.a1.androidTv.newscreens.newcollections.base.data.rowKeyForIndex
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

internal class BaseCollectionPageItemContent(
    private val items: List<CardItem>,
    private val focusScope: TvFocusScope,
    private val columns: Int,
    private val rowOffset: Int,
    private val brushStart: Brush,
    private val brushEnd: Brush,
    private val context: Context,
    private val isFocusable: Boolean,
    private val isSelectable: Boolean,
    private val density: Density,
    private val spacing: Float,
    private val viewModel: BaseCollectionPageViewModel,
) {
    @Composable
    fun LazyGridItemScope.itemContent(index: Int) {
        // items[index] throws if the grid asks for an index beyond the list, so the grid's item
        // count must match items.size.
        val item = items[index]
        // Integer division gives the row: with 4 columns, index 9 falls in row 2 (0-based).
        val modifier =
            Modifier.tvFocusSection(
                focusScope = focusScope,
                rowKey = rowKeyForIndex(index / columns, rowOffset, columns),
            )
        val timeFlow = viewModel.cardTickerManager.timeFlow
        // Remembered per view model and card; invoking it requests mutations for this single card
        // id.
        val onShowMutations = remember(viewModel, item) { { viewModel.getMutationsCardsForProgramEvents(listOf(item.id)) } }

        recomposeCollectionPageCard(
            modifier = modifier,
            scope = focusScope,
            item = item,
            index = index,
            rowOffset = rowOffset,
            columns = columns,
            brushStart = brushStart,
            brushEnd = brushEnd,
            context = context,
            isFocused = isFocusable,
            isSelectable = isSelectable,
            density = density,
            spacing = spacing,
            timeFlow = timeFlow,
            onShowMutations = onShowMutations,
        )
    }
}
