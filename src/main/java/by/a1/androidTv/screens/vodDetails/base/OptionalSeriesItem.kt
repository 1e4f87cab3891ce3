/*
 * Wraps an optional composable series block as lazy-list item content, emitting nothing when the
 * block is null.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class OptionalSeriesItem(
    private val seriesBlock: (@Composable () -> Unit)?,
) {

    @Composable
    fun LazyItemScope.Content() {
        if (seriesBlock != null) {
            seriesBlock()
        }
    }
}
