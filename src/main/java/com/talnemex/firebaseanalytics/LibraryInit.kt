/*
 * On receiving any broadcast, reads six resource booleans and, for each one that is true,
 * registers a matching tracker on the local broadcast manager under its intent action. Each flag
 * switches one action on or off independently. The registered receivers then turn the app's local
 * broadcasts into analytics calls.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import by.a1.libFirebaseAnalytics.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.TvLocalBroadcastManager

@Suppress("unused")
class LibraryInit : BroadcastReceiver() {
    companion object {
        private const val INTENT_FILTER_ACTION = "if_analytics_action"
        private const val INTENT_FILTER_TIMINGS = "if_analytics_timings"
        private const val INTENT_FILTER_LOGIN = "if_analytics_login"
        private const val INTENT_FILTER_VIEW = "if_analytics_view"
        private const val INTENT_FILTER_VIEW_SCHEME = "SCHEME_viewname"
    }

    /**
     * Every call creates and registers new receiver instances, and the incoming intent's contents
     * are not read.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Resources come from the application instance, not from the context passed in.
        val resources = ApplicationBase.instance.resources
        val tbm = TvLocalBroadcastManager.requireInstance()
        if (resources.getBoolean(R.bool.e)) {
            val intentFilter = IntentFilter(INTENT_FILTER_VIEW)
            // With a data scheme set, this filter matches only intents whose data URI uses that
            // scheme, not the bare action alone.
            intentFilter.addDataScheme(INTENT_FILTER_VIEW_SCHEME)
            tbm.registerReceiver(ShowViewTracker(), intentFilter)
        }
        if (resources.getBoolean(R.bool.c)) {
            val intentFilter = IntentFilter("if_analytics_event")
            tbm.registerReceiver(EventsTracker(), intentFilter)
        }
        if (resources.getBoolean(R.bool.a)) {
            val intentFilter = IntentFilter(INTENT_FILTER_ACTION)
            tbm.registerReceiver(ActionsTracker(), intentFilter)
        }
        if (resources.getBoolean(R.bool.f)) {
            val intentFilter = IntentFilter(INTENT_FILTER_TIMINGS)
            // Timing broadcasts go to ActionsTracker too, so they must carry the same category,
            // label, value and action extras.
            tbm.registerReceiver(ActionsTracker(), intentFilter)
        }
        if (resources.getBoolean(R.bool.d)) {
            val intentFilter = IntentFilter(INTENT_FILTER_LOGIN)
            tbm.registerReceiver(LoginTracker(), intentFilter)
        }
        if (resources.getBoolean(R.bool.b)) {
            val intentFilter = IntentFilter("if_analytics_ecommerce_v4")
            tbm.registerReceiver(EcommerceTracker(), intentFilter)
        }
    }
}
