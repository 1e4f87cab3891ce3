/*
 * Renders the list entry at an index as a quality option, casting it before handing it to
 * QualityOptionItem within the lazy item scope.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class QualityItemContent(
    private val items: List<Any?>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val item = items[index]

            // The entry must be a PlayerOption.QualityOption, otherwise the cast fails.
            QualityOptionItem(item as PlayerOption.QualityOption)
        }
    }
}
