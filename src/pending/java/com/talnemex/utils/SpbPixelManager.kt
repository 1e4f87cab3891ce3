package com.talnemex.utils

import android.app.Activity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libokhttp.OkHttp
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object SpbPixelManager : ForegroundBackgroundSwitchHandler.Callback {
    /**
     * Minimum wait after a run ends before foregrounding may start a new one.
     */
    private val pixelIntervalMs = TimeUnit.MINUTES.toMillis(3L)

    private var pixelTaskInitialDelaySec = 1L
    private var pixelSendIntervalSec = 10L //10L sec period for interval task

    private var pixelTaskSubscription: Subscription? = null
    /**
     * Persisted, so the wait survives process restarts; the default 0 lets the first foreground
     * start sending.
     */
    private var nextPixelSendTimestamp = LongPreference("pixel_next_timestamp", 0L)
    private lateinit var httpClient: OkHttpClient

    @JvmStatic
    fun bind() {
        httpClient = OkHttp.createDefaultOkHttpClient()
        ForegroundBackgroundSwitchHandler.getInstance().addWithCallbackCall(this)
    }

    /**
     * Schedule pixel sending starting now, one pixel per interval tick
     */
    private fun runPixelTask(servers: List<String>): Subscription {
        LogTv.d(this, "Run pixel task $servers")
        return Observable
                .interval(pixelTaskInitialDelaySec, pixelSendIntervalSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribeBy({
                    // Terminal handler: pushes the next allowed start 3 minutes ahead and drops
                    // the subscription.
                    nextPixelSendTimestamp.value = System.currentTimeMillis() + pixelIntervalMs
                    pixelTaskSubscription?.unsubscribe()
                }) { pixelNum ->
                    send(servers[(pixelNum % servers.size).toInt()])
                }
    }


    private fun send(server: String) {
        LogTv.d(this, "Send pixel $server")
        // Errors are logged and swallowed so one failing server does not end the interval.
        try {
            val request = Request.Builder().url(server).get().build()
            httpClient.newCall(request).execute()
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }

    /**
     * Does not touch the stored timestamp, so returning to foreground may restart at once.
     */
    override fun onBackground() {
        pixelTaskSubscription?.unsubscribe()
        pixelTaskSubscription = null
    }

    override fun onForeground(activity: Activity?) {
        pixelTaskSubscription?.unsubscribe()
        // Sends only once the stored time has passed.
        if (nextPixelSendTimestamp.value < System.currentTimeMillis()) {
            pixelTaskSubscription = ConfigManager.getConfigAsync()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy { config ->
                        if (config.pixelServer.isNotEmpty()) {
                            // Replaces the config subscription with the interval subscription.
                            pixelTaskSubscription = runPixelTask(config.pixelServer)
                        } else {
                            LogTv.d(this, "Empty pixels config")
                        }
                    }
        }
    }
}
