/*
 * Draws a loading placeholder for a subscription details screen, built from ShimmerBox shapes
 * arranged in Compose rows and columns. Three composable lambdas are created once and stored in
 * fields of a nested object. Getter functions hand them out, so every caller receives the same
 * lambda instance instead of a new one each time. The row lambda sketches a header, a description
 * and prices. The option lambda sketches a line of chips above a horizontal strip that reuses the
 * poster lambda for each of its ten items. All sizes come from NewDimens, so changing those
 * constants resizes the whole skeleton.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

/**
 * Holds no state of its own; only its nested object keeps the lambdas.
 */
internal object ComposableSingletons {
    /**
     * Each lambda here has LazyItemScope as its receiver, so it can only run as item content of a
     * lazy list, not as a plain composable call.
     */
    internal object SubscriptionDetailsScreenShimmerKt {

        /**
         * Builds the header, then the description, then the prices, separated by dp32 spacing. The
         * bottom padding leaves the same dp32 gap under the last block.
         */
        private var shimmerRow: @Composable LazyItemScope.() -> Unit = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = NewDimens.dp32.dp),
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp32.dp),
            ) {

                // topBar
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                ) {
                    // Fractional widths scale with the parent. In a 1000 px wide column this bar
                    // is 650 px and the next one is 350 px, which gives a long bar over a short
                    // one.
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(0.65f),
                        height = NewDimens.dp32.dp,
                        cornerRadius = NewDimens.dp8.dp,
                    )
                    ShimmerBox(
                        modifier = Modifier.fillMaxWidth(0.35f),
                        height = NewDimens.dp16.dp,
                        cornerRadius = NewDimens.dp8.dp,
                    )

                    // This top padding is added to the column's dp16 spacing, so this tag row sits
                    // further from the bar above than the later row sits from this one.
                    Row(
                        modifier = Modifier.padding(top = NewDimens.dp16.dp),
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    ) {
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp80),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp8.dp,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp80),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp8.dp,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp80),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp8.dp,
                        )
                    }

                    // Has two boxes where the row above has three, so the tag rows end at
                    // different points.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    ) {
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp80),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp8.dp,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp80),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp8.dp,
                        )
                    }
                }

                // description
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    height = NewDimens.dp60.dp,
                    cornerRadius = NewDimens.dp8.dp,
                )

                // prices
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                ) {
                    // These boxes use a dp16 corner radius, while the header boxes use dp8, so the
                    // price shapes come out rounder.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp60),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp16.dp,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp60),
                            height = NewDimens.dp24.dp,
                            cornerRadius = NewDimens.dp16.dp,
                        )
                    }
                }
            }
        }

        /**
         * Receives the item index from items(count, ...) but never reads it, so every poster
         * placeholder is identical. With aspectRatio 0.6666667 the height is 1.5 times the width;
         * for example, 180 wide gives 270 tall.
         */
        private var shimmerPoster: @Composable LazyItemScope.(Int) -> Unit = {
            ShimmerBox(
                modifier = Modifier.width(NewDimens.dp180).aspectRatio(0.6666667f),
                height = NewDimens.posterHeight,
                cornerRadius = NewDimens.dp8.dp,
            )
        }

        /**
         * Stacks a row of five chip boxes above a scrolling poster strip, with dp16 between them.
         */
        private var shimmerOption: @Composable LazyItemScope.() -> Unit = {
            Column(
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)
            ) {
                // options
                Row(
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        height = NewDimens.dp24.dp,
                        cornerRadius = NewDimens.dp16.dp,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        height = NewDimens.dp24.dp,
                        cornerRadius = NewDimens.dp16.dp,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        height = NewDimens.dp24.dp,
                        cornerRadius = NewDimens.dp16.dp,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        height = NewDimens.dp24.dp,
                        cornerRadius = NewDimens.dp16.dp,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        height = NewDimens.dp24.dp,
                        cornerRadius = NewDimens.dp16.dp,
                    )
                }

                // poster
                LazyRow(
                    modifier = Modifier.ignoreParentHorizontalPadding(horizontalValue = NewDimens.dp48Alias),
                    contentPadding = PaddingValues(horizontal = NewDimens.dp48Alias.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Draws ten posters in a horizontally scrolling row. The modifier and the
                    // content padding both take NewDimens.dp48Alias, so keep the two values equal
                    // when changing either one.
                    items(count = 10, itemContent = shimmerPoster)
                }
            }
        }

        /**
         * Returns the stored field rather than building a lambda, so repeated calls yield the same
         * object.
         */
        fun shimmerRowLambda(): @Composable LazyItemScope.() -> Unit = shimmerRow

        /**
         * Returns the same instance the option strip uses for its items; its Int parameter is the
         * item index.
         */
        fun shimmerPosterLambda(): @Composable LazyItemScope.(Int) -> Unit = shimmerPoster

        /**
         * The returned placeholder contains its own LazyRow, which scrolls horizontally
         * independently of the list that hosts this item.
         */
        fun shimmerOptionLambda(): @Composable LazyItemScope.() -> Unit = shimmerOption
    }
}
