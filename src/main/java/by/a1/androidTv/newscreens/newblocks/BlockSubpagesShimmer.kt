/*
 * Draws a placeholder grid that fills the screen, with count fixed columns, equal dp24 gaps and
 * nine BlockPlaceHolder cells.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.uikit.helper.NewDimens

@Composable
fun BlockSubpagesShimmer(
    count: Int
) {
    // GridCells.Fixed needs count above zero, and the nine cells wrap into rows of count: for
    // example, count 4 gives rows of 4, 4 and 1. The focusable modifier lets the grid itself take
    // focus.
    LazyVerticalGrid(
        columns = GridCells.Fixed(count),
        modifier = Modifier
            .fillMaxSize()
            .focusable(),
        contentPadding = PaddingValues(
            horizontal = NewDimens.dp48.dp,
            vertical = NewDimens.dp28.dp
        ),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
    ) {
        // The number of cells stays at nine whatever count is.
        items(9) {
            BlockPlaceHolder(Modifier)
        }
    }
}
