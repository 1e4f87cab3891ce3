/*
 * Draws a loading placeholder for a two-pane vertical content page by splitting the screen into
 * two equal-height halves. Each half holds a title bar above a horizontal row of six card
 * placeholders. The top half keeps its content at the top and the bottom half at the bottom. The
 * caller supplies the card width.
 */
package by.a1.androidTv.newscreens.twopane.verticalcontent.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

@Composable
fun VerticalContentTwoPanePageShimmer(
    width: Dp
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top half pads only its bottom edge and the bottom half only its top edge, so the gap
        // forms between them.
        VerticalContentTwoPanePageShimmerItem(
            modifier = Modifier.padding(
                bottom = NewDimens.dp12.dp
            ),
            width = width,
            alignment = Alignment.TopCenter
        )
        VerticalContentTwoPanePageShimmerItem(
            modifier = Modifier.padding(
                top = NewDimens.dp12.dp
            ),
            width = width,
            alignment = Alignment.BottomCenter
        )
    }
}

/**
 * The ColumnScope receiver is needed for weight, so this can only be called inside a Column.
 */
@Composable
fun ColumnScope.VerticalContentTwoPanePageShimmerItem(
    modifier: Modifier = Modifier,
    width: Dp,
    alignment: Alignment
) {
    // With weight(1f) on both calls, each half gets an equal share of the parent's height.
    Box(
        modifier = modifier.weight(1f).fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The vertical part of the alignment decides whether the title and row sit at the top or
        // the bottom of this half.
        Column(
            modifier = Modifier.align(alignment),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The title placeholder spans half the available width.
            ShimmerBox(
                modifier = Modifier.fillMaxWidth(0.5f),
                height = NewDimens.dp16.dp,
                cornerRadius = NewDimens.dp8.dp
            )
            // The same grid padding value goes to ignoreParentHorizontalPadding and
            // contentPadding, so the row reaches past the parent's horizontal inset while the
            // first card stays at the inset.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .ignoreParentHorizontalPadding(NewDimens.horizontalGridContentPadding),
                contentPadding = PaddingValues(
                    horizontal = NewDimens.horizontalGridContentPadding
                ),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    items(6) {
                        // Each card is as wide as the caller asks and takes its height from
                        // fillMaxHeight.
                        ShimmerBox(
                            modifier = Modifier
                                .width(width)
                                .fillMaxHeight(),
                            height = NewDimens.dp0.dp,
                            cornerRadius = NewDimens.dp8.dp
                        )
                    }
                },
            )
        }
    }
}
