/*
 * Holds two grid-item composable lambdas that both draw the shimmer collections placeholder,
 * stored on one object so callers share a single instance.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

object ComposableSingletonsNewSearchPageKt {
    // Shimmer placeholder item
    var lambda1: @Composable LazyGridItemScope.() -> Unit = {
        ShimmerCollectionsItem()
    }

    // Shimmer placeholder item
    var lambda2: @Composable LazyGridItemScope.() -> Unit = {
        ShimmerCollectionsItem()
    }
}
