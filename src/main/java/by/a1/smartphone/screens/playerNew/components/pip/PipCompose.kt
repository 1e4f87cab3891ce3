/*
 * Connects a Compose player screen to its hosting activity's picture-in-picture mode. One
 * composable reports whether the activity is in PiP, kept current by a mode-change listener.
 * Another registers a user-leave-hint callback that enters PiP using a source-rect hint and an
 * aspect ratio derived from that hint. Both find the activity by unwrapping the composition's
 * Context and remove their listeners when the effect is disposed.
 */
package by.a1.smartphone.screens.playerNew.components.pip

import android.app.PictureInPictureParams
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Build
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer

/**
 * Follows baseContext through the ContextWrapper chain until a ComponentActivity appears, and
 * throws IllegalStateException if none is found, so callers must be composed inside an activity.
 */
internal fun Context.findActivity(): ComponentActivity {
    var context: Context = this
    while (context is ContextWrapper) {
        if (context is ComponentActivity) return context
        context = context.baseContext
    }
    error("PiP requires an Activity context")
}

/**
 * A null or zero-sized rect yields null, so no aspect ratio is set; for example, a 1920x1080 rect
 * gives Rational(1920, 1080).
 */
private fun toPipAspectRatio(rect: Rect?): Rational? {
    if (rect == null) return null
    val w = rect.width()
    val h = rect.height()
    return if (w > 0 && h > 0) Rational(w, h) else null
}

@Composable
internal fun rememberIsInPipMode(): Boolean {
    // Below API 26 this always returns false and registers no listener.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
    val activity = LocalContext.current.findActivity()
    // Starts from the activity's current mode, so the first composition is correct before any
    // change event arrives.
    var isInPip by remember { mutableStateOf(activity.isInPictureInPictureMode) }

    DisposableEffect(activity) {
        val listener = Consumer<PictureInPictureModeChangedInfo> { info ->
            isInPip = info.isInPictureInPictureMode
        }
        activity.addOnPictureInPictureModeChangedListener(listener)
        onDispose { activity.removeOnPictureInPictureModeChangedListener(listener) }
    }
    return isInPip
}

@Composable
internal fun PipAutoController(enabled: Boolean, sourceRectHint: Rect?) {
    val activity = LocalContext.current.findActivity()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Keyed on enabled and sourceRectHint, so the runnable captures their current values and
        // is re-registered whenever either changes.
        DisposableEffect(activity, enabled, sourceRectHint) {
            val runnable = Runnable {
                // Checked when the callback runs, so while disabled the listener stays registered
                // but does nothing.
                if (!enabled) return@Runnable
                val builder = PictureInPictureParams.Builder()
                    .setAutoEnterEnabled(false)
                    .setSeamlessResizeEnabled(true)
                    .setSourceRectHint(sourceRectHint)
                toPipAspectRatio(sourceRectHint)?.let { builder.setAspectRatio(it) }
                activity.enterPictureInPictureMode(builder.build())
            }
            activity.addOnUserLeaveHintListener(runnable)
            onDispose { activity.removeOnUserLeaveHintListener(runnable) }
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // On API 26 to 30 the flow is the same, without the builder options that need API 31.
        DisposableEffect(activity, enabled, sourceRectHint) {
            val runnable = Runnable {
                if (!enabled) return@Runnable
                val builder = PictureInPictureParams.Builder()
                    .setSourceRectHint(sourceRectHint)
                toPipAspectRatio(sourceRectHint)?.let { builder.setAspectRatio(it) }
                activity.enterPictureInPictureMode(builder.build())
            }
            activity.addOnUserLeaveHintListener(runnable)
            onDispose { activity.removeOnUserLeaveHintListener(runnable) }
        }
    }
}
