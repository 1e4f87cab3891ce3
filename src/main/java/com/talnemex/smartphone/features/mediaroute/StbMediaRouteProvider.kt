/*
 * Publishes a single remote TV route for a set-top box and adds it to or removes it from the app's
 * MediaRouter, depending on whether any cached device supports remote control. The route
 * descriptor is built once per provider and published only when a discovery request carrying a
 * selector arrives. ToSTBCaster must be initialised first: init creates the provider and router,
 * then rechecks devices right away and again on every user change. Results are applied on the UI
 * thread.
 */
package com.talnemex.smartphone.features.mediaroute

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import com.talnemex.activity.SendToSTBActivity
import com.talnemex.cache.DevicesCache
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.ThreadUtils
import by.a1.smartphone.R
import by.a1.common.api.auth.AuthStatus
import by.a1.smartphone.features.mediaroute.StbSessionProvider

class StbMediaRouteProvider(context: Context) : MediaRouteProvider(context) {
    private val mediaRouteDescriptor: MediaRouteDescriptor = MediaRouteDescriptor.Builder(
            stbRouteId, context.getString(R.string.stb))
            .setDescription("Media router for STB")
            .addControlFilters(createControlFilters(StbSessionProvider.CATEGORY))
            .setPlaybackStream(AudioManager.STREAM_MUSIC)
            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
            .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
            .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
            .build()

    /**
     * One filter for ACTION_PLAY in the given category, so the route only answers play requests of
     * that category.
     */
    private fun createControlFilters(controlCategory: String): ArrayList<IntentFilter> {
        val filter = IntentFilter()
        filter.addCategory(controlCategory)
        filter.addAction(MediaControlIntent.ACTION_PLAY)

        val list = ArrayList<IntentFilter>()
        list.add(filter)
        return list
    }

    private fun publishRoutes() {
        val builder = MediaRouteProviderDescriptor.Builder()
        builder.addRoute(mediaRouteDescriptor)
        val providerDescriptor = builder.build()
        descriptor = providerDescriptor
    }

    /**
     * A null request or selector leaves the provider descriptor unchanged, so no route is
     * published until discovery asks with a selector.
     */
    override fun onDiscoveryRequestChanged(request: MediaRouteDiscoveryRequest?) {
        if (request != null && request.selector != null) {
            publishRoutes()
        }
    }

    /**
     * контроллер для показа иконки подключения стб в плеере, а также для connect\disconnect
     */
    object ToSTBCaster {
        /**
         * Set only by init; update before init throws UninitializedPropertyAccessException.
         */
        lateinit var stbMediaRouteProvider: StbMediaRouteProvider
        lateinit var mediaRouter: MediaRouter

        fun init(context: Context) {
            with(ToSTBCaster) {
                stbMediaRouteProvider = StbMediaRouteProvider(context)
                mediaRouter = MediaRouter.getInstance(context)
                flowAsObservable { AuthStatus.observeUserChanges() }.subscribeBy {
                    update()
                }
                update()
            }
        }

        // обновить состояние наличия стб\пк для казтинга
        private fun update() {
            with(ToSTBCaster) {
                // The cache is reset before get, so each user change triggers a new device lookup.
                DevicesCache.reset()
                DevicesCache.get().subscribeBy {
                    // A null list counts as no STB; a list with one device whose remoteSupported
                    // is true gives true.
                    val stbFounded = it?.any { it.device.remoteSupported } ?: false
                    // MediaRouter provider calls must run on the main thread, and the cache result
                    // may arrive on another one.
                    ThreadUtils.postOnUiThread {
                        SendToSTBActivity.setVisibilityState(stbFounded)
                        if (stbFounded) {
                            mediaRouter.addProvider(stbMediaRouteProvider)
                        } else {
                            mediaRouter.removeProvider(stbMediaRouteProvider)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val stbRouteId = "stb_route"
    }
}
