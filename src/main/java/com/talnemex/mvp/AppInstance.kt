/*
 * Stores the application context from any broadcast received, so get() throws until at least one
 * broadcast has arrived.
 */
package com.talnemex.mvp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppInstance : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        appContext = context.applicationContext
    }

    companion object {
        private var appContext: Context? = null

        fun get(): Context = appContext!!
    }

}
