package by.a1.androidTv.newscreens.helper.image

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import by.a1.common.helpers.ImageHelper
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest

/**
 * Composable аналог rememberAsyncImagePainter, который принимает @DrawableRes
 * и использует Coil в режиме ленивого скачивания и кэширования.
 *
 * Использует ImageLoader из LocalImageLoader для кэширования.
 *
 * @param resId drawable resource ID (@DrawableRes)
 * @param type тип ресурса, определяет стратегию загрузки
 * @return Painter для отображения изображения
 */
@Composable
fun rememberSafePainterResource(
    @DrawableRes id: Int,
    type: ResourcePainterType,
    width: Dp,
    height: Dp,
): Painter {
    // Drops the loading flag, so callers cannot tell when the image arrives.
    return safePainterResourceWithLoading(id, type, width, height).painter
}

/**
 * Composable аналог rememberAsyncImagePainter, который принимает @DrawableRes
 * и использует Coil в режиме ленивого скачивания и кэширования.
 *
 * Использует ImageLoader из LocalImageLoader для кэширования.
 *
 * @param resId drawable resource ID (@DrawableRes)
 * @param type тип ресурса, определяет стратегию загрузки
 * @return SafePainterResource с Painter и признаком загрузки
 */
@Composable
fun safePainterResourceWithLoading(
    @DrawableRes resId: Int,
    type: ResourcePainterType,
    width: Dp,
    height: Dp,
): SafePainterResource {
    // ICON drawables skip Coil and load directly, so isLoading is always false for them.
    if (type == ResourcePainterType.ICON) {
        val loading = false
        return SafePainterResource(
            painterResource(resId),
            isLoading = loading
        )
    }

    val context = LocalContext.current
    val imageLoader = LocalImageLoader.current
    val density = LocalDensity.current

    // Sizes are rounded to whole pixels: 48 dp at density 2.0 gives 96 px.
    val widthPx = with(density) { width.roundToPx() }
    val heightPx = with(density) { height.roundToPx() }

    // The key includes the pixel size, so the same drawable at 96×96 and 48×48 gets separate cache
    // entries.
    val keyCache = remember(resId, widthPx, heightPx) {
        "resource:$resId:$widthPx:$heightPx"
    }

    // The request is rebuilt only when the context, the resource or the pixel size changes.
    val imageRequest: ImageRequest =
        remember(context, resId, widthPx, heightPx, keyCache) {
            ImageHelper.buildImageRequest(context, resId, widthPx, heightPx, keyCache)
        }

    val painter = rememberAsyncImagePainter(
        model = imageRequest,
        imageLoader = imageLoader
    )
    // Collecting the painter state recomposes the caller whenever the load state changes.
    val loadingState = painter.state.collectAsState()
    // Empty, Success and Error states all count as not loading.
    val isLoading = loadingState.value is AsyncImagePainter.State.Loading

    return SafePainterResource(
        painter,
        isLoading
    )
}
