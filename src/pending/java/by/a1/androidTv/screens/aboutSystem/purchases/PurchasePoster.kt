/*
 * Shows a purchase's poster, loading it with Coil at original size and crop scaling when the
 * content has poster data. When the content has no poster data, it falls back to a bundled default
 * background drawable.
 */
package by.a1.androidTv.screens.aboutSystem.purchases

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import by.a1.androidTv.R
import by.a1.common.content.purchases.Purchase

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

@Composable
internal fun PurchasePoster(item: Purchase, context: Context) {
    val painter = item.content.poster?.let { posterData ->
        rememberAsyncImagePainter(
            model = ImageRequest.Builder(context)
                .data(posterData.getPreviewImage(context)?.imageUrl)
                .size(Size.ORIGINAL)
                .build(),
            contentScale = ContentScale.Crop
        )
    } ?: painterResource(id = R.drawable.default_background)

    // A null contentDescription marks the poster as decorative, so accessibility services do not
    // read it out.
    Image(
        painter = painter,
        contentDescription = null
    )
}
