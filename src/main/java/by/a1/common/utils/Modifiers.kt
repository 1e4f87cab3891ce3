/*
 * Compose Modifier extensions for D-pad and Back key handling, focus hand-off, scroll blocking,
 * conditional modifiers and a gradient fade overlay. One private scroll helper is shared by a key
 * handler and a focus handler, and both launch animated scrolls in a coroutine scope tied to the
 * composition. Extensions marked @Composable remember lambdas, brushes or scopes across
 * recompositions, so they can only be applied from composable code.
 */
package by.a1.common.utils

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun Modifier.fillMaxWidthAndWrapContentHeight() = fillMaxWidth().wrapContentHeight()

fun Modifier.disableScroll(): Modifier =
    nestedScroll(object : NestedScrollConnection {
        // Returning all of available consumes the whole delta before children see it, so nested
        // scrollables below this modifier get nothing to scroll.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
            available
    })

@Composable
fun Modifier.runIf(condition: Boolean, block: @Composable Modifier.() -> Modifier): Modifier {
    // When the condition is false the block is never invoked and the receiver is returned
    // unchanged.
    var newModifier = this
    if (condition) newModifier = newModifier.block()
    return newModifier
}

fun Modifier.passFocus(focusManager: FocusManager) = this
    .onPreviewKeyEvent {
        // Back clears focus, but returning false lets the event keep propagating to other
        // handlers.
        if (it.key == Key.Back) focusManager.clearFocus()
        false
    }
    .onFocusChanged {
        // On gaining focus this node passes it straight to its children; onFocusChanged comes
        // before focusable() so it observes this node's own focus.
        if (it.isFocused) focusManager.moveFocus(FocusDirection.Enter)
    }
    .focusable()

@Composable
fun Modifier.scrollableByDPad(listState: LazyListState): Modifier {
    val coroutineScope = rememberCoroutineScope()
    // Handlers are remembered per list state and scope, so recompositions reuse the same lambdas.
    val keyHandler: (KeyEvent) -> Boolean = remember(listState, coroutineScope) {
        {
            var focusHandled = false
            if (it.type == KeyEventType.KeyDown) {
                when {
                    it.key == Key.DirectionDown -> {
                        scrollByDPad(listState, coroutineScope, Key.DirectionDown)
                        focusHandled = true
                    }
                    it.key == Key.DirectionUp -> {
                        // Up is consumed only while the first visible item is partly scrolled;
                        // otherwise returning false lets focus move out of the list.
                        if (listState.firstVisibleItemScrollOffset != 0) {
                            scrollByDPad(listState, coroutineScope, Key.DirectionUp)
                            focusHandled = true
                        }
                    }
                }
            }
            focusHandled
        }
    }
    val focusHandler: (FocusState) -> Unit = remember(listState, coroutineScope) {
        {
            // Gaining focus triggers one downward scroll.
            if (it.isFocused) scrollByDPad(listState, coroutineScope, Key.DirectionDown)
        }
    }
    return this.onKeyEvent(keyHandler)
        .onFocusChanged(focusHandler)
        .focusable()
}

// Scrolls the list by two thirds of the viewport height; failures are ignored.
private fun scrollByDPad(listState: LazyListState, coroutineScope: CoroutineScope, direction: Key) {
    val height = listState.layoutInfo.viewportSize.height
    // Example: a 900 px viewport gives 600f per key press.
    val scrollValue = height * 2 / 3f
    coroutineScope.launch {
        runCatching {
            // Any key other than DirectionDown scrolls upward by the same amount.
            listState.animateScrollBy(scrollValue * if (direction == Key.DirectionDown) 1 else -1)
        }
    }
}

fun Modifier.onBack(callback: () -> Boolean) = onKeyEvent {
    // There is no key type check, so the callback runs on both key down and key up of Back, and
    // its result decides whether the event is consumed.
    if (it.key == Key.Back) callback()
    else false
}

@Composable
fun Modifier.gradientImageBorderModifier(
    borderWidth: Dp = 1000.dp,
    background: Color = MaterialTheme.colors.background
): Modifier {
    // Brushes are rebuilt only when the background color changes.
    val gradientVertical = remember(background) { gradientBrushVertical(background) }
    val gradientHorizontal = remember(background) { gradientBrushHorizontal(background) }
    val shape = remember { RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp) }
    // The huge default width makes each border fill the whole clipped box, so the two stacked
    // gradients act as fade overlays.
    return clip(shape).border(borderWidth, gradientVertical, shape)
        .border(borderWidth, gradientHorizontal, shape)
}

/**
 * Transparent over the top 60% of the height, then fading in to the full background at the bottom
 * edge.
 */
private fun gradientBrushVertical(background: Color): Brush = Brush.linearGradient(
    0.6f to Color.Transparent,
    0.97f to background.copy(alpha = 0.95f),
    0.985f to background.copy(alpha = 0.97f),
    1.0f to background,
    start = Offset.Zero,
    end = Offset(0.0f, Float.POSITIVE_INFINITY)
)

/**
 * Solid background at the left edge, fading out to transparent by the middle and leaving the right
 * half clear.
 */
private fun gradientBrushHorizontal(background: Color): Brush = Brush.linearGradient(
    0.0f to background,
    0.015f to background,
    0.1f to background.copy(alpha = 0.97f),
    0.2f to background.copy(alpha = 0.95f),
    0.5f to Color.Transparent,
    start = Offset.Zero,
    end = Offset(Float.POSITIVE_INFINITY, 0.0f)
)
