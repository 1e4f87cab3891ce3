package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reports a shown view: the view name is the scheme-specific part of the intent's data
 * ("SCHEME_viewname:<name>").
 */
class ShowViewTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.data?.schemeSpecificPart?.let { FireBase.tracker?.trackScreen(it) }
    }
}
