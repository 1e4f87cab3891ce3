/*
 * Turns D-pad key presses on a focused Compose element into click and long-click callbacks, and
 * mirrors each hold as a Press and Release pair on a MutableInteractionSource so indication can
 * react. handleDPad holds the per-key state machine. tvClickable wraps it for one direction and
 * adds accessibility actions, while tvClickableMulti chains one handler per direction through
 * tvClick over the same interaction source. A first KeyDown starts a hold and emits Press, and a
 * repeated KeyDown flagged as a long press fires the long click once. KeyUp emits Release and
 * fires the click unless a long click already fired.
 */
package by.a1.uikit.view.modifier

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Handles D-pad key events whose key code is in [keyCodes], emitting press/release
 * interactions to [interactionSource] and dispatching click and long click callbacks.
 */
fun Modifier.handleDPad(
    keyCodes: IntArray,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    selected: Boolean = false
): Modifier =
    composed(
        inspectorInfo = debugInspectorInfo {
            name = "handleDPad"
            properties["enabled"] = enabled
            properties["interactionSource"] = interactionSource
            properties["onClick"] = onClick
            properties["onLongClick"] = onLongClick
            properties["selected"] = selected
        }
    ) {
        // When disabled, returns the receiver of the composed factory, so no key listener is
        // attached and matching keys keep propagating.
        if (!enabled) return@composed this

        val coroutineScope = rememberCoroutineScope()
        // A single remembered Press lets each Release refer to the same instance. Key presses have
        // no pointer position, so Offset.Zero is used.
        val press = remember { PressInteraction.Press(Offset.Zero) }

        // holdActive separates the first KeyDown from the auto-repeated ones, longClickTriggered
        // suppresses the click after a long click, and releaseJob keeps the last Release emission
        // so the next Press can wait for it.
        var holdActive by remember { mutableStateOf(false) }
        var longClickTriggered by remember { mutableStateOf(false) }
        var releaseJob by remember { mutableStateOf<Job?>(null) }

        // The lambda is rebuilt only when a listed key changes. The delegated state variables are
        // read on every call, so their current values are always seen.
        val dPadHandler = remember(keyCodes, coroutineScope, onLongClick, interactionSource, press, onClick) {
            { keyEvent: KeyEvent ->
                if (keyEvent.nativeKeyEvent.keyCode !in keyCodes) {
                    // Returning false leaves the event for other handlers, such as another
                    // direction's handler chained by tvClickableMulti.
                    false
                } else {
                    when (keyEvent.type) {
                        KeyEventType.KeyDown -> {
                            // While a key is held, KeyDown repeats. Only the first KeyDown of a
                            // hold emits Press, and later ones can only trigger the long click.
                            if (!holdActive) {
                                holdActive = true
                                longClickTriggered = false
                                // Keep the press after a still pending release of the previous click
                                val pendingRelease = releaseJob
                                // On a quick double tap, the first KeyUp's Release may still be
                                // queued when the second KeyDown arrives. Joining it keeps the
                                // order Press, Release, Press.
                                coroutineScope.launch {
                                    pendingRelease?.join()
                                    interactionSource.emit(press)
                                }
                            } else if (keyEvent.nativeKeyEvent.isLongPress && !longClickTriggered && onLongClick != null) {
                                // Setting the flag first makes the long click fire at most once
                                // per hold, even though repeats keep arriving.
                                longClickTriggered = true
                                onLongClick()
                            }
                            // Repeated KeyDowns are consumed even when nothing fires, so a held
                            // key does not leak to other handlers.
                            true
                        }

                        KeyEventType.KeyUp -> {
                            // A KeyUp without a KeyDown seen by this handler, for example when
                            // focus arrived mid-hold, is consumed without a click.
                            if (holdActive) {
                                holdActive = false
                                // The job is stored so the next hold's Press can join it.
                                releaseJob = coroutineScope.launch {
                                    interactionSource.emit(PressInteraction.Release(press))
                                }
                                if (!longClickTriggered) {
                                    onClick?.invoke()
                                }
                            }
                            true
                        }

                        else -> false
                    }
                }
            }
        }

        onKeyEvent(dPadHandler)
    }

