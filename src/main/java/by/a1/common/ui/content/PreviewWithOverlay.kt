/*
 * Shows a preview image area in Compose. PreviewWithOverlay follows the lifecycle through
 * observeAsState and loads the preview with Glide on the IO dispatcher, but only while the screen
 * is resumed. It keeps the result in a bitmap state remembered per image, then draws that bitmap,
 * a placeholder drawable, or a plain status-bar-plus-toolbar block. An image with an update
 * interval is fetched without caching and again on every interval. AgeRestrictionTag and
 * OverlayForRolledUpPreview extend BoxScope, so they can be placed inside the overlay lambda,
 * whose BoxWithConstraintsScope is a BoxScope.
 */
package by.a1.common.ui.content

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import by.a1.common.R
import by.a1.common.content.images.Image
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

val ToolbarHeight =
    56.dp

/**
 * This local has no usable default, so reading it without a provider above in the tree throws. Any
 * screen that shows the status bar block must supply it.
 */
val LocalStatusBarHeightDp = compositionLocalOf<Dp> {
    throw RuntimeException("StatusBarHeight can not have default value")
}

/**
 * Like the status bar local, it throws when read without a provider.
 */
val LocalNavigationBarHeightDp = compositionLocalOf<Dp> {
    throw RuntimeException("NavigationBarHeightDp can not have default value")
}

/**
 * A null image with showStatusBar gives a block of status bar height plus 56 dp. Any other case
 * fills the width and takes height from aspectRatio, e.g. 360 dp wide at 16/9 gives 202.5 dp.
 */
@Composable
fun PreviewWithOverlay(
    image: Image?,
    modifier: Modifier = Modifier,
    // show status bar placeholder if there is no image
    showStatusBar: Boolean = false,
    loadWhenResumed: Boolean = true,
    aspectRatio: Float = 16f / 9f,
    contentScale: ContentScale = ContentScale.Crop,
    placeholderRes: Int = R.drawable.empty_vector_drawable,
    overlay: (@Composable BoxWithConstraintsScope.() -> Unit)? = null,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The value is ON_ANY until the observer reports. Adding an observer replays events up to the
    // current state, so an owner that is already resumed soon reports ON_RESUME.
    val lifecycleEvent: Lifecycle.Event = lifecycleOwner.lifecycle.observeAsState().value
    // The state is keyed on the image, so a new image starts at null and shows the placeholder
    // until its load finishes.
    val bitmapState = remember(image) { mutableStateOf<ImageBitmap?>(null) }
    val updateInterval = image?.updateInterval
    // A fixed image leaves this branch once its bitmap arrives, so it loads only once. An updating
    // image keeps the branch, and its loop, for as long as the screen stays resumed.
    if (image != null && loadWhenResumed && lifecycleEvent == Lifecycle.Event.ON_RESUME
        && (bitmapState.value == null || updateInterval != null)
    ) {
        val context = LocalContext.current
        // Keyed on the image, so the loop lives only while this branch is composed for that image:
        // leaving ON_RESUME cancels it, and the next ON_RESUME starts it again.
        LaunchedEffect(image) {
            withContext(Dispatchers.IO) {
                // The preview URL is chosen to suit the requested aspect ratio and is passed to
                // Glide as it is.
                val imageUrl = image.getPreviewImage(context, aspectRatio)?.imageUrl
                val requestOptions = RequestOptions()
                // Updating images skip both the memory and disk caches, so each poll fetches fresh
                // data instead of replaying the first result.
                if (updateInterval != null) {
                    requestOptions.skipMemoryCache(true)
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
                }
                val requestBuilder = Glide
                    .with(context)
                    .asDrawable()
                    .apply(requestOptions)
                    .load(imageUrl)
                // submit().get() blocks until Glide finishes, which is why this runs on the IO
                // dispatcher.
                bitmapState.value = requestBuilder.submitAndGetAsImageBitmap()
                if (updateInterval != null) {
                    while (true) {
                        // The interval is in seconds; 30 gives a 30000 ms wait. A failed refresh
                        // sets the state to null, so the placeholder shows until a later poll
                        // succeeds.
                        delay(TimeUnit.SECONDS.toMillis(updateInterval.toLong()))
                        bitmapState.value = requestBuilder.submitAndGetAsImageBitmap()
                    }
                }
            }
        }
    }
    if (image == null && showStatusBar) {
        val statusBarHeight = LocalStatusBarHeightDp.current
        Box(
            modifier = modifier
                .height(statusBarHeight + ToolbarHeight)
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
        )
    } else {
        BoxWithConstraints(
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
        ) {
            val bitmap = bitmapState.value
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale,
                )
            } else {
                Image(
                    painter = painterResource(id = placeholderRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale,
                )
            }
            // The overlay is drawn after the image, so it sits on top, and it gets the measured
            // constraints.
            overlay?.invoke(this)
        }
    }
}

/**
 * Returns null when the drawable is not a BitmapDrawable or when loading throws.
 */
private fun <TranscodeType> RequestBuilder<TranscodeType>.submitAndGetAsImageBitmap() =
    try {
        (submit().get() as? BitmapDrawable)?.bitmap?.asImageBitmap()
    } catch (e: Throwable) {
        null // a failed load leaves no bitmap
    }

@Composable
fun BoxScope.AgeRestrictionTag(tag: String) {

    // Pinned to the bottom-left, 8 dp above the edge, on translucent black with only the right
    // corners rounded.
    Box(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(bottom = 8.dp)
            .background(
                color = Color.Black.copy(alpha = 0.6f),
                shape = RoundedCornerShape(topStart = 0.dp,
                    topEnd = 4.dp,
                    bottomEnd = 4.dp,
                    bottomStart = 0.dp)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = tag,
            color = Color.White,
            maxLines = 1,
            style = MaterialTheme.typography.h6,
        )
    }
}

/**
 * Allows to hide underlying parent (display: none) while collapsing/expanding.
 */
@Composable
fun BoxScope.OverlayForRolledUpPreview(alpha: Float) {
    // The no-op clickable with no indication takes in taps, so content under the overlay gets no
    // clicks. alpha only scales the colour's opacity.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .align(Alignment.BottomCenter)
            .background(colorResource(id = R.color.nested_view_collapsed).copy(alpha = alpha))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
    )
}

@Composable
fun Lifecycle.observeAsState(): State<Lifecycle.Event> {
    // ON_ANY stands for no event received yet.
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so a different lifecycle registers a new observer. onDispose removes
    // the observer so it no longer writes into this state.
    DisposableEffect(this) {
        val observer = LifecycleEventObserver { _, event ->
            state.value = event
        }
        this@observeAsState.addObserver(observer)
        onDispose {
            this@observeAsState.removeObserver(observer)
        }
    }
    return state
}
