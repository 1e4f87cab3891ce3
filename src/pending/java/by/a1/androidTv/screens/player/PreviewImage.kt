/*
 * Shows a preview picture that, when an update interval is given, reloads the same URL under a
 * fresh memory-cache key each interval and crossfades the new frame over the old one. The Image
 * overload resolves a URL and interval and hands off to the URL overload. That overload keeps two
 * keys in state: currentKey drives the base layer, and newKey drives an overlay drawn only when it
 * differs from currentKey. A lifecycle-bound loop promotes newKey to currentKey and mints another
 * key, and painterWithKey builds the Coil request for each layer.
 */
package by.a1.androidTv.screens.player

import android.os.SystemClock
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import by.a1.androidTv.screens.base.Loading
import by.a1.androidTv.screens.vodDetails.base.BlurTransformation
import by.a1.common.R
import by.a1.common.composable.Dimens
import by.a1.common.content.images.Image
import by.a1.common.utils.runIf
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

/**
 * create image with animation update images (when not null interval)
 */

@Composable
fun PreviewImage(
    image: Image?,
    aspectRatio: Float = 16f / 9f,
    contentScale: ContentScale = ContentScale.Crop,
    @DrawableRes placeholderRes: Int = R.drawable.placeholder,
    modifier: Modifier = Modifier,
    showLoading: Boolean = false,
    shape: RoundedCornerShape? = null,
    blur: Boolean = false,
    size: Size = Size.ORIGINAL,
) {
    // The URL is picked for the requested aspect ratio; a null image gives a null URL and a null
    // interval, so only the placeholder shows and no timer runs.
    PreviewImage(
        imageUrl = image?.getPreviewImage(LocalContext.current, aspectRatio)?.imageUrl,
        updateInterval = image?.updateInterval,
        aspectRatio = aspectRatio,
        contentScale = contentScale,
        placeholderRes = placeholderRes,
        modifier = modifier,
        showLoading = showLoading,
        shape = shape,
        blur = blur,
        size = size,
    )
}

@Composable
fun PreviewImage(
    imageUrl: String?,
    updateInterval: Int? = null,
    aspectRatio: Float = 16f / 9f,
    contentScale: ContentScale = ContentScale.Crop,
    @DrawableRes placeholderRes: Int = R.drawable.placeholder,
    modifier: Modifier = Modifier,
    showLoading: Boolean = false,
    shape: RoundedCornerShape? = null,
    blur: Boolean = false,
    size: Size = Size.ORIGINAL,
) {

    // last key value
    var currentKey: String? by remember(imageUrl, updateInterval) {
        // Because remember is keyed on imageUrl and updateInterval, changing either discards both
        // keys and starts over from a fresh base key.
        mutableStateOf(
            previewKey(imageUrl, updateInterval)
        )
    }

    // new key for updated image to show
    var newKey: String? by remember(imageUrl, updateInterval) { mutableStateOf<String?>(null) }

    // The fixed width, aspect ratio and optional clip come first, and the caller's modifier is
    // chained after them.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .runIf(shape != null) {
                clip(shape!!)
            }
            .then(modifier),
    ) {
        val modifierBoxSize = Modifier.fillMaxSize()
        // A null URL draws the placeholder directly, and a failed load draws the same placeholder
        // through the error slot.
        if (imageUrl != null) {
            // paint current image Url
            SubcomposeAsyncImage(
                modifier = modifierBoxSize,
                model = painterWithKey(
                    imageUrl = imageUrl,
                    cacheKey = currentKey,
                    size = size,
                    blur = blur
                ),
                error = {
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        painter = painterResource(id = placeholderRes),
                        contentDescription = "error_placeholder",
                        contentScale = contentScale,
                    )
                },
                contentDescription = "image_${imageUrl}",
                contentScale = contentScale,
            )
        } else {
            // for empty url put placeholder
            Image(
                modifier = modifierBoxSize,
                painter = painterResource(id = placeholderRes),
                contentDescription = "image_placeholder",
                contentScale = contentScale,
            )
        }
        // if appear new image key then paint it
        if (newKey != null && newKey != currentKey) {
            // The overlay fades in over 700 ms while the base image stays visible underneath. With
            // a null URL, newKey only ever copies a null currentKey, so this layer is never drawn.
            SubcomposeAsyncImage(
                modifier = modifierBoxSize,
                model = painterWithKey(
                    imageUrl = imageUrl,
                    cacheKey = newKey,
                    size = size,
                    crossfadeMillis = 700,
                    blur = blur,
                ),
                error = {
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        painter = painterResource(id = placeholderRes),
                        contentDescription = "error_placeholder",
                        contentScale = contentScale,
                    )
                },
                contentDescription = null,
                contentScale = contentScale,
            )
        }
        // The loading indicator is drawn last, so it sits above both image layers.
        if (showLoading) {
            Loading()
        }
    }

    // animation timer
    if (updateInterval != null) {
        // The owner is read during composition, because the effect's coroutine cannot read
        // composition locals.
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(imageUrl, updateInterval) {
            // The loop is cancelled when the lifecycle drops below RESUMED and restarted on
            // resume, so no reloads happen while paused. The keys live in remembered state, so on
            // restart newKey is usually non-null and a new frame is requested at once.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // loop
                while (true) {
                    // Trace with interval 5: at t=0 newKey copies currentKey, so the keys are
                    // equal and the overlay stays hidden. At t=5000 ms the same key is promoted
                    // and a fresh one is minted, so the overlay appears. Each later pass moves the
                    // overlay's key to the base and mints another.
                    when (newKey) {
                        null -> {
                            newKey = currentKey
                        }

                        else -> {
                            currentKey = newKey
                            newKey = previewKey(imageUrl, updateInterval)
                        }
                    }
                    // delay between animation frames
                    delay(
                        TimeUnit.SECONDS.toMillis(
                            updateInterval.toLong(),
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Appends elapsedRealtime only when an interval is set, so URL "u" at 123456 ms becomes "u123456".
 * With no interval the key is the URL itself, and a null URL gives a null key.
 */
private fun previewKey(
    imageUrl: String?,
    updateInterval: Int?,
) = imageUrl?.plus(if (updateInterval != null) SystemClock.elapsedRealtime() else "")

@Composable
private fun painterWithKey(
    imageUrl: String?,
    cacheKey: String?,
    size: Size,
    crossfadeMillis: Int = 0,
    blur: Boolean = false,
): ImageRequest {

    val context = LocalContext.current
    // Both layers request the same URL and differ only in memoryCacheKey, so a fresh key misses
    // the memory cache and loads again. The "blur" suffix keeps blurred and unblurred bitmaps
    // under separate memory entries.
    val builder: ImageRequest.Builder = ImageRequest.Builder(context)
        .dispatcher(Dispatchers.IO)
        .transformationDispatcher(Dispatchers.IO)
        .diskCachePolicy(CachePolicy.ENABLED)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .networkCachePolicy(CachePolicy.ENABLED)
        .memoryCacheKey(if (blur) "${cacheKey}blur" else cacheKey)
        .data(imageUrl)
        .size(size)
        .crossfade(crossfadeMillis)
        .allowHardware(true)

    // Conversion to bitmap is allowed here because hardware bitmaps are enabled above and the blur
    // transformation runs on the decoded bitmap.
    if (blur) {
        builder.allowConversionToBitmap(true).transformations(
            listOf(BlurTransformation(20, 0.7f)),
        )
    }

    return builder.build()
}
