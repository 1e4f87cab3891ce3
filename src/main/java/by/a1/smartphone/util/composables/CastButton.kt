/*
 * Shows a Cast media-route button only while a matching non-default route is available. CastButton
 * registers a MediaRouter callback for the Cast context's merged selector. It recomputes a
 * remembered visibility flag when a route is added, changed or removed, and once at start, and
 * removes the callback when it leaves composition. While the flag is true it composes
 * AndroidCastButton, which hosts a MediaRouteButton view set up by CastButtonFactory, optionally
 * under a light theme.
 */
package by.a1.smartphone.util.composables

import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import by.a1.smartphone.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext

@Composable
fun CastButton(forceLightIcon: Boolean = false) {
    // Held in Compose state so each callback write triggers recomposition, which adds or drops the
    // button.
    val isVisible = remember { mutableStateOf(false) }
    val context = LocalContext.current

    DisposableEffect(Unit) {
        val mediaRouter = MediaRouter.getInstance(context)
        // Null when no shared Cast context is returned; then no callback is registered and
        // visibility stays false.
        val selector = CastContext.getSharedInstance()?.mergedSelector

        val mediaRouterCallback = object : MediaRouter.Callback() {
            // Re-checks availability whenever this route event is reported
            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
                isVisible.value = isRouteAvailable(router, selector)
            }

            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                isVisible.value = isRouteAvailable(router, selector)
            }

            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
                isVisible.value = isRouteAvailable(router, selector)
            }
        }

        selector?.let {
            mediaRouter.addCallback(selector, mediaRouterCallback)
        }

        // Initial check to update the button visibility
        isVisible.value= isRouteAvailable(mediaRouter, selector)

        // Runs when CastButton leaves composition, so route events stop writing to the discarded
        // state.
        onDispose {
            mediaRouter.removeCallback(mediaRouterCallback)
        }
    }

    if (isVisible.value) {
        AndroidCastButton(forceLightIcon)
    }
}

@Composable
fun AndroidCastButton(forceLightIcon: Boolean) {
    val context = LocalContext.current
    // The factory runs once per view instance, so a later change of forceLightIcon does not
    // re-theme an existing button.
    AndroidView(
        factory = {
            val contextInner = if (forceLightIcon) {
                // Wrapping the context applies R.style.LightCastButton to this view only and
                // leaves the surrounding theme untouched.
                ContextThemeWrapper(context, R.style.LightCastButton)
            } else {
                context
            }
            MediaRouteButton(contextInner).apply {
                // Lets the Cast framework configure the button with its route selector.
                CastButtonFactory.setUpMediaRouteButton(contextInner, this)
            }
        },
        modifier = Modifier.wrapContentSize()
    )
}
private fun isRouteAvailable(router: MediaRouter, selector: MediaRouteSelector?): Boolean {
    return if (selector != null) {
        // The flag excludes the device's default route, so only other routes that match the
        // selector count as available.
        router.isRouteAvailable(selector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)
    } else {
        false
    }
}
