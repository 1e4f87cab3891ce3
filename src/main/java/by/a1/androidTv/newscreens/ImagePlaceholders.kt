package by.a1.androidTv.newscreens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.common.helpers.ImageHelper
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowP0
import coil3.SingletonImageLoader
import coil3.compose.SubcomposeAsyncImage

/** Fills its place with the placeholder colour while an image loads. */
@Composable
fun LoadingImagePlaceholder(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize().background(paletteLowP0))
}

/** The placeholder picture shown where no image is loaded. */
@Composable
fun ImagePlaceholder(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(by.a1.common.R.drawable.image_placeholder),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}

/**
 * Loads [loadImageUrl] at [width] x [height] through the app's image loader, with the loading
 * placeholder meanwhile; when the image fails, the placeholder picture shows [title].
 */
@Composable
fun LoadableImage(
    modifier: Modifier = Modifier,
    loadImageUrl: String,
    width: Int,
    height: Int,
    contentDescription: String?,
    title: String,
) {
    val context = LocalContext.current
    val request = remember(loadImageUrl) {
        ImageHelper.buildUrlImageRequest(context, loadImageUrl, width, height, cacheKeyId = loadImageUrl)
    }
    SubcomposeAsyncImage(
        model = request,
        contentDescription = contentDescription,
        imageLoader = SingletonImageLoader.get(context),
        modifier = modifier,
        contentScale = ContentScale.Crop,
        loading = { LoadingImagePlaceholder() },
        error = {
            Box(contentAlignment = Alignment.Center) {
                ImagePlaceholder(Modifier.fillMaxSize())
                Text(text = title, style = MaterialTheme.typography.bodyMedium.copy(color = paletteLowN))
            }
        },
    )
}
