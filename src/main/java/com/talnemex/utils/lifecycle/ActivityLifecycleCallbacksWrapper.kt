/*
 * Adapts an ActivityLifecycleCallbacksCompat to the platform
 * Application.ActivityLifecycleCallbacks interface, passing each of the seven lifecycle events
 * straight to the wrapped object.
 */
package com.talnemex.utils.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacksWrapper(private val mCallbacks: ActivityLifecycleCallbacksCompat) :
    Application.ActivityLifecycleCallbacks {
    /**
     * Compares the wrapped object with other directly, so a wrapper counts as equal to its own
     * compat callbacks; whether two wrappers are equal depends on the wrapped object's equals. The
     * hash code matches the wrapped object's.
     */
    override fun equals(other: Any?): Boolean {
        return mCallbacks == other
    }

    override fun hashCode(): Int {
        return mCallbacks.hashCode()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mCallbacks.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        mCallbacks.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        mCallbacks.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        mCallbacks.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        mCallbacks.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        mCallbacks.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        mCallbacks.onActivityStopped(activity)
    }
}
