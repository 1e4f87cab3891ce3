/*
 * Builds fixed loading placeholders for a VOD details screen as composable lambdas. Each lambda is
 * typed as lazy-list item content, so a caller can pass it straight to a LazyColumn or LazyRow
 * while the real data is absent. Every block is an arrangement of ShimmerBox calls nested in
 * Column and Row layouts, with widths, radii and heights taken from NewDimens. The header and
 * description lambdas stand in for single sections. The two row lambdas each pair a short label
 * bar with a LazyRow filled by the matching per-item lambda. Nothing here holds state or takes
 * data, so the output is the same on every composition.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

// Placeholder items shown while the VOD details page is loading.
internal object BaseVodDetailsPageShimmerKt {
    /**
     * Header placeholder with three parts: a top cluster of title, chips and text lines, then a
     * wide block, then a last chip row. The parts are stacked with a large gap, and bottom padding
     * separates the header from the next item in the list.
     */
    internal val headerShimmer: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = NewDimens.dp60.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp32.dp),
        ) {
            // This inner group uses tighter spacing than the outer column, so the title, first
            // chip row, two text lines and second chip row read as one cluster.
            Column(
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            ) {
                // The title bar spans 35% of the available width, so on a 1000 px wide item it is
                // 350 px, and it scales with the screen rather than being fixed in dp.
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.35f),
                    radius = NewDimens.dp8,
                    height = NewDimens.dp40.dp,
                )
                // Three equal fixed-width chips placed left to right. The row fills the width so
                // that spacing and CenterVertically apply across the whole line, while the chips
                // keep their own widths.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                }
                // Two stacked bars of different widths stand in for short lines of metadata text.
                // The second bar is narrower, so the pair does not look like a uniform block.
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
                ) {
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp120),
                        radius = NewDimens.dp8,
                        height = NewDimens.dp16.dp,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp80),
                        radius = NewDimens.dp8,
                        height = NewDimens.dp16.dp,
                    )
                }
                // Second chip row, with one wider chip and one narrower chip.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp60),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp40),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                }
            }
            // This half-width tall block sits outside the inner cluster, so it gets the larger
            // outer spacing above and below it.
            ShimmerBox(
                modifier = Modifier.fillMaxWidth(0.5f),
                radius = NewDimens.dp8,
                height = NewDimens.dp60.dp,
            )
            // Last line of small chips. The wrapping Column holds only this Row, so its spacing
            // argument has no visible effect unless more children are added.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp40),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp40),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                    ShimmerBox(
                        modifier = Modifier.width(NewDimens.dp20),
                        radius = NewDimens.dp16,
                        height = NewDimens.chipHeight,
                    )
                }
            }
        }
    }

    /**
     * Description placeholder: a small label bar above a row that splits into a large block on the
     * left and a three-by-three grid of chip bars on the right.
     */
    internal val descriptionShimmer: @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
            ShimmerBox(
                modifier = Modifier.width(NewDimens.dp120),
                radius = NewDimens.dp4,
                height = NewDimens.dp12.dp,
            )
            // SpaceBetween pushes the left block to the start edge and the grid to the end edge,
            // and any width left over goes between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The left block takes half of the row's width and is measured before the grid, so
                // the grid is measured against the remaining half.
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    radius = NewDimens.dp8,
                    height = NewDimens.dp120.dp,
                )
                // Three identical rows of three fixed-width chip bars. Change the widths in all
                // three rows together, or the grid stops lining up.
                Column(
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    ) {
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    ) {
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    ) {
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                        ShimmerBox(
                            modifier = Modifier.width(NewDimens.dp120),
                            radius = NewDimens.dp8,
                            height = NewDimens.chipHeight,
                        )
                    }
                }
            }
        }
    }

    /**
     * Per-item square tile for LazyRow items. The Int argument is the item index supplied by
     * items(count, itemContent); it is ignored, so every tile is identical. Modifier.size sets
     * width and height from the same value.
     */
    internal val squareItemShimmer: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerBox(
            modifier = Modifier.size(NewDimens.dp120),
            radius = NewDimens.zero,
            height = NewDimens.zero,
        )
    }

    /**
     * Row of square placeholders under a small label bar, which matches the label bar used by the
     * description and poster rows.
     */
    internal val squareRowShimmer: @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
            ShimmerBox(
                modifier = Modifier.width(NewDimens.dp120),
                radius = NewDimens.dp4,
                height = NewDimens.dp12.dp,
            )
            // Nesting works when the enclosing list is vertical, because this LazyRow scrolls on
            // the other axis. A vertical lazy list placed here inside a vertical parent would
            // throw on unbounded height.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A fixed count of ten tiles, each drawn by squareItemShimmer with index 0 to 9.
                // The count does not depend on screen width, so tiles that do not fit lie off
                // screen until scrolled.
                items(10, itemContent = squareItemShimmer)
            }
        }
    }

    /**
     * Poster tile with a fixed width and a height derived by aspectRatio(2f / 3f), where width
     * divided by height equals 2/3. For example, a 180 px wide tile is 270 px tall. The index
     * argument is ignored.
     */
    internal val posterItemShimmer: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerBox(
            modifier = Modifier.width(NewDimens.dp180).aspectRatio(2f / 3f),
            radius = NewDimens.dp8,
            height = NewDimens.zero,
        )
    }

    /**
     * Same layout as squareRowShimmer but with portrait poster tiles, so this row is taller. The
     * two lambdas differ only in the item content passed to items.
     */
    internal val posterRowShimmer: @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
            ShimmerBox(
                modifier = Modifier.width(NewDimens.dp120),
                radius = NewDimens.dp4,
                height = NewDimens.dp12.dp,
            )
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Ten poster tiles. All items share one height, so CenterVertically has no visible
                // effect unless tile sizes start to differ.
                items(10, itemContent = posterItemShimmer)
            }
        }
    }
}
