/*
 * Shows a preview picture at a fixed aspect ratio, loading it from a URL through Coil and, when a
 * refresh interval is given, reloading it on a timer. The image-based overload resolves a URL and
 * interval, then hands them to the URL overload. That overload draws a base image keyed by
 * currentKey and, when nextKey differs, a second crossfading image on top. A lifecycle-bound
 * effect advances the two keys every interval while resumed, and each key carries a timestamp with
 * disk caching off, so each new key forces a fresh load. A shared flag shows a spinner from the
 * painter callbacks.
 */
package by.a1.common.composable

import android.os.SystemClock
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.R
import by.a1.common.content.images.Image
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

/**
 * Resolves the preview for this ratio from the current context and forwards it; a null image gives
 * a null URL and no interval, so the default background is shown.
 */
@Composable
fun PreviewImage(
    image: Image?,
    ratio: Float = 16f / 9,
    scale: ContentScale = ContentScale.Crop,
    placeholder: Int = R.drawable.placeholder,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
) {
    val previewImage = image?.getPreviewImage(LocalContext.current, ratio)
    PreviewImage(
        imageUrl = previewImage?.imageUrl,
        updateInterval = image?.updateInterval,
        ratio = ratio,
        scale = scale,
        placeholder = placeholder,
        modifier = modifier,
        loading = loading,
    )
}

@Composable
fun PreviewImage(
    imageUrl: String?,
    updateInterval: Int? = null,
    ratio: Float = 16f / 9,
    scale: ContentScale = ContentScale.Crop,
    placeholder: Int = R.drawable.placeholder,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    background: Boolean = false,
) {
    val placeHolderPainter: Painter = painterResource(placeholder)
    // Both keys reset whenever the URL or interval changes; a null URL leaves currentKey null.
    val currentKey = remember(imageUrl, updateInterval) { mutableStateOf(imageUrl?.let { previewKey(imageUrl, updateInterval) }) }
    // Stays null until the effect's first tick, so at first only the base image is drawn.
    val nextKey = remember(imageUrl, updateInterval) { mutableStateOf<String?>(null) }
    // Not keyed, so it keeps its value across URL changes; only the painter callbacks change it
    // after the first composition.
    val loadingVisibility = remember { mutableStateOf(loading) }
    val backgroundColor = if (background) R.drawable.default_background else 0
    // Full width and the ratio are applied before the caller's modifier.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(ratio).then(modifier)
    ) {
        // With a null URL both keys stay null, so the overlay below is never drawn either.
        val painter: Painter = when {
            imageUrl != null -> {
                imagePainter(
                    imageUrl = imageUrl,
                    background = backgroundColor,
                    placeHolder = placeHolderPainter,
                    loading = loading,
                    scale = scale,
                    loadingVisibility = loadingVisibility,
                    key = currentKey.value
                )
            }

            else -> painterResource(R.drawable.default_background)
        }
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = scale,
        )
        val nextKeyValue = nextKey.value
        // The overlay loads the same URL under the newer key with a 700 ms crossfade, so the fresh
        // picture fades in over the one still shown beneath it.
        if (nextKeyValue != null && nextKeyValue != currentKey.value) {
            Image(
                painter = imagePainter(
                    imageUrl = imageUrl,
                    background = backgroundColor,
                    placeHolder = placeHolderPainter,
                    loading = loading,
                    scale = scale,
                    loadingVisibility = loadingVisibility,
                    key = nextKeyValue,
                    crossfadeDurationMs = 700
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = scale,
            )
        }
        if (loadingVisibility.value) {
            Loading()
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // While resumed, periodically rotates the cache keys so the preview gets reloaded.
    val effect = remember<suspend CoroutineScope.() -> Unit>(lifecycleOwner, updateInterval, imageUrl) {
        {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Without an interval the block ends at once and the keys never change, so the
                // image loads a single time.
                if (updateInterval == null) return@repeatOnLifecycle
                while (true) {
                    with(nextKey) {
                        // Trace with interval 10: the first tick copies currentKey into nextKey,
                        // so no overlay shows; at 10 s currentKey keeps that value and nextKey
                        // becomes URL plus timestamp, starting the overlay load; at 20 s the
                        // overlay's key becomes the base key and a newer one is made.
                        if (value == null) {
                            value = currentKey.value
                        } else {
                            currentKey.value = value
                            value = imageUrl?.let { previewKey(it, updateInterval) }
                        }
                    }
                    // The interval is in seconds, so 5 waits 5000 ms; leaving RESUMED cancels this
                    // wait, and on resume nextKey is already set, so a rotation happens at once.
                    delay(TimeUnit.SECONDS.toMillis(updateInterval.toLong()))
                }
            }
        }
    }
    // With Unit as the other key, the effect restarts only when the remembered lambda changes,
    // that is, on a new lifecycle owner, interval or URL.
    LaunchedEffect(Unit, effect)
}

/**
 * Appending the uptime makes each refreshing key unique, e.g. URL "u" at 120000 ms gives
 * "u120000"; without an interval the key is just the URL.
 */
private fun previewKey(imageUrl: String, updateInterval: Int?): String {
    return imageUrl + if (updateInterval != null) {
        SystemClock.elapsedRealtime()
    } else {
        ""
    }
}

/**
 * Disk caching is off and the memory cache entry is stored under the given key, so different keys
 * for one URL load separately; failures show the placeholder painter.
 */
@Composable
private fun imagePainter(
    imageUrl: String?,
    background: Int,
    placeHolder: Painter,
    loading: Boolean,
    scale: ContentScale,
    loadingVisibility: MutableState<Boolean>,
    key: String?,
    crossfadeDurationMs: Int = 0,
): Painter {
    val context = LocalContext.current
    return rememberAsyncImagePainter(
        model = ImageRequest.Builder(context)
            .diskCachePolicy(CachePolicy.DISABLED)
            .memoryCacheKey(key)
            .data(data = imageUrl)
            .size(Size.ORIGINAL)
            .placeholder(background)
            .crossfade(crossfadeDurationMs)
            .build(),
        error = placeHolder,
        onLoading = remember(loading) {
            {
                // The callbacks touch the spinner only when loading is enabled; remembering them
                // on loading keeps the same lambdas across recompositions.
                if (loading) {
                    loadingVisibility.value = true
                }
            }
        },
        onSuccess = remember(loading) {
            {
                if (loading) {
                    loadingVisibility.value = false
                }
            }
        },
        onError = remember(loading) {
            {
                if (loading) {
                    loadingVisibility.value = false
                }
            }
        },
        contentScale = scale
    )
}
