/*
 * Draws one focusable season chip, 28 dp high, labelled from the season_number string with the
 * season's number on a single ellipsized line. The focus highlight needs the seasons row to hold
 * focus and focusedSeasonIndex to equal this index. The selected highlight compares the index with
 * selectedSeasonIndex.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.focusable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.views.Chip
import by.a1.common.content.series.items.SeasonItem

private class SeasonChipItem(
    private val seasons: List<SeasonItem>,
    private val isSeasonsFocused: MutableState<Boolean>,
    private val selectedSeasonIndex: Int,
    private val focusedSeasonIndex: MutableIntState,
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must lie within seasons, or the lookup throws.
        val item = seasons[index]
        Chip(
            modifier = Modifier.focusable(),
            height = 28.dp,
            focused = isSeasonsFocused.value && (focusedSeasonIndex.intValue == index),
            selected = selectedSeasonIndex == index,
            text = {
                Text(
                    text = stringResource(R.string.season_number, item.number),
                    style = MaterialTheme.typography.subtitle2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            },
        )
    }
}
