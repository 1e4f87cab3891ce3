/*
 * Draws a still loading placeholder for the VOD details page as a full-screen lazy column with
 * scrolling turned off. The column holds four stacked sections: a poster with info bars, two
 * episode-style columns, a watch-buttons block and a filters block, all built from rounded boxes.
 * Every box is wrapped by Shimmer, which puts the shared shimmer modifier on a Box around it. The
 * sections hold no state and take no input, so the placeholder can be shown or removed at any
 * point without setup.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import by.a1.androidTv.screens.base.shimmer
import by.a1.uikit.helper.NewDimens

/**
 * Takes no parameters, so the layout is the same for every VOD; all sizes are fixed in dp except
 * the outer padding taken from NewDimens.
 */
@Composable
fun BaseVodDetailsPageShimmer() {
    // userScrollEnabled = false stops scroll gestures so the page holds still while loading, and
    // focusable lets the column itself take focus.
    LazyColumn(
        modifier = Modifier.fillMaxSize().focusable(),
        contentPadding = PaddingValues(
            vertical = NewDimens.dp48Alias.dp,
            horizontal = NewDimens.dp28Alias.dp,
        ),
        userScrollEnabled = false,
    ) {
        // Passes the LazyListScope receiver explicitly so the list of sections can live in a plain
        // helper that is not composable.
        addShimmerItems(this)
    }
}

/**
 * Adds each section as its own lazy item; the order of these calls is the order of the sections on
 * screen, top to bottom.
 */
private fun addShimmerItems(
    lazyColumn: LazyListScope,
) {
    lazyColumn.item {
        ShimmerThumbnailInfo()
    }
    lazyColumn.item {
        ShimmerEpisodesRow()
    }
    lazyColumn.item {
        ShimmerYourWatchButtons()
    }
    lazyColumn.item {
        ShimmerFilters()
    }
}

/**
 * Top block: a 350 x 250 dp poster box, a 38 dp gap, then a column of three bars (30% width title,
 * 100 dp text block, 20 dp line).
 */
@Composable
private fun ShimmerThumbnailInfo() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 68.dp),
        horizontalArrangement = Arrangement.spacedBy(38.dp),
    ) {
        Shimmer {
            Box(
                modifier = Modifier
                    .size(width = 350.dp, height = 250.dp)
                    .clip(
                        RoundedCornerShape(10.dp)
                    )
            )
        }
        // SpaceBetween pins the first bar to the top and the last to the bottom and splits the
        // free height between the two gaps: 250 - (50 + 100 + 20) = 80 dp, so 40 dp each.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .size(width = 350.dp, height = 250.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Shimmer {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.3f)
                        .height(50.dp)
                        .clip(RoundedCornerShape(10.dp)),
                )
            }

            Shimmer {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .clip(RoundedCornerShape(10.dp)),
                )
            }

            Shimmer {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .clip(RoundedCornerShape(10.dp)),
                )
            }
        }
    }
}

/**
 * Two 551 dp columns 60 dp apart, 551 + 60 + 551 = 1162 dp in all, each a 20 dp heading bar over a
 * row of four 88 dp tiles, 32 dp apart.
 */
@Composable
private fun ShimmerEpisodesRow() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 68.dp),
        horizontalArrangement = Arrangement.spacedBy(60.dp)
    ) {
        Column(
            modifier = Modifier.width(551.dp),
            verticalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            Shimmer {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .clip(RoundedCornerShape(10.dp)),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                repeat(4) {
                    // weight(1f) on each wrapper splits the width left after the three 24 dp gaps
                    // into four equal parts: (551 - 72) / 4 = 119.75 dp per tile.
                    Box(modifier = Modifier.weight(1f)) {
                        Shimmer {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(88.dp)
                                    .clip(RoundedCornerShape(10.dp)),
                            )
                        }
                    }
                }
            }
        }

        Column(
            modifier = Modifier.width(551.dp),
            verticalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            Shimmer {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .clip(RoundedCornerShape(10.dp)),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                repeat(4) {
                    Shimmer {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(88.dp)
                                .clip(RoundedCornerShape(10.dp)),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Third block: a heading bar over a row of four 88 dp boxes, 24 dp between all parts, with the
 * same 68 dp space below as the blocks above.
 */
@Composable
private fun ShimmerYourWatchButtons() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 68.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Shimmer {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .clip(RoundedCornerShape(10.dp)),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            repeat(4) {
                Shimmer {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(88.dp)
                            .clip(RoundedCornerShape(10.dp)),
                    )
                }
            }
        }
    }
}

/**
 * Last block, laid out like ShimmerYourWatchButtons but with no bottom padding, since nothing
 * follows it in the list.
 */
@Composable
private fun ShimmerFilters() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Shimmer {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .clip(RoundedCornerShape(10.dp)),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            repeat(4) {
                Shimmer {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(88.dp)
                            .clip(RoundedCornerShape(10.dp)),
                    )
                }
            }
        }
    }
}

/** Shows [content] as a loading placeholder: the shimmer sweeps over the area it takes. */
@Composable
private fun Shimmer(content: @Composable () -> Unit) {
    // The modifier sits on a Box that wraps content, so the effect covers the size content
    // measures to.
    Box(modifier = Modifier.shimmer()) {
        content()
    }
}
