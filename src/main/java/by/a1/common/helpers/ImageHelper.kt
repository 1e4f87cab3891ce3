/*
 * Builds Coil image requests, one from a drawable resource id and one from a URL, with the same
 * settings apart from the data source. Both change a single ImageRequest.Builder step by step.
 * They set the cache policy and keys, then optional transformations and an optional fixed size,
 * then crossfade, fill scaling and the hardware-bitmap setting, and build the request at the end.
 */
package by.a1.common.helpers

import android.content.Context
import androidx.annotation.DrawableRes
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade
import coil3.request.transformations
import coil3.size.Scale
import coil3.transform.Transformation

object ImageHelper {

    fun buildImageRequest(
        context: Context,
        @DrawableRes resId: Int,
        width: Int,
        height: Int,
        cacheKeyId: String,
        transformations: List<Transformation> = emptyList(),
        disableCache: Boolean = false,
    ): ImageRequest {

        // Coil's builder methods change this builder in place, so the chained calls below take
        // effect without reassigning it.
        val imageRequest: ImageRequest.Builder = ImageRequest.Builder(context)

        imageRequest.data(resId)

        // Disabling turns off memory, disk and network caching together. Cache keys are set only
        // when caching is on, so both caches then store this image under cacheKeyId.
        if (disableCache) {
            imageRequest.memoryCachePolicy(CachePolicy.DISABLED).diskCachePolicy(CachePolicy.DISABLED)
                .networkCachePolicy(CachePolicy.DISABLED)
        } else {
            imageRequest
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .networkCachePolicy(CachePolicy.ENABLED)
                .memoryCacheKey(cacheKeyId)
                .diskCacheKey(cacheKeyId)
        }


        if (transformations.isNotEmpty()) {
            imageRequest.transformations(transformations)
        }

        // A fixed size is applied only when both dimensions are non-zero; for example, width 300
        // with height 0 leaves sizing to Coil.
        if (width != 0 && height != 0) {
            imageRequest.size(width, height)
        }

        imageRequest.apply {
            crossfade(true)
            scale(Scale.FILL)
            // Hardware bitmaps are allowed only when no transformation is requested.
            allowHardware(transformations.isEmpty())
        }

        return imageRequest.build()
    }

    fun buildUrlImageRequest(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        cacheKeyId: String,
        transformations: List<Transformation> = emptyList(),
        disableCache: Boolean = false,
    ): ImageRequest {

        val imageRequest: ImageRequest.Builder = ImageRequest.Builder(context)

        // Everything after the data source matches buildImageRequest, so a change to one builder
        // usually needs the same change here.
        imageRequest.data(url)

        if (disableCache) {
            imageRequest.memoryCachePolicy(CachePolicy.DISABLED).diskCachePolicy(CachePolicy.DISABLED)
                .networkCachePolicy(CachePolicy.DISABLED)
        } else {
            imageRequest
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .networkCachePolicy(CachePolicy.ENABLED)
                .memoryCacheKey(cacheKeyId)
                .diskCacheKey(cacheKeyId)
        }


        if (transformations.isNotEmpty()) {
            imageRequest.transformations(transformations)
        }

        if (width != 0 && height != 0) {
            imageRequest.size(width, height)
        }

        imageRequest.apply {
            crossfade(true)
            scale(Scale.FILL)
            allowHardware(transformations.isEmpty())
        }

        return imageRequest.build()
    }
}
