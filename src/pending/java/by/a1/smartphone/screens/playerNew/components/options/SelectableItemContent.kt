/*
 * Draws the entry at an index as a selectable option, casting it and calling SelectableOptionItem
 * inside the lazy item scope.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class SelectableItemContent(
    private val items: List<Any?>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val item = items[index]

            // The cast requires every reached entry to be a PlayerOption.SelectableOption.
            SelectableOptionItem(item as PlayerOption.SelectableOption)
        }
    }
}
