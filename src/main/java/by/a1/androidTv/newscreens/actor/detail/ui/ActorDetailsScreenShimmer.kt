/*
 * Draws a placeholder skeleton of the actor details screen from ShimmerBox shapes inside a
 * vertically scrolling LazyColumn. It has one header row with a square image box beside two text
 * bars, then five sections, each a title bar over a horizontal strip of twelve 16:9 poster boxes.
 * All sizes, spacings and corner radii come from NewDimens. The caller supplies only itemWidth,
 * the side length of the header square.
 */
package by.a1.androidTv.newscreens.actor.detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

@Composable
fun ActorDetailsScreenShimmer(
    itemWidth: Dp,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            horizontal = NewDimens.screenHorizontalPadding,
            vertical = NewDimens.screenVerticalPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(NewDimens.blockSpacing),
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.headerSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Modifier.size(itemWidth) sets both width and height, which makes this box
                // square; the height argument and corner radius are passed as zero.
                ShimmerBox(
                    modifier = Modifier.size(itemWidth),
                    height = NewDimens.zero,
                    cornerRadius = NewDimens.zero,
                )

                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.spacingSmall),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The fractions 0.3 and 0.2 are of the Column's available width, so the two
                    // bars shrink or grow with the space left beside the square.
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(0.3f),
                        height = NewDimens.spacingLarge,
                        cornerRadius = NewDimens.spacingSmall,
                    )
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(0.2f),
                        height = NewDimens.spacingMedium,
                        cornerRadius = NewDimens.spacingSmall,
                    )
                }
            }
        }

        // The number of placeholder sections is fixed at five and does not depend on how many real
        // blocks later load.
        items(5) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(NewDimens.spacingLarge),
                horizontalAlignment = Alignment.Start
            ) {
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.3f),
                    height = NewDimens.spacingLarge,
                    cornerRadius = NewDimens.spacingSmall,
                )

                // The same screenHorizontalPadding is passed to the modifier and re-applied as
                // contentPadding, so the first poster lines up with the title bar above while the
                // strip can scroll wider.
                LazyRow(
                    modifier = Modifier.ignoreParentHorizontalPadding(padding = NewDimens.screenHorizontalPadding),
                    contentPadding = PaddingValues(horizontal = NewDimens.screenHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.spacingMedium),
                ) {
                    items(12) {
                        // Each poster's height comes from aspectRatio: a width of posterWidth
                        // gives a height of posterWidth × 9/16, so 160dp wide gives 90dp tall.
                        ShimmerBox(
                            modifier = Modifier
                                .width(NewDimens.posterWidth)
                                .aspectRatio(16f / 9f),
                            height = NewDimens.zero,
                            cornerRadius = NewDimens.spacingSmall,
                        )
                    }
                }
            }
        }
    }
}
