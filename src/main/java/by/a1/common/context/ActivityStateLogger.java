/*
 * Writes a debug log line for each of six activity lifecycle events: created, started, resumed,
 * paused, stopped and destroyed. Each line carries the event label and the activity's class. Only
 * these six callbacks are overridden here; any other callback keeps whatever behaviour the parent
 * class gives it.
 */
package by.a1.common.context;

import android.app.Activity;
import android.os.Bundle;

import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.AbstractActivityLifecycleCallbacks;

/**
 * Holds no state, so one instance can receive events for any number of activities.
 */
public class ActivityStateLogger extends AbstractActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null activity is skipped, so getClass is never called on null; the same guard is
        // repeated in every callback below.
        if (activity != null) {
            LogTv.d("this", "onActivityCreated:", activity.getClass());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null) {
            LogTv.d("this", "onActivityStarted:", activity.getClass());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            LogTv.d("this", "onActivityResumed:", activity.getClass());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            LogTv.d("this", "onActivityPaused:", activity.getClass());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            LogTv.d("this", "onActivityStopped:", activity.getClass());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            LogTv.d("this", "onActivityDestroyed:", activity.getClass());
        }
    }
}
