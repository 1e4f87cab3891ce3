/*
 * Keeps a weak reference to the activity most recently created, started or resumed, so callers can
 * reach the current activity without keeping it alive. The getter returns null once that activity
 * has been garbage collected.
 */
package com.talnemex.utils.lifecycle

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference

object LastStartedActivityLink : AbstractActivityLifecycleCallbacks() {
    /**
     * Starts empty, so lastStartedActivity is null until the first lifecycle event arrives.
     */
    private var lastStartedActivityRef: WeakReference<Activity?> = WeakReference(null)

    @JvmStatic
    val lastStartedActivity
        get() = lastStartedActivityRef.get()

    @JvmStatic
    fun getActivity(): Activity? = lastStartedActivity

    private fun setLastStartedActivity(activity: Activity) {
        lastStartedActivityRef = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setLastStartedActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        setLastStartedActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        setLastStartedActivity(activity)
    }
}
