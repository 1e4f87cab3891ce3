/*
 * Fetches a preview image with Coil at its original size and reports through previewLoaded whether
 * a drawable came back.
 */
package by.a1.androidTv.screens.player

import android.content.Context

import androidx.compose.runtime.MutableState

import by.a1.common.content.images.Image

import coil.ImageLoaders
import coil.request.ImageRequest
import coil.size.Size

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPreview(previewLoaded: MutableState<Boolean>, preview: Image?, context: Context) {
    // The flag is reset first, so it stays false when there is no URL, no drawable is returned, or
    // loading throws.
    previewLoaded.value = false
    val imageUrl =
        preview?.getPreviewImage(context, 1.7777778f)?.imageUrl ?: return
    try {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .size(Size.ORIGINAL)
            .memoryCacheKey(imageUrl)
            .allowHardware(true)
            .build()

        val imageLoader = ImageLoaders.create(context)
        // The request runs on the IO dispatcher, and the flag is then set back in the caller's
        // context.
        val result = withContext(Dispatchers.IO) { imageLoader.execute(request) }
        if (result.drawable != null) {
            previewLoaded.value = true
        }
    } catch (ignore: Throwable) {
        /* NOOP */
    }
}
