/*
 * Defines three shimmer placeholder lambdas, each drawing one ShimmerBox with its own size and
 * shape; they keep no state, so callers can reuse them in any order.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

/**
 * Spans the full width with a small top gap, and rounds corners through ShimmerBox's own radius
 * instead of a clip.
 */
internal val shimmerPlaceholderLambda: @Composable() () -> Unit = @Composable {
    ShimmerBox(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = NewDimens.dp4.dp),
        cornerRadius = NewDimens.cornerRadius,
    )
}
/**
 * Square box with each side equal to basePadding, clipped to the theme's medium shape.
 */
internal val clippedShimmerLambda: @Composable() () -> Unit = @Composable {
    ShimmerBox(
        modifier = Modifier
            .size(basePadding)
            .clip(shape = MaterialTheme.shapes.medium),
    )
}
internal val sizedShimmerLambda: @Composable() BoxScope.() -> Unit = @Composable {
    // Both sides derive from basePadding, so changing it also resizes this box along with the
    // square one.
    val width = basePadding + NewDimens.dp12.dp
    val height = basePadding - NewDimens.dp8.dp

    ShimmerBox(
        modifier = Modifier
            .height(height)
            .width(width)
            .clip(shape = MaterialTheme.shapes.large),
    )
}
