/*
 * Provides the placeholder cell for a lazy grid of block subpages: a ShimmerBox that fills the
 * cell width at the 5:4 image ratio with NewDimens.dp8 rounded corners.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.helper.NewDimens

object BlockSubpagesShimmerItem {

    /**
     * The Int argument is ignored, so every placeholder cell in the grid looks the same whatever
     * its position.
     */
    val instance: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
        ShimmerBox(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ImageAspectRatio.R5X4.ratio),
            cornerRadius = NewDimens.dp8.dp
        )
    }
}
