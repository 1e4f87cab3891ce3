/*
 * Draws the grid option found at a given index by casting the stored entry and passing it to
 * GridOptionItem inside the grid item scope.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

private class GridItemContent(
    private val items: List<Any?>
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        with(scope) {
            val item = items[index]

            // Each entry reached here must be a PlayerOption.GridOption, or the cast throws.
            GridOptionItem(item as PlayerOption.GridOption)
        }
    }
}
