/*
 * Draws a placeholder grid whose column count matches the number of products it is given. The
 * first item is a shimmer title bar that spans the whole first row. It is followed by a fixed set
 * of six shimmer cards in a 5:4 ratio, which flow into the columns below the title.
 */
package by.a1.androidTv.newscreens.newsubscriptions.promo.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale

@Composable
fun PromoSubscriptionPageShimmer(productsCount: Int) {
    // productsCount must be greater than zero, because GridCells.Fixed rejects zero or negative
    // counts.
    LazyVerticalGrid(
        columns = GridCells.Fixed(productsCount),
        modifier = Modifier
            .fillMaxSize()
            .focusable(),
        contentPadding = PaddingValues(
            horizontal = NewDimens.dp48.dp,
            vertical = NewDimens.dp28.dp
        ),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp)
    ) {
        addShimmerItems()
    }
}

private fun LazyGridScope.addShimmerItems() {
    // The fixed key and full-line span keep the title on its own row whatever the column count is.
    item(
        key = "shimmerTitle",
        span = { itemSpan() }
    ) {
        ShimmerBox(
            Modifier
                .padding(end = NewDimens.dp200.scale())
                .width(NewDimens.dp200.scale()),
            height = NewDimens.dp32.scale(),
            cornerRadius = NewDimens.shimmerCornerRadius
        )
    }
    // The card count does not depend on productsCount. With 3 columns the six cards fill two rows;
    // with 4 columns the second row holds only two cards.
    items(6) {
        ShimmerBox(
            Modifier
                .fillMaxWidth()
                .aspectRatio(ImageAspectRatio.R5X4.ratio),
            height = NewDimens.shimmerHeight,
            cornerRadius = NewDimens.shimmerCornerRadius
        )
    }
}

/**
 * maxCurrentLineSpan is the span still free on the current line. For the first item this is the
 * full column count.
 */
@Suppress("ktlint:standard:function-naming", "detekt:all")
private fun LazyGridItemSpanScope.itemSpan() = GridItemSpan(maxCurrentLineSpan)
