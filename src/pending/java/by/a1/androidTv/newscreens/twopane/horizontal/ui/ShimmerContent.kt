/*
 * Composes a full-width shimmer placeholder whose image area is NewDimens.dp40 wide and as tall as
 * the height given to the constructor.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

internal class ShimmerContent(
    private val height: Float
) {
    @Composable
    fun shimmerContent() {
        ShimmerBox(
            modifier = Modifier.fillMaxWidth(),
            imageWidth = NewDimens.dp40,
            imageHeight = height
        )
    }
}
