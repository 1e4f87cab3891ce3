/*
 * Success slot for Coil's SubcomposeAsyncImage: it reports the load once through an optional
 * callback, then draws the loaded image.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope

internal class ContentImageSuccessContent(
    private val onImageSuccess: (() -> Unit)?,
)
{
    @Composable
    fun successContent(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Success) {
        LaunchedEffect(Unit) {
            onImageSuccess?.invoke()
        }
        // Draws the painter Coil has already loaded; leaving this out makes the success slot
        // empty.
        scope.SubcomposeAsyncImageContent()
    }
}
