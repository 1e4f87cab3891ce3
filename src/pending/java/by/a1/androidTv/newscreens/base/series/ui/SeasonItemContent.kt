/*
 * Renders one season-number chip per lazy-list slot. SeasonChip reads items[index] and derives
 * selection from the shared series state. It derives focus from the row, index and page-focus
 * inputs. It reports the chip's focus changes into seasonFocusState through a remembered
 * SeriesFocusFlagListener. Selection and focus are separate, so the selected season stays marked
 * while focus is elsewhere.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.newscreens.base.series.data.SeriesFocusRow
import by.a1.androidTv.newscreens.base.series.data.SeriesState
import by.a1.androidTv.testing.TestTags
import by.a1.common.content.series.items.SeasonItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.view.chip.NewChip

class SeasonItemContent(
    private val items: List<SeasonItem>,
    private val focusRow: SeriesFocusRow,
    private val focusedIndex: Int,
    private val baseWidth: Dp,
    private val seriesState: State<SeriesState>,
    private val pageFocusedState: MutableState<Boolean>,
    private val seasonFocusState: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        SeasonChip(p1, p2)
    }

    @Composable
    @Suppress("FunctionName")
    private fun SeasonChip(scope: LazyItemScope, index: Int) {
        // items[index] throws when index is outside the list, so the list's item count must equal
        // items.size.
        val item = items[index]
        val currentState = currentSeriesState(seriesState)
        // A null selectedSeasonNumber makes the ?.let yield null, which is not true, so no chip is
        // selected. With selectedSeasonNumber 3, only the chip whose number is 3 is selected.
        val isSelected = currentState.selectedSeasonNumber?.let { it == item.number } == true
        // Highlight chip only when Seasons row is focused (focusRow == SEASONS).
        // When focus is on Episodes row, no season should be highlighted.
        val isFocused =
            focusRow == SeriesFocusRow.SEASONS &&
            index == focusedIndex &&
            isPageFocusedValue(pageFocusedState)
        // The chip is 16dp wider than baseWidth and shows the bare season number, so season 2
        // shows "2". Its test tag is built from that same number.
        NewChip(
            modifier =
                Modifier.testTag(TestTags.Series.seasonTag(item.number))
                    .width(baseWidth + NewDimens.dp16.dp)
                    .onFocusChanged(remember { SeriesFocusFlagListener(seasonFocusState) }),
            selected = isSelected,
            focused = isFocused,
            text = item.number.toString(),
            shape = MaterialTheme.shapes.small,
            labelTextSize = baseWidth,
            containerColor = paletteLowL,
            selectedContentColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            isLoading = false,
            contentPadding = NewDimens.dp2,
        )
    }
}
