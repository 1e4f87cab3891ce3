/*
 * Key helpers for remote input. One turns top-row or numpad digit key codes into 0 to 9, so
 * KEYCODE_NUMPAD_7 gives 7, and returns null for anything else. The other tests a Compose key
 * against a fixed set of direction, confirm, back, paging, channel and menu keys.
 */
package by.a1.uikit.helper

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key

fun KeyEvent.digitFromKeyEvent(): Int? = when (this.keyCode) {
    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> keyCode - KeyEvent.KEYCODE_0
    in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> keyCode - KeyEvent.KEYCODE_NUMPAD_0
    else -> null
}

fun Key.isNavigationKey() = this in setOf(
    Key.DirectionUp,
    Key.DirectionDown,
    Key.DirectionLeft,
    Key.DirectionRight,
    Key.DirectionCenter,
    Key.Enter,
    Key.NumPadEnter,
    Key.Back,
    Key.Escape,
    Key.PageUp,
    Key.PageDown,
    Key.MoveHome,
    Key.MoveEnd,
    Key.ChannelUp,
    Key.ChannelDown,
    Key.Tab,
    Key.Menu,
    Key.ButtonSelect,
    Key.Search,
    Key.Guide,
)
