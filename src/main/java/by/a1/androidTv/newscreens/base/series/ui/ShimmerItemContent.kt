/*
 * Draws the same shimmer placeholder in every lazy-list slot. The scope and index passed in are
 * ignored, so the output depends only on baseWidth.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

internal class ShimmerItemContent(
    private val baseWidth: Dp,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        ShimmerItem(scope, index)
    }

    @Composable
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    private fun ShimmerItem(scope: LazyItemScope, index: Int) {
        // The slot is wider than the box by shimmerPadding. For example, a 100dp baseWidth gives a
        // 100dp box inside a slot of 100dp plus that padding.
        ShimmerBox(
            modifier = Modifier.width(baseWidth + NewDimens.shimmerPadding),
            width = baseWidth,
            cornerRadius = NewDimens.dp4.dp,
        )
    }
}
