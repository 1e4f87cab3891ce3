/*
 * Compose modifier helpers for scrolling a lazy list with the D-pad, tracking pressed state,
 * applying modifiers conditionally and clicking without a ripple. scrollableByDPad makes its
 * element focusable and listens for key-down events and focus gains. Both go through scrollByKey
 * to scrollByDirection, which starts an animated scroll of two thirds of the viewport on a
 * coroutine scope tied to the composition. collectIsPressed turns a press interaction stream into
 * state, and runIf and noRippleClickable wrap modifier chains.
 */
package by.a1.uikit.view.modifier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns at once, because the scroll itself runs in a coroutine launched on the given scope.
 */
fun scrollByKey(
    state: LazyListState,
    scope: CoroutineScope,
    key: Key,
) {
    scrollByDirection(state, scope, key)
}

@Composable
fun MutableInteractionSource.collectIsPressed(): State<Boolean> {
    val isPressed = remember { mutableStateOf(false) }

    // Keyed on the source, so a new source restarts collection. The flag stays true from a Press
    // until a Release or Cancel arrives, and other interactions leave it unchanged.
    LaunchedEffect(this) {
        this@collectIsPressed.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> {
                    isPressed.value = true
                }

                is PressInteraction.Release,
                is PressInteraction.Cancel,
                -> {
                    isPressed.value = false
                }
            }
        }
    }

    return isPressed
}

@Composable
fun Modifier.runIf(
    condition: Boolean,
    block: @Composable (Modifier.() -> Modifier),
): Modifier {
    // When the condition is false, block is never invoked and the chain is returned as it was.
    return if (condition) {
        block()
    } else {
        this
    }
}

@Composable
fun Modifier.scrollableByDPad(listState: LazyListState): Modifier {
    // Scrolls launched here are cancelled when this composable leaves the composition.
    val scope = rememberCoroutineScope()
    return this
        .onKeyEvent { event ->
            var isKeyHandled = false
            if (event.type == KeyEventType.KeyDown) {
                when {
                    event.key == Key.DirectionDown -> {
                        scrollByKey(listState, scope, Key.DirectionDown)
                        isKeyHandled = true
                    }

                    // Up is consumed only when the list is not scrolled to its very top, so at the
                    // top the key passes on and focus can leave the list upwards. Down is always
                    // consumed.
                    event.key == Key.DirectionUp &&
                        (listState.firstVisibleItemIndex != 0 || listState.firstVisibleItemScrollOffset != 0) -> {
                        scrollByKey(listState, scope, Key.DirectionUp)
                        isKeyHandled = true
                    }

                    else -> {}
                }
            }
            // Returning true consumes the event so it goes no further. Key-up events and other
            // keys always return false.
            isKeyHandled
        }
        .onFocusChanged { focusState ->
            scrollOnFocus(listState, scope, focusState)
        }
        .focusable()
}

private fun scrollOnFocus(
    state: LazyListState,
    scope: CoroutineScope,
    focusState: FocusState,
) {
    // Gaining focus scrolls down one step, as if Down were pressed. Losing focus does nothing.
    if (focusState.isFocused) {
        scrollByKey(state, scope, Key.DirectionDown)
    }
}

private fun scrollByDirection(
    state: LazyListState,
    scope: CoroutineScope,
    key: Key,
) {
    // Scroll by two thirds of the viewport height; down for DirectionDown, up otherwise
    val scrollStep = (state.layoutInfo.viewportSize.height * 2f) / 3f
    // For a 900 px viewport the step is 600 px, so Up animates by -600 px. runCatching swallows
    // any exception the scroll throws, cancellation included.
    scope.launch {
        runCatching {
            state.animateScrollBy(
                value = if (key == Key.DirectionDown) scrollStep else -scrollStep,
            )
        }
    }
}

/**
 * composed gives each use its own remembered interaction source. A null indication draws no press
 * feedback.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
    ) {
        onClick()
    }
}
