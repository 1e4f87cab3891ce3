/*
 * Renders a VOD title in a grid item. The title takes 0.7 of a box that is itself 0.7 of the
 * cell's width, so it spans 0.49 of the cell, with twice padding below it.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class BaseVodTitleItem(
    private val padding: Dp,
    private val title: String,
) {
    @Composable
    fun LazyGridItemScope.renderTitle() {
        Box(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .padding(bottom = padding * 2),
        ) {
            BaseVodTitle(Modifier.fillMaxWidth(0.7f), title)
        }
    }
}
