/*
 * Loads a drawable resource through the last started activity, works out its width-to-height
 * ratio, and pairs that ratio with a Coil painter for the same drawable.
 */
package by.a1.common.utils

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.content.res.ResourcesCompat
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.talnemex.utils.lifecycle.LastStartedActivityLink

@Composable
fun EvaluateAspectRatio(@DrawableRes resId: Int): Pair<Float, AsyncImagePainter> {
    // remember has no key, so a resId that changes later keeps the first drawable. A missing
    // activity gives null.
    val dw = remember {
        LastStartedActivityLink.getActivity()?.let { activity ->
            ResourcesCompat.getDrawable(
                activity.resources,
                resId,
                LastStartedActivityLink.getActivity()?.theme
            )
        }
    }?.takeIf {
        // Drawables with no intrinsic size are dropped, so the ratio never divides by zero.
        it.intrinsicWidth > 0 && it.intrinsicHeight > 0
    }
    val aspectRatio = remember {
        dw?.let {
            // For example, 200x100 gives 2.0. With no usable drawable, the ratio falls back to
            // Float.MAX_VALUE.
            it.intrinsicWidth.toFloat() / dw.intrinsicHeight
        } ?: Float.MAX_VALUE
    }

    // The painter gets the Drawable object, which may be null, as its model.
    return aspectRatio to rememberAsyncImagePainter(dw)
}