/**
 * Semantics actions are set regardless of enabled. When disabled, only the disabled flag is added
 * and handleDPad attaches no key handling.
 */
@Composable
fun Modifier.tvClickable(
    direction: TvClickDirection,
    enabled: Boolean = true,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource
): Modifier = this
    .handleDPad(
        keyCodes = direction.keyCodes,
        enabled = enabled,
        interactionSource = interactionSource,
        onClick = onClick,
        onLongClick = onLongClick
    )
    .semantics(mergeDescendants = true) {
        onClick {
            onClick?.invoke()
            // Reports the action as handled only when a callback exists.
            onClick != null
        }

        onLongClick {
            onLongClick?.invoke()
            onLongClick != null
        }

        if (!enabled) {
            disabled()
        }
    }

/**
 * Each direction gets its own handler state and Press instance, but all of them emit to the shared
 * interactionSource, so a press on any direction drives the same indication.
 */
fun Modifier.tvClickableMulti(
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource,
    enterClick: (() -> Unit)? = null,
    leftClick: (() -> Unit)? = null,
    rightClick: (() -> Unit)? = null,
    upClick: (() -> Unit)? = null,
    downClick: (() -> Unit)? = null,
    enterLongClick: (() -> Unit)? = null,
    leftLongClick: (() -> Unit)? = null,
    rightLongClick: (() -> Unit)? = null,
    upLongClick: (() -> Unit)? = null,
    downLongClick: (() -> Unit)? = null,
    backClick: (() -> Unit)? = null,
    backLongClick: (() -> Unit)? = null
): Modifier = this.composed {
    if (!enabled) return@composed this

    this
        .tvClick(
            interactionSource = interactionSource,
            direction = TvClickDirection.Enter,
            enabled = enabled,
            onClick = enterClick,
            onLongClick = enterLongClick
        )
        .tvClick(
            interactionSource = interactionSource,
            direction = TvClickDirection.Left,
            enabled = enabled,
            onClick = leftClick,
            onLongClick = leftLongClick
        )
        .tvClick(
            interactionSource = interactionSource,
            direction = TvClickDirection.Right,
            enabled = enabled,
            onClick = rightClick,
            onLongClick = rightLongClick
        )
        .tvClick(
            interactionSource = interactionSource,
            direction = TvClickDirection.Up,
            enabled = enabled,
            onClick = upClick,
            onLongClick = upLongClick
        )
        .tvClick(
            interactionSource = interactionSource,
            direction = TvClickDirection.Down,
            enabled = enabled,
            onClick = downClick,
            onLongClick = downLongClick
        )
        .tvClick(
            interactionSource = interactionSource,
            direction = TvClickDirection.Back,
            enabled = enabled,
            onClick = backClick,
            onLongClick = backLongClick
        )
        .semantics(mergeDescendants = true) {
            // Only the Enter callbacks are exposed as accessibility actions. The other directions
            // are reachable only by key events.
            if (enterClick != null) {
                onClick {
                    enterClick()
                    true
                }
            }
            if (enterLongClick != null) {
                onLongClick {
                    enterLongClick()
                    true
                }
            }
            if (!enabled) {
                disabled()
            }
        }
}

/**
 * handleDPad consumes matching keys even when both callbacks are null. Skipping directions with no
 * callbacks leaves those keys, for example Left, free for focus navigation.
 */
private fun Modifier.tvClick(
    interactionSource: MutableInteractionSource,
    direction: TvClickDirection,
    enabled: Boolean,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?
): Modifier = if (onClick != null || onLongClick != null) {
    this.handleDPad(
        keyCodes = direction.keyCodes,
        enabled = enabled,
        interactionSource = interactionSource,
        onClick = onClick,
        onLongClick = onLongClick
    )
} else {
    this
}
