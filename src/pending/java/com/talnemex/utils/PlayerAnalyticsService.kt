/*
 * Listens to a media player's events, keeps one mutable PlayerEvent describing app, device,
 * content, network, location and player state, and periodically posts it as JSON to an analytics
 * URL. createAndBind builds the service from the stream's analytics settings and attaches it to
 * the player. The init block feeds connection status, last known location, the player state stream
 * and the current profile into that shared event. A heartbeat calls sendData; it is started by
 * onPrepared or by any non-idle state and stopped by the idle state or by a failed send, while
 * onRelease removes the connection callback.
 */
package com.talnemex.utils

import android.annotation.SuppressLint
import android.location.Location
import android.os.Build
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.talnemex.api.TokenAuthenticator
import com.talnemex.api.util.Device
import com.talnemex.app.ApplicationSession
import com.talnemex.app.TvApplication
import com.talnemex.baselib.mediacontent.ExtraVideo
import com.talnemex.cache.ProfileCache
import com.talnemex.content.IContent
import com.talnemex.data.ChannelData
import com.talnemex.data.EpisodeData
import com.talnemex.data.MovieData
import com.talnemex.data.StreamData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tv.player.PlayerUtils
import com.talnemex.tv.player.TalneMexMediaPlayer
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.utils.DeviceType
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Constructor parameters other than url are copied into playerEvent at construction and are not
 * kept separately.
 */
