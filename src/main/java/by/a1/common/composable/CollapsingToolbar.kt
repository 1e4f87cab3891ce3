/*
 * Builds a scrolling screen whose first list item is a toolbar header that scrolls at half speed
 * and whose second item is the content, padded to at least the list's height. Size callbacks store
 * the list, header, content and overlay heights in state, and those heights drive both the padding
 * and the overlay's position. The overlay starts centred on the header's bottom edge and slides
 * down to the screen bottom as the header scrolls away. When scrolling stops partway through the
 * header, the list animates to either the header or the content.
 */
package by.a1.common.composable

import androidx.compose.foundation.background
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
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun CollapsingToolbar(
    toolbar: @Composable BoxScope.() -> Unit,
    overlay: @Composable BoxScope.() -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val state = rememberLazyListState()

    // Height of the LazyColumn viewport in pixels, set by its size callback; zero until the first
    // measure.
    var finalHeight by remember {
        mutableStateOf(0)
    }
    var headerHeight by remember { mutableStateOf(0) }
    var contentHeight by remember { mutableStateOf(0) }
    var overlayHeight by remember { mutableStateOf(0) }

    // Null when the content already fills the viewport. For example, a viewport of 2000 and
    // content of 1500 give a 500 px spacer, which lets the header scroll fully out of view.
    val spacerHeight by remember(finalHeight, contentHeight) {
        derivedStateOf {
            (finalHeight - contentHeight).takeIf { it > 0 }
        }
    }

    // Zero once the header item has left the screen or before it is measured, which leaves the
    // overlay at the bottom.
    val headerHeightOffset by remember(state, finalHeight, headerHeight, overlayHeight) {
        derivedStateOf {
            val firstVisibleItemIndex = state.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = state.firstVisibleItemScrollOffset
            if (firstVisibleItemIndex == 0 && headerHeight != 0) {
                // Distance from the screen bottom to where the overlay's centre meets the header's
                // bottom edge.
                val hideSpace = finalHeight - headerHeight - overlayHeight / 2.0
                // The offset runs from -hideSpace at scroll 0 to 0 at scroll == headerHeight. With
                // finalHeight 2000, header 600 and overlay 200, hideSpace is 1300, and a scroll of
                // 300 gives (0.5 - 1) * 1300 = -650.
                val parallax = (firstVisibleItemScrollOffset / headerHeight.toDouble() - 1.0) * hideSpace
                parallax.roundToInt()
            } else {
                0
            }
        }
    }

    // Snaps to the header or the content once scrolling stops partway through the header
    val snappyIndex by remember(state) {
        // Plain variable kept inside remember, so reading it does not trigger recomposition; it
        // holds the first visible index from the last idle moment.
        var prevStaticIdx = 0
        derivedStateOf {
            // The decision is made before prevStaticIdx is updated. Coming to rest at index 0
            // after resting at 1 snaps back to the header. Coming to rest partway into the header
            // after resting at 0 snaps to the content.
            val snappyIndex = when {
                !state.isScrollInProgress && prevStaticIdx == 1 && state.firstVisibleItemIndex == 0 -> 0
                !state.isScrollInProgress && prevStaticIdx == 0 && state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset > 0 -> 1
                else -> null
            }
            if (!state.isScrollInProgress) {
                prevStaticIdx = state.firstVisibleItemIndex
            }
            snappyIndex
        }
    }
    // A non-null index starts a scroll animation to the top of that item.
    snappyIndex?.let {
        coroutineScope.launch {
            state.animateScrollToItem(it, 0)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .onSizeChanged {
                finalHeight = it.height
            },
            state = state,
        ) {
            item {
                var compensation = 0f
                var prevVal = 0
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // Adds the change in scroll offset since the last draw, so the header
                            // moves down by half of what it scrolled and appears to move at half
                            // speed.
                            compensation += state.firstVisibleItemScrollOffset - prevVal
                            translationY = compensation * 0.5f
                            prevVal = state.firstVisibleItemScrollOffset
                        }
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onSizeChanged {
                            headerHeight = it.height
                        }
                ) {
                    toolbar()
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(MaterialTheme.colors.background)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .onSizeChanged {
                                contentHeight = it.height
                            }
                    ) {
                        content()
                    }

                    // Converts the pixel padding to dp with the current density before sizing the
                    // Spacer.
                    spacerHeight?.let { height ->
                        val spacer = with(LocalDensity.current) { height.toDp() }
                        Spacer(
                            modifier = Modifier.height(spacer)
                        )
                    }
                }
            }
        }

        val headersDp = with(LocalDensity.current) { headerHeightOffset.toDp() }

        // Bottom-aligned, then moved up by the negative headerHeightOffset; its measured height
        // feeds back into hideSpace.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomEnd)
                .offset(y = headersDp)
                .onSizeChanged {
                    overlayHeight = it.height
                }
        ) {
            overlay()
        }
    }
}
