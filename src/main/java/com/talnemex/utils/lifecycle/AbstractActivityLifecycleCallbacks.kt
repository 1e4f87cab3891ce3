package com.talnemex.utils.lifecycle

import android.app.Activity
import android.os.Bundle

/**
 * Activity callbacks that do nothing, so that subclasses override only the events they need.
 */
abstract class AbstractActivityLifecycleCallbacks : ActivityLifecycleCallbacksCompat {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
