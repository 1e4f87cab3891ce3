/*
 * Shows an optional image in a full-width box of fixed aspect ratio, loading it asynchronously
 * with Coil. BoxWithConstraints supplies the box's pixel bounds, which go to the image's URL
 * builder, and the resulting painter fills the box; with no image, only the placeholder drawable
 * is drawn.
 */
package by.a1.common.ui.content

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import by.a1.common.R
import by.a1.common.content.images.Image
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

@Composable
fun DisplayImage(
    image: Image?,
    aspectRatio: Float = 16 / 9f,
    contentScale: ContentScale = ContentScale.Crop,
    @DrawableRes placeholderRes: Int = R.drawable.empty_vector_drawable,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
) {
    // The width comes from fillMaxWidth and the height from aspectRatio, so with the default 16/9
    // a 320 px wide box has maxHeight 180 px, the pair passed to getImageUrl.
    BoxWithConstraints(modifier = modifier
        .fillMaxWidth()
        .aspectRatio(aspectRatio)) {

        // Image URL is requested for the box's maximum size in pixels
        val painter = image?.let {
            // Size.ORIGINAL makes Coil load the image at its own resolution rather than the view's
            // size; the same contentScale is given to the painter and to Image.
            rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(image.getImageUrl(constraints.maxWidth, constraints.maxHeight))
                    .size(Size.ORIGINAL)
                    .build(),
                placeholder = painterResource(placeholderRes),
                contentScale = contentScale
            )
        } ?: painterResource(placeholderRes)
        // A null contentDescription marks the image as decorative for accessibility services.
        Image(
            modifier = Modifier
                .fillMaxSize()
                .then(imageModifier),
            painter = painter,
            contentScale = contentScale,
            contentDescription = null
        )
    }
}
