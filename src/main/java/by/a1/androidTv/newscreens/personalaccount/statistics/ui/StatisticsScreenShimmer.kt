/*
 * Draws placeholder shimmer layouts for the statistics screen. StatisticsScreenShimmer stacks two
 * sections. Each section is a half-width title bar above a shadow-outlined box, and the box holds
 * a horizontal lazy row whose items come from the private helpers. StatisticsItemShimmer and
 * PosterItemShimmer are item-sized placeholders. Their LazyItemScope receiver means they can only
 * be called inside a lazy list item.
 */
package by.a1.androidTv.newscreens.personalaccount.statistics.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import by.a1.androidTv.screens.base.outlineShadow

/**
 * Lays out a 90dp-wide column with a block whose modifier height is 90dp, then a 16dp bar below
 * it, spaced 12dp apart. The bar fills the column, so it is also 90dp wide.
 */
@Composable
fun LazyItemScope.StatisticsItemShimmer() {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
        modifier = Modifier.width(NewDimens.dp90.dp),
    ) {
        ShimmerBox(
            modifier = Modifier
                .height(NewDimens.dp90.dp),
            height = NewDimens.cornerRadius,
            cornerRadius = NewDimens.cornerRadius,
        )

        ShimmerBox(
            modifier = Modifier
                .fillMaxWidth(),
            shape = NewDimens.border8,
            height = NewDimens.dp16.dp,
        )
    }
}

/**
 * Fills the item's height and derives the width from a 2:3 width-to-height ratio, so an item 180dp
 * tall gets a placeholder 120dp wide.
 */
@Composable
fun LazyItemScope.PosterItemShimmer() {
    ShimmerBox(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(0.666666666666667f),
        height = NewDimens.dp16.dp,
        cornerRadius = NewDimens.cornerRadius,
    )
}

@Composable
fun StatisticsScreenShimmer() {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weighted column is measured after the unweighted lower section, so it takes whatever
        // height remains. On a 600dp-tall parent the lower section takes 300dp, which leaves 300dp
        // for this one.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            ShimmerBox(
                modifier = Modifier.fillMaxWidth(0.5f),
                height = NewDimens.dp16.dp,
                cornerRadius = NewDimens.dp8.dp
            )

            // Padding comes after outlineShadow, so the shadow wraps the padded area and the row
            // sits inset 16dp horizontally and 20dp vertically inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .outlineShadow()
                    .padding(horizontal = NewDimens.dp16.dp, vertical = NewDimens.dp20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                LazyRow(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    addMySubscriptionShimmers()
                }
            }
        }

        // Takes half of the parent's maximum height and is measured before the weighted section
        // above it.
        Column(
            modifier = Modifier.fillMaxHeight(0.5f),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.Start
        ) {

            ShimmerBox(
                modifier = Modifier.fillMaxWidth(0.5f),
                height = NewDimens.dp16.dp,
                cornerRadius = NewDimens.dp8.dp,
            )

            // This box has a fixed 180dp height and no padding of its own. The inset is applied to
            // the LazyRow instead, so the row content is padded inside the shadowed area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NewDimens.dp180.dp)
                    .outlineShadow(),
                contentAlignment = Alignment.TopStart
            ) {
                LazyRow(
                    modifier = Modifier
                        .padding(horizontal = NewDimens.dp16.dp, vertical = NewDimens.dp20.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    addAvailableSubscriptionShimmers()
                }
            }
        }
    }
}

/**
 * Fills the upper section's row with five items.
 */
private fun LazyListScope.addMySubscriptionShimmers() {
    items(5) { _ ->

    }
}

/**
 * Fills the lower section's row with ten items.
 */
private fun LazyListScope.addAvailableSubscriptionShimmers() {
    items(10) { _ ->

    }
}
