package by.a1.androidTv.newscreens

import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import by.a1.common.R
import by.a1.common.helpers.ImageHelper
import by.a1.uikit.helper.NewDimens
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import coil3.transform.Transformation

internal val cardAnimationSpec: TweenSpec<Float> = tween(durationMillis = 300, easing = LinearEasing)
val cardDefaultSpacing: Dp = NewDimens.dp24Alias.dp

@Composable
internal fun ContentImage(
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    width: Int,
    height: Int,
    cacheSize: Int,
    cacheKeyId: String,
    contentDescription: String?,
    loading: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit)? = {},
    alignment: Alignment = Alignment.Center,
    onErrorEffect: (() -> Unit)? = null,
    onSuccessEffect: (() -> Unit)? = null,
    error: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit)? = {
        LaunchedEffect(Unit) {
            // Only this default error slot calls onErrorEffect, so a caller that passes its own
            // error content must call it there. Keyed on Unit, it runs once each time this slot
            // enters composition.
            onErrorEffect?.invoke()
        }
        placeholderImage(
            drawable = R.drawable.image_error_placeholder,
            height = height,
            cacheSize = cacheSize
        )
    },
    transformations: List<Transformation> = emptyList(),
    colorFilter: ColorFilter? = null,
    alpha: Float = 1f
) {
    val context = LocalContext.current
    // The request is rebuilt only when cacheKeyId or width changes; a new height, cacheSize or
    // transformations list alone keeps the earlier request.
    val imageRequest = remember(cacheKeyId, width) {
        ImageHelper.buildImageRequest(
            context = context,
            width = width,
            height = height,
            cacheSize = cacheSize,
            cacheKeyId = cacheKeyId,
            transformations = transformations
        )
    }
    SubcomposeAsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        modifier = modifier,
        loading = loading,
        success = {
            LaunchedEffect(Unit) {
                // Keyed on Unit, this fires once each time the success slot enters composition,
                // not on every recomposition.
                onSuccessEffect?.invoke()
            }
            SubcomposeAsyncImageContent()
        },
        error = error,
        alignment = alignment,
        contentScale = scale,
        alpha = alpha,
        colorFilter = colorFilter
    )
}
