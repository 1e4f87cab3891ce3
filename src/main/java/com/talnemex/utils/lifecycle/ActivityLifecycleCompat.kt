/*
 * Registers a compat lifecycle callback with an Application by wrapping it in a new
 * ActivityLifecycleCallbacksWrapper on every call.
 */
package com.talnemex.utils.lifecycle

import android.app.Application

object ActivityLifecycleCompat {
    private val callbacks = arrayListOf<ActivityLifecycleCallbacksCompat>()

    @JvmStatic
    fun registerActivityLifecycleCallbacks(application: Application, callback: ActivityLifecycleCallbacksCompat) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksWrapper(callback))
    }
}
