/*
 * Holds the width, height and corner shape for one shimmer block that a lazy list item draws.
 * Callers must set cornerShape before drawing, because reading a lateinit property that was never
 * assigned throws.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.base.ShimmerBox

class ShimmerCollectionsItemContent {
    var itemWidth: Dp = 0.dp
    var itemHeight: Dp = 0.dp
    lateinit var cornerShape: CornerBasedShape

    @Composable
    fun LazyItemScope.drawShimmerCollectionItem(index: Int) {
        ShimmerBox(
            modifier = Modifier.width(itemWidth),
            height = itemHeight,
            shape = cornerShape,
        )
    }
}
