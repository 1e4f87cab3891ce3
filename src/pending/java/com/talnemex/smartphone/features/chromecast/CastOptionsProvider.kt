/*
 * Supplies the Cast framework with its configuration: the receiver application id read from
 * resources, media options whose notification and expanded controller both open
 * PlayerScreenActivity, and one extra session provider. The framework calls both methods, so
 * nothing here keeps state between calls.
 */
package com.talnemex.smartphone.features.chromecast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.mediaroute.StbSessionProvider
import com.talnemex.v3.activity.PlayerScreenActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // One class name serves as the notification's tap target and as the expanded controller,
        // so both open the same screen.
        val receiverTitle = PlayerScreenActivity::class.java.name
        val notificationOptions = NotificationOptions.Builder()
                .setActions(listOf(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING), intArrayOf(0, 1))
                .setTargetActivityClassName(receiverTitle)
                .build()
        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(receiverTitle)
                .build()
        return CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.chromecast_app_id))
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider> {
        // The returned list always holds exactly one provider, a StbSessionProvider built on the
        // application context.
        val list = ArrayList<SessionProvider>()
        list.add(StbSessionProvider(appContext))
        return list
    }
}
