/*
 * Sets up Google Analytics tracking when its broadcast arrives. It first loads the app id,
 * tracking id and app version into TvTracker, then rebuilds the tracker instance, then registers
 * receivers on the local broadcast manager. Boolean resources decide which trackers are
 * registered, but the custom-fields receiver is registered in every case.
 */
package com.talnemex.googleanalytics

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import by.a1.TvAndroidGoogleAnalytics.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat

class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val application = ApplicationBase.getInstance()
        val res = application.resources
        val broadcastManager = TvLocalBroadcastManager.getInstance()
        // setup tracker
        res.getString(R.string.ga_tracker_override_app_id)
            .takeIf { !it.isNullOrBlank() }
            ?.let { TvTracker.setAppId(it) }

        // If the string resource is blank, setTrackerKey is not called.
        res.getString(R.string.ga_trackingId)
            .takeIf { !it.isNullOrBlank() }
            ?.let { TvTracker.setTrackerKey(it) }

        // The version is versionName followed by versionCode in parentheses, for example
        // "2.1(45)". If the package lookup fails, the error is logged and an empty string is used.
        val version = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName + "(${pInfo.versionCode})"
        } catch (e: Exception) {
            LogTv.e(this, e)
            ""
        }
        TvTracker.setAppVersion(version)

        // The same ga_tracker_activity flag is passed here and also decides whether the lifecycle
        // callbacks below are registered.
        TvTracker.recreateInstance(
            null,
            res.getBoolean(R.bool.ga_tracker_activity)
        )
        broadcastManager.registerTracker("if_custom_fields", CustomFieldsTracker())

        if (res.getBoolean(R.bool.ga_tracker_activity)) {
            val activitiesLifecycleCallback = ActivityEventsTracker(context)
            ActivityLifecycleCompat.registerActivityLifecycleCallbacks(
                application as Application,
                activitiesLifecycleCallback
            )
        }
        // This filter matches only view intents whose data scheme is SCHEME_viewname.
        if (res.getBoolean(R.bool.ga_tracker_showView)) {
            broadcastManager.registerReceiver(
                ShowViewTracker(),
                IntentFilter("if_analytics_view").apply { addDataScheme("SCHEME_viewname") }
            )
        }
        if (res.getBoolean(R.bool.ga_tracker_events)) {
            broadcastManager.registerTracker("if_analytics_event", EventsTracker())
        }
        if (res.getBoolean(R.bool.ga_tracker_actions)) {
            broadcastManager.registerTracker("if_analytics_action", ActionsTracker())
        }
        if (res.getBoolean(R.bool.ga_tracker_timings)) {
            broadcastManager.registerTracker("if_analytics_timings", TimingsTracker())
        }
        if (res.getBoolean(R.bool.ga_tracker_login)) {
            broadcastManager.registerTracker("if_analytics_login", LoginTracker())
        }
        // Each ecommerce action gets its own EcommerceTracker instance, so the two actions are
        // handled by separate receivers.
        if (res.getBoolean(R.bool.ga_tracker_ecommerce)) {
            broadcastManager.registerTracker("if_analytics_ecommerce", EcommerceTracker())
            broadcastManager.registerTracker("if_analytics_ecommerce_v4", EcommerceTracker())
        }
        if (res.getBoolean(R.bool.ga_tracker_promo)) {
            broadcastManager.registerTracker("if_analytics_promo", PromoTracker())
        }
    }

    /**
     * The filter has a single action and no data scheme, so by Android's matching rules it matches
     * only intents that carry no data URI.
     */
    private fun TvLocalBroadcastManager.registerTracker(action: String, tracker: BroadcastReceiver) {
        registerReceiver(
            tracker,
            IntentFilter(action)
        )
    }
}
