/*
 * Tracks whether the app is in the foreground by counting resumed activities. When the count drops
 * to zero on pause, a runnable is posted to the main thread 1501 ms later to switch to background,
 * and a resume within 1500 ms of that pause cancels it, so moving between activities causes no
 * switch. Each real change of state is broadcast locally with the EXTRA_FOREGROUND flag;
 * registered callbacks hear onBackground after the delay and onForeground only when a resume comes
 * outside that window while in background.
 */
package com.talnemex.utils.lifecycle

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager
import java.util.concurrent.CopyOnWriteArrayList

object ForegroundBackgroundSwitchHandler : AbstractActivityLifecycleCallbacks() {
    const val ACTION_FOREGROUND_BACKGROUND_STATE = "ForegroundBackgroundState"
    const val EXTRA_FOREGROUND = "Foreground"
    val handler = Handler(Looper.getMainLooper())

    /**
     * Starts true, so the first resume counts as coming to the foreground.
     */
    @Volatile
    private var background = true
    /**
     * -1 means nothing was paused yet, which puts the first resume far outside the 1500 ms window.
     */
    private var lastPausedTime = -1L
    /**
     * Resumes minus pauses.
     */
    private var activityCount = 0

    val callbacks = CopyOnWriteArrayList<Callback>()

    @JvmStatic
    fun getInstance() = this

    private val backgroundRunnable = Runnable {
        onDelayedBackground()
    }

    @JvmStatic
    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    /**
     * Adds the callback and tells it the current state at once: the foreground with the resumed
     * activity, or the background.
     */
    @JvmStatic
    fun addWithCallbackCall(callback: Callback) {
        addCallback(callback)
        val activity = resumedActivity?.get()
        if (background || activity == null) callback.onBackground() else callback.onForeground(activity)
    }

    private var resumedActivity: java.lang.ref.WeakReference<Activity>? = null

    /**
     * Runs on the main looper once the delay passes without a cancelling resume; state changes
     * first, then callbacks are told.
     */
    private fun onDelayedBackground() {
        enterBackground()
        notifyBackground()
    }

    @JvmStatic
    fun isInBackground() = background

    @JvmStatic
    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    interface Callback {
        fun onForeground(activity: Activity)
        fun onBackground()
    }

    abstract class AbstractCallback : Callback {
        override fun onForeground(activity: Activity) {}
        override fun onBackground() {}
    }

    private fun notifyBackground() {
        callbacks.forEach {
            it.onBackground()
        }
    }

    private fun notifyForeground(activity: Activity) {
        callbacks.forEach { callback ->
            callback.onForeground(activity)
        }
    }

    private fun broadcastState(foreground: Boolean){
        Intent(ACTION_FOREGROUND_BACKGROUND_STATE).also {
            it.putExtra(EXTRA_FOREGROUND, foreground)
            TvLocalBroadcastManager.requireInstance().sendBroadcast(it)
        }
    }

    private fun enterBackground(){
        // The guard makes the broadcast happen only on an actual change, not on every delayed run.
        if (!background) {
            LogTv.debug("ForegroundBackgroundSwitchNotifier", "onBackground ")
            background = true
            broadcastState(!background)
        }
    }

    private fun enterForeground(){
        if (background) {
            LogTv.debug("ForegroundBackgroundSwitchNotifier", "onForeground ")
            background = false
            broadcastState(!background)
        }
    }

    // try to control resume and pause events for cases:
    // ---------------                      -----------------
    // |Activity 1   |                      |Activity 2     |
    // |onPause()    |================>   |onResum()      |
    // ---------------                      -----------------

    override fun onActivityPaused(activity: Activity) {
        activityCount--

        LogTv.debug("ForegroundBackgroundSwitchNotifier", "Activity onPaused ${activity::class.java} $activityCount")

        // Example: activity A pauses, count goes to 0 and the runnable is queued; activity B
        // resumes 300 ms later, which is within 1500 ms, so the runnable is removed and the app
        // never leaves the foreground.
        if ( activityCount <= 0 ) {
            // set timestamp of last paused activity
            lastPausedTime = System.currentTimeMillis()

            // We wait for 1.5 sec, after this time we can expect that onResumed will be invoked if we stayed in the app.
            handler.postDelayed(backgroundRunnable, 1501)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activityCount++
        resumedActivity = java.lang.ref.WeakReference(activity)
        LogTv.debugArgs("ForegroundBackgroundSwitchNotifier", "Activity onResumed ", activity::class.java," ", activityCount)

        // Example: a pause at time 10000 and a resume at 11200 gives 1200, a switch; a resume at
        // 12000 gives 2000, by which time the runnable has already set background.
        val isSwitchActivity = System.currentTimeMillis() - lastPausedTime <= 1500

        if (background && !isSwitchActivity) {
            enterForeground()
            notifyForeground(activity)
        } else if (isSwitchActivity) {
            // deny delayed background execution
            handler.removeCallbacks(backgroundRunnable)
            // Changes and broadcasts state only if background was still true; callbacks are not
            // told onForeground on this path.
            enterForeground()
        }
    }
}
