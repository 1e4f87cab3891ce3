/*
 * Draws one episode card as a lazy list item, sized so a resource-defined column count fits the
 * list's width, and routes its clicks to a listener bound to the fragment and episode.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

import by.a1.common.composable.carditem.CardItemComposable
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.smartphone.R
import by.a1.smartphone.screens.getWidthByColumnCount

internal class SeasonsBlockItemContent(
    private val items: List<EpisodeInSeriesItem>,
    private val fragment: SeriesDetailsPageFragment,
    private val listWidth: MutableState<Float>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val itemNew = items[index]
        // Reading listWidth.value makes the card recompose when the width changes; for example,
        // 600 at density 2.0 gives a 300 dp card. The remember call keys on fragment and episode,
        // so the listener is reused across recompositions.
        CardItemComposable(
            cardItem = itemNew.cardItem,
            false,
            // Width of one card for the column count, converted from pixels to dp
            modifier = Modifier.width(
                Dp(
                    Dp(
                        R.integer.horizontal_cards_count
                            .getWidthByColumnCount(
                                resources = fragment.resources,
                                parentWidthDp = listWidth.value
                            )
                    ).value / LocalDensity.current.density
                )
            ),
            listener = remember(fragment, itemNew) { SeasonsBlockEpisodeClickListener(fragment, itemNew) }
        )
    }
}
