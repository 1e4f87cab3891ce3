/*
 * These are small Compose and Android helpers: constraint fallbacks for unbounded layouts, Coil
 * image preloading, remote-key mapping, a row title lookup and colon formatting. In the key path,
 * Modifier.onKeyEvent reads the native Android event and picks a callback by key code. runOnDown
 * then runs that callback only on key-down, and its Boolean result tells Compose whether the event
 * was consumed.
 */
package by.a1.common.composable

import android.content.Context
import android.view.KeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.Constraints
import by.a1.common.content.base.ContentRow
import by.a1.common.content.blocks.BlockItem
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Size

/**
 * Compose marks an unbounded side with Int.MAX_VALUE, for example inside a horizontal scroll, and
 * in that case defaultWidth is returned instead.
 */
fun Constraints.maxWidthOr(defaultWidth: Int) = maxWidth.takeIf { it != Int.MAX_VALUE } ?: defaultWidth

fun Constraints.maxHeightOr(defaultHeight: Int) = maxHeight.takeIf { it != Int.MAX_VALUE } ?: defaultHeight

fun preloadImage(
    imageUrl: String?,
    context: Context
): Disposable? {
    // A null URL starts no request and returns null.
    val url = imageUrl ?: return null

    val request = ImageRequest.Builder(context)
        .data(url)
        .size(Size.ORIGINAL)
        .build()

    // The request runs asynchronously, and the returned Disposable lets the caller cancel it.
    return Coil.imageLoader(context).enqueue(request)
}

fun Modifier.onKeyEvent(
    up: (() -> Boolean)? = null,
    down: (() -> Boolean)? = null,
    left: (() -> Boolean)? = null,
    right: (() -> Boolean)? = null,
    enter: (() -> Boolean)? = null,
    back: (() -> Boolean)? = null,
): Modifier = onKeyEvent {
    val keyEvent = it.nativeKeyEvent

    when (keyEvent.keyCode) {
        KeyEvent.KEYCODE_DPAD_UP -> keyEvent.runOnDown(up)
        KeyEvent.KEYCODE_DPAD_DOWN -> keyEvent.runOnDown(down)
        // The D-pad center key and the Enter key both trigger the same enter callback.
        KeyEvent.KEYCODE_DPAD_CENTER -> keyEvent.runOnDown(enter)
        KeyEvent.KEYCODE_ENTER -> keyEvent.runOnDown(enter)
        KeyEvent.KEYCODE_DPAD_LEFT -> keyEvent.runOnDown(left)
        KeyEvent.KEYCODE_DPAD_RIGHT -> keyEvent.runOnDown(right)
        KeyEvent.KEYCODE_BACK -> keyEvent.runOnDown(back)
        else -> false
    }
}

fun KeyEvent.runOnDown(
    action: (() -> Boolean)? = null,
): Boolean = if (this.action == KeyEvent.ACTION_DOWN) {
    // A missing callback returns false, so the event is not consumed and other handlers still see
    // it.
    action?.invoke() ?: false
} else {
    // Key-up and other actions always return false, even when the matching key-down was consumed.
    false
}

/**
 * Rows that are not a BlockItem yield null.
 */
val ContentRow.title get() = (this as? BlockItem)?.name

/**
 * For example, "Price" becomes "Price: ", with the colon followed by a trailing space.
 */
fun String.appendColonToString(): String = "$this: "

/**
 * The JvmName is needed because the extension above also compiles to a static method taking one
 * String, and without it the two JVM signatures would clash.
 */
@JvmName("appendColonToText")
fun appendColonToString(text: String): String = text.appendColonToString()

/**
 * The Back key runs [onBack] on key-down, as [Modifier.onKeyEvent]'s back.
 */
fun onKeyEvent(modifier: Modifier, onBack: (() -> Boolean)? = null): Modifier = modifier.onKeyEvent(back = onBack)
