package com.talnemex.firebaseanalytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Sets the signed-in user's id (the "user_id" extra of Analytics.sendLogin) on the tracker. */
class LoginTracker : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FireBase.tracker?.setUserId(intent.getStringExtra("user_id"))
    }
}
