/*
 * Error slot for Coil's SubcomposeAsyncImage: it reports the failure once through an optional
 * callback and shows the placeholder drawable, fitted to the given width and height.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.layout.ContentScale
import by.a1.common.R
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

internal class ContentImageErrorContent(
    private val onImageError: (() -> Unit)?,
    private val width: Int,
    private val height: Int,
    )
{
    @Composable
    fun errorContent(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
        // The Unit key runs this once each time the slot enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            onImageError?.invoke()
        }

        ContentImageResource(
            contentScaleType = ContentScale.Fit,
            drawableRes = R.drawable.placeholder,
            contentDescription = null,
            width = width,
            height = height
        )
    }
}
