/*
 * Shows a full-width preview image at a given aspect ratio, with an optional overlay drawn on top,
 * and falls back to a placeholder drawable until a bitmap is decoded. Glide fetches the image on
 * the IO dispatcher and writes it into remembered Compose state. Loading runs only while the
 * lifecycle, tracked through observeAsState, last reported ON_RESUME. Previews with an update
 * interval are refetched on a timer with caching turned off. The file also holds a dimming
 * overlay, an age tag and two composition locals for bar heights that callers must provide, since
 * their defaults throw.
 */
package com.talnemex.common.ui.content

import android.graphics.drawable.BitmapDrawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talnemex.common.R
import com.talnemex.common.composable.modifiers.noRippleClickable
import com.talnemex.common.content.images.Image as ContentImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Will load preview image (from [preview] with [aspectRatio]) and render it in [contentScale].
 * By default, the preview have 16:9 dimension.
 * Preview will be loaded only when [isPreviewEnabled] is true and the lifecycle is resumed;
 * it is reloaded periodically when the preview has an update interval.
 *
 * If [hidePreviewIfNull] is true, preview won't be visible while [preview] is null
 */
@Composable
fun PreviewWithOverlay(
    preview: ContentImage?,
    modifier: Modifier = Modifier,
    hidePreviewIfNull: Boolean = false,
    isPreviewEnabled: Boolean = true,
    aspectRatio: Float = 16f / 9,
    contentScale: ContentScale = ContentScale.Crop,
    @DrawableRes placeholderRes: Int = R.drawable.placeholder,
    overlay: (@Composable BoxWithConstraintsScope.() -> Unit)? = null
) {
    val context = LocalContext.current

    // Stays null until a decode succeeds, and a failed decode writes null back, so the placeholder
    // shows in both cases.
    var bitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    val updateInterval = preview?.updateInterval

    val lifecycle = LocalLifecycleOwner.current.lifecycle.observeAsState()
    // The observed state starts at ON_ANY, so nothing loads before an ON_RESUME event. Any later
    // event, such as ON_PAUSE, drops the effect below from composition and cancels its loop.
    val isVisible = lifecycle.value == Lifecycle.Event.ON_RESUME
    // A static preview is fetched once, and the branch then leaves composition. A preview with an
    // interval keeps the effect alive for as long as the other conditions hold.
    if (preview != null &&
        isPreviewEnabled &&
        isVisible &&
        (bitmap == null || updateInterval != null)
    ) {
        // Keyed on Unit, so a change of preview or aspect ratio does not restart the effect while
        // this branch stays in composition. It restarts only when the branch leaves and re-enters,
        // for example after pause and resume.
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) {
                val request = Glide.with(context)
                    .asDrawable()
                    .apply(
                        RequestOptions().also {
                            // Refreshing previews bypass the memory and disk caches so that each
                            // decode of the same URL fetches a new image.
                            if (updateInterval != null) {
                                it.skipMemoryCache(true)
                                it.diskCacheStrategy(DiskCacheStrategy.NONE)
                            }
                        }
                    )
                    .load(preview.getPreviewImage(context, aspectRatio)?.imageUrl)
                bitmap = request.decodeBitmap()

                if (updateInterval != null) {
                    while (true) {
                        // The interval is in seconds, so a value of 30 waits 30000 ms between
                        // fetches. The delay is also where cancellation ends the loop.
                        delay(TimeUnit.SECONDS.toMillis(updateInterval.toLong()))
                        bitmap = request.decodeBitmap()
                    }
                }
            }
        }
    }

    // With no preview to show, a surface-coloured bar is drawn that is as tall as the provided
    // status bar height plus 56 dp.
    if (preview == null && hidePreviewIfNull) {
        Box(
            modifier = modifier
                .height(LocalStatusBarHeightDp.current + AppBarHeight)
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
        )
    } else {
        BoxWithConstraints(
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
        ) {
            bitmap?.let {
                Image(
                    bitmap = it,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            } ?: Image(
                painter = painterResource(placeholderRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale
            )
            // The overlay runs in BoxWithConstraintsScope, so it can read the measured constraints
            // of the preview box.
            overlay?.invoke(this)
        }
    }
}

@Composable
fun Lifecycle.observeAsState(): State<Lifecycle.Event> {
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so a new lifecycle gets a new observer. The lifecycle library
    // replays events up to the current state on registration, so an already resumed owner yields
    // ON_RESUME at once.
    DisposableEffect(this) {
        val observer = LifecycleEventObserver { _, event ->
            state.value = event
        }
        this@observeAsState.addObserver(observer)
        onDispose {
            removeObserver(observer)
        }
    }
    return state
}

@Composable
fun BoxScope.OverlayForRolledUpPreview(
    fraction: Float
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .align(Alignment.BottomCenter)
            .background(colorResource(R.color.overlay).copy(alpha = fraction))
            .noRippleClickable { }
    )
}

@Composable
fun BoxScope.AgeRestrictionTag(tag: String) {
    Box(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(bottom = 8.dp)
            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(0.dp, 4.dp, 4.dp, 0.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = tag,
            color = Color.White,
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
    }
}

/**
 * get() blocks the calling thread until the load finishes. Any exception, or a drawable that is
 * not a BitmapDrawable, gives null.
 */
private fun <TranscodeType> RequestBuilder<TranscodeType>.decodeBitmap(): ImageBitmap? =
    runCatching { (submit().get() as? BitmapDrawable)?.bitmap?.asImageBitmap() }.getOrNull()

private val AppBarHeight = 56.dp
/**
 * The default throws, so reading this local without a provider above it fails at composition.
 */
val LocalStatusBarHeightDp = compositionLocalOf<Dp> {
    throw RuntimeException("StatusBarHeight can not have default value")
}
val LocalNavigationBarHeightDp = compositionLocalOf<Dp> {
    throw RuntimeException("NavigationBarHeightDp can not have default value")
}
