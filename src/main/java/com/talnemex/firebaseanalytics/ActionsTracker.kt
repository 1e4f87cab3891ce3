/*
 * Turns broadcast intents into analytics events: the category extra becomes the event name, and
 * the label, value and action extras become its parameters.
 */
package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.kotlin.extensions.utils.toBundle

class ActionsTracker : BroadcastReceiver() {
    companion object {
        const val KEY_EXTRA_CATEGORY = "cat"
        const val KEY_EXTRA_LABEL = "labl"
        const val KEY_EXTRA_VALUE = "val"
        const val KEY_EXTRA_ACTION = "act"

        const val FIREBASE_ACTION = "action"
        const val FIREBASE_LABEL = "label"
        const val FIREBASE_VALUE = "value"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val event = intent.getStringExtra(KEY_EXTRA_CATEGORY)
        val label = intent.getStringExtra(KEY_EXTRA_LABEL)
        // When the category is "application_id", the label is also saved as a user property, and
        // the event below is still logged.
        if (event == "application_id" && label != null) {
            FireBase.tracker?.setUserProperty("analytic_application_id", label)
        }
        // A missing category drops the whole broadcast, while a missing value extra is logged as
        // 0.
        if (event != null) {
            FireBase.tracker?.logEvent(
                event, toBundle(
                    FIREBASE_LABEL to label,
                    FIREBASE_VALUE to intent.getLongExtra(KEY_EXTRA_VALUE, 0),
                    FIREBASE_ACTION to intent.getStringExtra(KEY_EXTRA_ACTION)
                )
            )
        }
    }
}