class PlayerAnalyticsService(
    private val url: String,
    appId: String,
    heartbeatIntervalSec: Long,
    userType: UserType,
    userId: String?,
    deviceType: DeviceType,
    watchSessionId: String?,
    contentId: String,
    playerType: String,
    contentType: ContentType?
) : MediaPlayerStateListener() {

    companion object {

        /**
         * Does nothing when the stream has no analytics block, so such streams send no events.
         */
        @JvmStatic
        fun createAndBind(player: TalneMexMediaPlayer, stream: StreamData, content: IContent) {
            if (stream.analytics != null) {

                val contentType = when (content) {
                    is ChannelData -> ContentType.CHANNEL
                    is MovieData -> ContentType.MOVIE
                    is EpisodeData -> ContentType.EPISODE
                    is ExtraVideo -> ContentType.EXTRA_VIDEO
                    else -> null
                }
                // The server-supplied user_type is matched against the enum strings; a missing or
                // unknown value falls back to authorization state, e.g. "trial" gives TRIAL, while
                // "vip" gives REGISTERED for an authorized user and ANONYMOUS otherwise.
                val userType = stream.analytics?.additional_parameters?.user_type?.let { typeValue ->
                    UserType.values().firstOrNull { it.value == typeValue }
                } ?: if (TokenAuthenticator.getInstance().isUserAuthorized) UserType.REGISTERED else UserType.ANONYMOUS

                // Numeric player codes map to names, e.g. 2 becomes "talnemex_vm"; any code
                // outside 1 to 3 reports "native".
                val playerType = when (PlayerUtils.getPlayerType()) {
                    1 -> PlayerType.OMX
                    2 -> PlayerType.VM
                    3 -> PlayerType.WIDEVINE
                    else -> PlayerType.NATIVE
                }

                // The service is not returned, so the player's listener list is its only owner;
                // the application id falls back to the config_storefront string resource and the
                // interval is converted to whole seconds.
                player.addMediaPlayerEventsListener(
                    PlayerAnalyticsService(
                        stream.analytics!!.url,
                        stream.analytics?.additional_parameters?.application_id
                            ?: TvApplication.getInstance().getString(com.talnemex.lib.R.string.config_storefront),
                        stream.analytics!!.getInterval(TimeUnit.SECONDS),
                        userType,
                        stream.analytics?.additional_parameters?.user_id,
                        RosingDeviceTypeCalculator.deviceType,
                        stream.session_id,
                        content.id,
                        playerType.value,
                        contentType
                    )
                )
            }
        }
    }

    /**
     * The string values, not the enum names, are what appear in the posted JSON.
     */
    enum class UserType(val value: String) {
        REGISTERED("registered"), TRIAL("trial"), PAID("paid"), ANONYMOUS("anonymous")
    }

    enum class ContentType(val value: String) {
        CHANNEL("channel"),
        MOVIE("movie"),
        EPISODE("episode"),
        EXTRA_VIDEO("extra_video"),
        PROGRAM_EVENT("program_event");
    }

    enum class PlayerType(val value: String) {
        WIDEVINE("talnemex_drm_wv"),
        VM("talnemex_vm"),
        OMX("talnemex_omx"),
        NATIVE("native"),
        ;
    }

    /**
     * Analytics states differ from the player's own states: buffering is split into initial
     * buffering and freezes.
     */
    enum class PlayerState(val value: String) {
        INITIALIZATION("initialization"),
        PLAYING("playing"),
        PAUSED("paused"),
        INITIAL_BUFFERING("initial_buffering"),
        FREEZED("freezed"),
        ;
    }

    enum class NetworkType(val value: String) {
        MOBILE("mobile"),
        WIFI("wifi"),
        ETHERNET("ethernet"),
    }

    /**
     * One instance is mutated for the whole session and re-serialized on every heartbeat; fields
     * without SerializedName use their property names, and Gson by default omits null fields from
     * the JSON.
     */
    data class PlayerEvent(
        @SerializedName("application_id")
        val appId: String,
        @SerializedName("application_version")
        val appVersion: String,
        @SerializedName("user_type")
        val userType: String,
        @SerializedName("user_id")
        var userId: String? = null,
        @SerializedName("device_id")
        val deviceId: String,
        @SerializedName("device_os")
        val deviceOs: String,
        @SerializedName("device_type")
        val deviceType: String,
        @SerializedName("resource_uid")
        var contentId: String,
        @SerializedName("resource_type")
        val contentType: String?,
        @SerializedName("application_session_id")
        val appSessionId: String,
        @SerializedName("device_player_type")
        var playerType: String? = null,
        @SerializedName("watch_session_id")
        var watchSessionId: String? = null,
        @SerializedName("buffered_duration")
        var bufferedDurationMs: Int? = null,
        var bandwidth: Int? = null,
        @SerializedName("player_state")
        var playerState: String? = null,
        @SerializedName("network_type")
        var networkType: String? = null,
        var position: Position? = null,
        val telephony: Telephony?
    )

    data class Telephony(
        val mcc: Int,
        val mnc: Int,
        @SerializedName("radio_type")
        val radioType: String
    )

    data class Position(
        val latitude: Double,
        val longitude: Double,
        @SerializedName("location_source")
        val locationSource: String
    )

    private val httpClient by lazy {
        TvApplication.getInstance().getDefaultOkHttpClient()
    }

    private val gson by lazy {
        Gson()
    }

    private val mediaType by lazy {
        MediaType.parse("application/json")
    }

    private val locationManager: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(TvApplication.getInstance())
    }
    /**
     * Read once, on first access during playerEvent construction, so later changes to carrier or
     * connection type are not reflected.
     */
    private val telephony by lazy {
        with(TvApplication.getInstance()) {
            Telephony(
                resources.configuration.mcc,
                resources.configuration.mnc,
                DeviceIdUtils.getConnectionTypeEx(this)
            )
        }
    }

    /**
     * Stays null until the first non-idle state; the buffering branch uses it to tell start-up
     * buffering from a stall.
     */
    private var analyticsPlayerState: PlayerState? = null
    private var heartbeat: RxHeartbeat =
        RxHeartbeat(1L, heartbeatIntervalSec, 3L, TimeUnit.SECONDS, { sendData() })
    /**
     * Declared before the listeners and the init block, which all write into it, so it must stay
     * above them.
     */
    private var playerEvent = PlayerEvent(
        appId = appId,
        appVersion = Device.getClientVersion(TvApplication.getInstance()),
        userType = userType.value,
        userId = userId,
        deviceId = DeviceIdUtils.getDeviceId(),
        deviceOs = "android",
        deviceType = deviceType.value,
        contentId = contentId,
        contentType = contentType?.value,
        appSessionId = ApplicationSession.getSessionId(),
        playerType = playerType,
        watchSessionId = watchSessionId,
        telephony = telephony
    )

    /**
     * Only the connection callback is removed here; the heartbeat is stopped by the idle state or
     * a send failure.
     */
    fun unbind() {
        ConnectionManager.getInstance().removeCallback(connectionListener)
    }

    override fun onPrepared() {
        super.onPrepared()
        heartbeat.start()
    }

    /**
     * The latest raw extra values are stored and go out with the next heartbeat; other info codes
     * are ignored.
     */
    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        // Player-specific info codes carrying buffered duration and bandwidth
        when (what) {
            -1107 -> {
                playerEvent.bufferedDurationMs = extra
            }

            -1101 -> {
                playerEvent.bandwidth = extra
            }
        }
    }

    override fun onRelease() {
        super.onRelease()
        unbind()
    }

    /**
     * Status 1 reports wifi and 0 clears the field so it is omitted; any other status reports
     * ethernet if an ethernet link exists, else mobile, e.g. status 2 without ethernet gives
     * "mobile".
     */
    private val connectionListener =
        ConnectionManager.ConnectionStatusChangedCallback { newState ->
            playerEvent.networkType = when {
                newState == 1 -> NetworkType.WIFI
                newState == 0 -> null
                ConnectionManager.getInstance().hasEthernetConnection() -> NetworkType.ETHERNET
                else -> NetworkType.MOBILE
            }?.value
        }

    /**
     * The last known location can be null, in which case the position is cleared rather than kept.
     */
    private val positionListener = OnSuccessListener<Location> {
        playerEvent.position = if (it != null) {
            Position(
                latitude = it.latitude,
                longitude = it.longitude,
                locationSource = it.provider
            )
        } else null
    }

    /**
     * Runs after all property initializers above, so connectionListener and playerEvent already
     * exist when used here.
     */
    init {
        // Applies the current status before registering, so the first event has a network type
        // without waiting for a change.
        connectionListener.onConnectionStatusChanged(ConnectionManager.getInstance().status)
        ConnectionManager.getInstance().addCallback(connectionListener)
        subscribeOnPosition()

        // distinctUntilChanged keeps repeated identical states from re-running the heartbeat
        // logic.
        getPlayerState()
            .distinctUntilChanged()
            .subscribeBy(
                onNext = {
                    analyticsPlayerState = when (it) {
                        MediaPlayerStateListener.PlayerState.IDLE -> null
                        MediaPlayerStateListener.PlayerState.INITIALIZATION -> PlayerState.INITIALIZATION
                        MediaPlayerStateListener.PlayerState.PLAYING -> PlayerState.PLAYING
                        MediaPlayerStateListener.PlayerState.PAUSED -> PlayerState.PAUSED
                        // Buffering before any playback is initial buffering, buffering after
                        // playing or paused is a freeze, e.g. INITIALIZATION then BUFFERING gives
                        // "initial_buffering", PLAYING then BUFFERING gives "freezed".
                        MediaPlayerStateListener.PlayerState.BUFFERING -> {
                            if (analyticsPlayerState == null || analyticsPlayerState == PlayerState.INITIALIZATION) {
                                PlayerState.INITIAL_BUFFERING
                            } else {
                                PlayerState.FREEZED
                            }
                        }

                        else -> analyticsPlayerState
                    }
                    if (it == MediaPlayerStateListener.PlayerState.IDLE) {
                        // Idle ends reporting; any other state restarts the heartbeat or triggers
                        // a send through startOrInvoke.
                        heartbeat.stop()
                    } else {
                        heartbeat.startOrInvoke()
                    }
                    playerEvent.playerState = analyticsPlayerState?.value
                }
            )

        // Each emitted profile overwrites the user id taken from the analytics parameters.
        ProfileCache.getCurrentProfile().subscribeBy(
            onNext = {
                playerEvent.userId = it.id
            }
        )
    }

    /**
     * Sends the current snapshot of playerEvent, so whatever the listeners last wrote is what is
     * reported.
     */
    private fun sendData() {
        LogTv.d(this, playerEvent)
        try {
            val json = gson.toJson(playerEvent)
            val body = RequestBody.create(mediaType, json)
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            // The call blocks until a response arrives; the response is closed immediately and its
            // status and body are ignored.
            httpClient.newCall(request).execute().close()
        } catch (exception: Throwable) {
            LogTv.e(this, exception)
            // Any exception stops the heartbeat, and sending resumes only when onPrepared or a
            // later state change starts it again.
            heartbeat.stop()
        }
    }

    /**
     * Below API 23, or without both location permissions, no position is ever set and it stays out
     * of the JSON.
     */
    @SuppressLint("MissingPermission")
    private fun subscribeOnPosition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rxPermissions = RxPermissions(LastStartedActivityLink.getActivity())
            // The infix and evaluates both permission checks, and both must be granted.
            if (rxPermissions.isGranted("android.permission.ACCESS_COARSE_LOCATION")
                and rxPermissions.isGranted("android.permission.ACCESS_FINE_LOCATION")
            ) {
                // The listener is tied to the last started activity, so Play Services drops it if
                // that activity stops before the location arrives.
                locationManager.lastLocation
                    .addOnSuccessListener(LastStartedActivityLink.getActivity(), positionListener)
            }
        }
    }
}
