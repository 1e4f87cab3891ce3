/*
 * Turns ENTER and D-pad center key-downs into a click with a ripple. The element's measured size
 * is kept in remembered state, and the key handler reads it to place the press at the center. The
 * same interaction source drives the LocalIndication ripple, and a delayed release ends it.
 */
package by.a1.androidTv.screens.base

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Invokes [onClick] on ENTER/DPAD_CENTER key-down and shows a press ripple from the center of the element.
 */
fun Modifier.onEnterKeyWithRipple(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    val size = remember { mutableStateOf(IntSize.Zero) }
    val updateSize = remember {
        { newSize: IntSize ->
            size.value = newSize
        }
    }
    val sizeModifier = onSizeChanged(updateSize)
    // This is rebuilt only when onClick or the scope changes. Size and the interaction source are
    // read through remembered holders, so current values are still seen.
    val onKey = remember(onClick, coroutineScope) {
        { event: KeyEvent ->
            val keyEvent = event.nativeKeyEvent
            // There is no repeat-count check, so each auto-repeated key-down while the key is held
            // fires onClick and a new press.
            val key = event.key == Key.Enter || keyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER || keyEvent.keyCode == AndroidKeyEvent.KEYCODE_ENTER
            val keyDown = keyEvent.action == AndroidKeyEvent.ACTION_DOWN
            if (key && keyDown) {
                // For a 200x100 element the press starts at (100, 50).
                val center = Offset(size.value.width / 2f, size.value.height / 2f)
                val press = PressInteraction.Press(center)
                interactionSource.tryEmit(press)
                onClick.invoke()
                // release the press shortly afterwards so the ripple finishes
                coroutineScope.launch {
                    delay(100)
                    interactionSource.tryEmit(PressInteraction.Release(press))
                }
                // Consuming the key-down in the preview pass keeps it from children; key-ups and
                // other keys pass through.
                true
            } else {
                false
            }
        }
    }
    sizeModifier.onPreviewKeyEvent(onKey).indication(interactionSource, LocalIndication.current)
}
