/*
 * Builds the Compose pieces of the TV player screen: a native video surface sized to the video's
 * aspect ratio, a web view that plays ads, and a title block with an optional channel logo.
 * PlayerSurface wraps a SurfaceView and a black cover View in a FrameLayout. It hands the surface
 * adapter out through setSurface when the view is created. On each update it shows or hides the
 * cover from the content identity, watch availability and controller state. Advertisement creates
 * its holder in the view factory, forwards the ad state on every update, and resumes and pauses
 * the holder with the composable's lifetime.
 */
package by.a1.androidTv.screens.player

import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import by.a1.common.belta.BeltaConfig
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.images.ThemedImage
import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.features.advertisement.AdWebPlayerHolder
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.webview.ExtendedWebView
import by.a1.commonUtils.context.isLightTheme
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import by.a1.common.player.legacy.SurfaceAdapter
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import kotlin.math.roundToInt

@Composable
fun BoxScope.PlayerSurface(
    controllerState: PlayerControllerState,
    surfaceHolderCallback: SurfaceHolder.Callback,
    identity: ContentIdentity?,
    setSurface: (SurfaceAdapterAbstract) -> Unit,
    watchAvailabilityState: WatchAvailabilityState
) {
    // Holds the identity that last reached ready playback; it changes only in update, so a
    // mismatch with the incoming identity means content is switching.
    val identityState = remember { mutableStateOf(identity) }
    // Recomputed only when controllerState changes. For example, 1920x1080 gives about 1.78; a
    // non-playback state or a zero dimension falls back to 16:9, so aspectRatio never gets zero or
    // NaN.
    val videoAspectRatio = remember(controllerState) {
        if (controllerState is PlayerControllerState.Playback) {
            val videoSize = controllerState.playback.videoSize
            if (videoSize.width > 0 && videoSize.height > 0) {
                videoSize.width.toFloat() / videoSize.height.toFloat()
            } else 16f / 9f
        } else 16f / 9f
    }

    // Filled by the factory so that update can reach the cover view, which is created only once.
    val surfaceViewRef = remember { mutableStateOf<SurfaceView?>(null) }
    val bgViewRef = remember { mutableStateOf<View?>(null) }
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(videoAspectRatio)
            .align(Alignment.Center),
        factory = { context ->
            FrameLayout(context).apply {
                setBackgroundColor(Color.Black.toArgb())
                val surface = SurfaceView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                    )
                }.apply {
                    // The adapter ties surfaceHolderCallback to this SurfaceView and reaches
                    // setSurface once, when the factory runs, not on recomposition.
                    val surfaceAdapter = SurfaceAdapter.init(this, surfaceHolderCallback)!!
                    setSurface(surfaceAdapter)
                }
                // Black cover over the surface while the content is switching
                val bgView = View(context).apply {
                    setBackgroundColor(Color.Black.toArgb())
                    layoutParams = FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    // Starts hidden, so the first content is shown without a cover.
                    visibility = View.GONE
                }

                surfaceViewRef.value = surface
                bgViewRef.value = bgView

                // The cover is added after the surface so it draws on top of it.
                addView(surface)
                addView(bgView)
            }
        },
        update = {
            if (identityState.value != identity && watchAvailabilityState !is WatchAvailabilityState.ReadyToWatch) {
                // The cover shows while the identity differs from the last ready one and the
                // content is not yet ready to watch.
                bgViewRef.value?.visibility = View.VISIBLE
            }
            if (watchAvailabilityState is WatchAvailabilityState.ReadyToWatch && controllerState is PlayerControllerState.Playback) {
                // Once content is ready and playing, the cover hides and the new identity is
                // stored, so later updates with the same identity leave it hidden.
                bgViewRef.value?.visibility = View.GONE
                identityState.value = identity
            }
        }
    )
}

@Composable
fun Advertisement(active: AdPlayerState.Active?) {
    var adHolder: AdWebPlayerHolder? by remember { mutableStateOf<AdWebPlayerHolder?>(null) }
    // Each update passes the active ad state to the holder; a null state is sent as Idle(true).
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = {
            val extendedWebView = ExtendedWebView(it).also {
                // The holder wraps the same web view that the factory returns.
                adHolder = AdWebPlayerHolder(it)
            }
            extendedWebView
        },
        update = {
            adHolder?.update(active ?: AdPlayerState.Idle(true))
        }
    )
    // Keyed on Unit, so it runs once: it resumes the holder on entering composition and pauses it
    // on leaving.
    DisposableEffect(Unit) {
        adHolder?.onResume()

        onDispose {
            adHolder?.onPause()
        }
    }
}

@Composable
fun Title(title: String?, subtitle: String?, image: ThemedImage?) {
    // On Belta builds with a subtitle, the subtitle becomes the main line and the title the
    // second; with a null subtitle the title always leads.
    val (titleA, titleB) = if (BeltaConfig.isBelta() && subtitle != null) {
        subtitle to title
    } else {
        title to subtitle
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            val screenDensity = LocalDensity.current
            // The logo size in whole pixels, used to ask for an image URL of matching size.
            val logoSize = with(screenDensity) {
                channelLogoSize.toPx().roundToInt()
            }
            // Picks the image for the current light or dark theme; a null image or URL leaves out
            // the logo, and the text starts at the row's edge.
            val iconUrl = image?.getImage(LocalContext.current.isLightTheme())?.getImageUrl(logoSize)

            if (iconUrl != null) {
                // Coil loads the URL at its original size, fitted into channelLogoSize with a 15dp
                // gap before the main line.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current).data(iconUrl).size(coil.size.Size.ORIGINAL)
                            .build(),
                        contentScale = ContentScale.Fit
                    ),
                    contentDescription = null,
                    modifier =
                        Modifier.padding(end = 15.dp).size(channelLogoSize)
                            .align(Alignment.CenterVertically)
                )
            }
            titleA?.also {
                // The main line is one bold h4 line.
                Text(
                    text = it,
                    maxLines = 1,
                    style = MaterialTheme.typography.h4,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        titleB?.also {
            // The second line sits 4dp below the row and wraps to at most two lines.
            Text(
                text = it,
                modifier = Modifier.padding(top = 4.dp),
                maxLines = 2,
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
