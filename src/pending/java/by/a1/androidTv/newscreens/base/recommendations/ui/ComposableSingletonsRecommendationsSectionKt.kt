/*
 * Keeps one composable lambda in an object, so every lazy-list item reuses the same instance. The
 * lambda ignores its Int argument and draws a borderless, rounded shimmer box whose
 * width-to-height ratio is 2:3.
 */
package by.a1.androidTv.newscreens.base.recommendations.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

object ComposableSingletonsRecommendationsSectionKt {

    // Shimmer placeholder shown for a recommendation item while loading
    val shimmerPlaceholderItem: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerBox(
            Modifier.width(NewDimens.dp180.dp).aspectRatio(0.6666667f),
            borderWidth = NewDimens.dp0,
            cornerRadius = NewDimens.dp8.dp
        )
    }
}
