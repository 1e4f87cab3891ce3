/*
 * Renders one quality option fixed at construction as a lazy list item, with no index involved.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class QualityOptionItemContent(
    private val auto: PlayerOption.QualityOption
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(scope) {
            // The same stored auto option is drawn on every invocation.
            QualityOptionItem(auto)
        }
    }
}
