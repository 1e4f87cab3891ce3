package by.a1.androidTv.newscreens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import by.a1.common.helpers.ImageHelper
import by.a1.uikit.helper.NewDimens
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import coil3.transform.Transformation

/**
 * Shared 300 ms linear tween for Float card animations, so every card animates with the same
 * timing.
 */
val cardAnimationSpec = tween<Float>(300, easing = LinearEasing)
val cardDefaultSpacing = NewDimens.dp24

// Loads an image through Coil; the request is rebuilt only when the url or cache key changes.
@Composable
fun ContentImage(
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    url: String,
    width: Int = 0,
    height: Int = 0,
    cacheKeyId: String,
    contentDescription: String?,
    loading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {},
    alignment: Alignment = Alignment.Center,
    onLoading: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null,
    error: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        {
            LaunchedEffect(Unit) {
                // The callback runs once each time the error state is entered.
                onLoading?.invoke()
            }
            contentPlaceholder(
                drawableRes = by.a1.common.R.drawable.image_placeholder,
                width = width,
                height = height,
            )
        },
    transformations: List<Transformation> = emptyList(),
    colorFilter: ColorFilter? = null,
    alpha: Float = 1.0f,
) {
    val context = LocalContext.current
    // The app-wide singleton loader is used, so all images share one memory and disk cache.
    val imageLoader = SingletonImageLoader.get(context)
    // Width, height and transformations are not keys, so changing only them keeps the request
    // built on first composition.
    val request = remember(cacheKeyId, url) {
        ImageHelper.buildUrlImageRequest(
            context = context,
            url = url,
            width = width,
            height = height,
            cacheKeyId = cacheKeyId,
            transformations = transformations
        )
    }
    SubcomposeAsyncImage(
        model = request,
        contentDescription = contentDescription,
        contentScale = scale,
        imageLoader = imageLoader,
        modifier = modifier,
        loading = loading,
        success = {
            LaunchedEffect(Unit) {
                // The callback runs once each time the success slot enters composition, not on
                // every recomposition; a reload that reaches success again calls it again.
                onSuccess?.invoke()
            }
            SubcomposeAsyncImageContent()
        },
        error = error,
        alpha = alpha,
        colorFilter = colorFilter,
        alignment = alignment,
    )
}
