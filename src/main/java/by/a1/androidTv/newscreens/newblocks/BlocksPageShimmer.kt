/*
 * Draws a static placeholder page in one of two forms, chosen by showBackground: either a plain
 * full-screen colored box, or a non-scrolling column of BlockPlaceHolder shapes. The column holds
 * one full-width top block sized from itemWidth and itemHeight, then a thin block with fixed
 * sizes, then six rows of ten tiles whose sizes come from a fixed height and the R2X3 image ratio.
 * Every placeholder uses the caller's shape. spacing sets both the gaps between column items and
 * the column's top and bottom padding.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

@Composable
fun BlocksPageShimmer(
    spacing: Dp,
    itemWidth: Dp,
    itemHeight: Dp,
    shape: Shape,
    showBackground: Boolean,
) {
    // When showBackground is true, no placeholders are drawn and spacing, itemWidth, itemHeight
    // and shape have no effect.
    if (showBackground) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF0D0D1A))
        )
    } else {
        val rowHeight = NewDimens.dp180.dp
        val rowAspect = ImageAspectRatio.R2X3.ratio
        // rowWidth is rowHeight divided by the R2X3 ratio. Each row tile gets it as its modifier
        // height, while rowHeight goes to the tile's height argument.
        val rowWidth = rowHeight / rowAspect

        // Scrolling is turned off, so the lazy column composes only the items that fit on screen,
        // and lower rows may never be shown.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                horizontal = NewDimens.dp48.dp,
                vertical = spacing
            ),
            verticalArrangement = Arrangement.spacedBy(spacing),
            userScrollEnabled = false,
        ) {
            item {
                Column(
                    verticalArrangement = Arrangement.spacedBy(spacing),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // This block fills the column width. itemWidth feeds the modifier height and
                    // itemHeight feeds the height argument.
                    BlockPlaceHolder(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(itemWidth),
                        height = itemHeight,
                        false,
                        shape = shape,
                    )
                }
            }
            // This strip uses fixed NewDimens sizes instead of the caller's item sizes.
            item {
                BlockPlaceHolder(
                    modifier = Modifier
                        .height(NewDimens.dp20.dp),
                    height = NewDimens.dp240.dp,
                    false,
                    shape = shape,
                )
            }
            items(6) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(spacing),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The column's dp48 side padding is cancelled here so the row spans edge to
                    // edge. The same dp48 is then added back as content padding, so the first tile
                    // lines up with the blocks above.
                    LazyRow(
                        modifier = Modifier
                            .ignoreParentHorizontalPadding(NewDimens.dp48.dp)
                            .fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = NewDimens.dp48.dp),
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        userScrollEnabled = false,
                    ) {
                        // Ten tiles per row, spaced dp12 apart. Because scrolling is off, tiles
                        // past the right edge are never composed.
                        items(10) {
                            BlockPlaceHolder(
                                modifier = Modifier
                                    .height(rowWidth),
                                height = rowHeight,
                                false,
                                shape = shape,
                            )
                        }
                    }
                }
            }
        }
    }
}
