/*
 * Draws a loading placeholder for the search page: a vertical list with one header block, then six
 * rows, each a short title bar above a sideways-scrolling strip of ten poster-sized blocks. Every
 * block uses the theme's medium shape, and all sizes come from NewDimens. Only the header height
 * is passed in by the caller.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.backgroundGradientBrush
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

@Composable
fun SearchPageShimmer(headerHeight: Dp) {
    val cardWidth: Dp = NewDimens.dp180.dp
    // Height is the width divided by the R2X3 ratio, so the cards keep that aspect if the width is
    // changed.
    val cardHeight: Dp = cardWidth / ImageAspectRatio.R2X3.ratio
    val gap: Dp = NewDimens.dp24.dp
    val shape = MaterialTheme.shapes.medium

    // The list itself is focusable, so focus can rest on it even though none of its blocks can
    // take focus.
    LazyColumn(
        modifier = Modifier
            .fillMaxHeight()
            .background(brush = backgroundGradientBrush)
            .focusable(),
        contentPadding = PaddingValues(
            horizontal = NewDimens.dp48Alias.dp,
            vertical = NewDimens.dp28Alias.dp
        ),
        verticalArrangement = Arrangement.spacedBy(gap)
    ) {
        item {
            // The bottom padding is added on top of the list's spacing, so the header sits farther
            // from the first row than the rows sit from each other.
            ShimmerBox(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = NewDimens.dp36.dp),
                height = headerHeight,
                shape = shape
            )
        }
        // The row count is fixed and does not depend on any loaded data.
        items(6) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start
            ) {
                ShimmerBox(
                    modifier = Modifier.width(NewDimens.dp180.dp),
                    height = NewDimens.dp20.dp,
                    shape = shape
                )
                // The row first cancels the parent's 48-unit side padding and then puts the same
                // amount back as content padding. It can then scroll from edge to edge while its
                // first card lines up with the title bar above.
                LazyRow(
                    modifier = Modifier
                        .ignoreParentHorizontalPadding(NewDimens.dp48Alias.dp)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = NewDimens.dp48Alias.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    items(10) {
                        ShimmerBox(
                            modifier = Modifier.width(cardWidth),
                            height = cardHeight,
                            shape = shape
                        )
                    }
                }
            }
        }
    }
}
