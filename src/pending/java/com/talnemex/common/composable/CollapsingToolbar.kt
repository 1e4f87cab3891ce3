/*
 * Lays out a toolbar and content as the two items of one LazyColumn, so scrolling slides the
 * content up over the toolbar while the toolbar moves at half speed. Remeasure callbacks write the
 * viewport, toolbar, content and floating-button heights to state. Values derived from those
 * heights size a filler spacer and place the floating button. When scrolling stops partway through
 * the toolbar, the list snaps to fully expanded or fully collapsed.
 */
package com.talnemex.common.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onRemeasured
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
fun CollapsingToolbar(
    toolbar: @Composable BoxScope.() -> Unit,
    floatingButton: @Composable BoxScope.() -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    val scope = rememberCoroutineScope()
    val state = rememberLazyListState()
    // Pixel heights from remeasure callbacks; they stay zero until the first measure.
    var totalHeight by remember { mutableStateOf(0) }
    var toolbarHeight by remember { mutableStateOf(0) }
    var contentHeight by remember { mutableStateOf(0) }
    var floatingHeight by remember { mutableStateOf(0) }
    val spacerHeight by remember(totalHeight, contentHeight) {
        // Pads the content item up to the viewport height so the toolbar can scroll fully off. For
        // example, a 2000 viewport with 1200 of content gives an 800 px spacer, while taller
        // content gives null and no spacer.
        derivedStateOf { (totalHeight - contentHeight).takeIf { it > 0 } }
    }
    val floatingOffset by remember(state, totalHeight, toolbarHeight, floatingHeight) {
        // While the toolbar item is first visible, the factor runs from -1 at offset 0 to 0 after
        // a full toolbar of scroll. With a 2000 viewport, 600 toolbar and 100 button, the offset
        // is -1350 at rest, which centers the button on the toolbar's lower edge at 600. At scroll
        // offset 300 it is -675, and otherwise the button sits at the bottom.
        derivedStateOf {
            (if (state.firstVisibleItemIndex == 0 && toolbarHeight != 0)
                (((state.firstVisibleItemScrollOffset.toDouble() / toolbarHeight) - 1) * (totalHeight - toolbarHeight - (floatingHeight / 2.0))) else 0.0
                    ).roundToInt()
        }
    }
    // Index to snap to once scrolling stops between the toolbar and the content, or null
    val scrollToNext: Int? by remember(state) {
        // Plain variable captured by the derivation that holds the first visible index from the
        // last idle moment; writing it never triggers recomposition.
        var oldFirstItemIndex = 0
        derivedStateOf {
            val target = when {
                // The list had settled on the content, then was dragged back into the toolbar, so
                // it snaps to expanded.
                !state.isScrollInProgress && oldFirstItemIndex == 1 && state.firstVisibleItemIndex == 0 -> 0
                // The list had settled at the top, then was left partway into the toolbar, so it
                // snaps to collapsed.
                !state.isScrollInProgress && oldFirstItemIndex == 0 && state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset > 0 -> 1
                else -> null
            }
            // Updated only while idle, so each gesture is compared with where it started.
            if (!state.isScrollInProgress)
                oldFirstItemIndex = state.firstVisibleItemIndex
            target
        }
    }
    scrollToNext?.let {
        // Launched from composition whenever a target exists; scrollToItem jumps without animation
        // and puts the item's top at the viewport top.
        scope.launch {
            state.scrollToItem(it, 0)
        }
    }

    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize().onRemeasured { totalHeight = it.height }, state) {
            item {
                var scrolledY = 0f
                var previousOffset = 0
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // Accumulates scroll deltas in locals that reset if this item
                            // recomposes. Shifting down by half the scroll makes the toolbar rise
                            // at half the list's speed.
                            scrolledY += state.firstVisibleItemScrollOffset - previousOffset
                            translationY = scrolledY * 0.5f
                            previousOffset = state.firstVisibleItemScrollOffset
                        }.fillMaxWidth().wrapContentHeight().onRemeasured { toolbarHeight = it.height },
                ) {
                    toolbar()
                }
            }
            item {
                // The opaque background lets the content cover the toolbar as it slides over it.
                Column(
                    Modifier.fillMaxWidth().wrapContentHeight().background(MaterialTheme.colors.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Box(Modifier.fillMaxWidth().wrapContentHeight().onRemeasured {
                        contentHeight = it.height
                    }) {
                        content()
                    }
                    spacerHeight?.let {
                        Spacer(Modifier.height(LocalDensity.current.run { it.toDp() }))
                    }
                }
            }
        }
        // Drawn over the list and moved only by floatingOffset, whose value in turn depends on
        // this box's measured height.
        Box(
            Modifier.fillMaxWidth().align(Alignment.BottomEnd)
                .offset(y = LocalDensity.current.run { floatingOffset.toDp() })
                .onRemeasured { floatingHeight = it.height })
        {
            floatingButton()
        }
    }
}
