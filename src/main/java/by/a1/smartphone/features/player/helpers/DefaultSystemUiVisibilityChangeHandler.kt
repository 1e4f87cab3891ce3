/*
 * Reacts to system UI visibility changes by showing or hiding player controls through the supplied
 * callbacks. Each change is masked to the immersive, fullscreen and hide-navigation flags and
 * compared with the previous masked value kept in mLastVisibility. A drop in that value shows the
 * controls, or hides them when the player is locked. A rise hides them, but no sooner than
 * DEFAULT_STATE_CHANGE_TIMEOUT_MS after the last show, through a delayed runnable on mHandler.
 */
package by.a1.smartphone.features.player.helpers

import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import by.a1.common.TvApplication
import by.a1.deviceutils.DisplayUtils
import com.talnemex.utils.LogTv

class DefaultSystemUiVisibilityChangeHandler(private val mCallbacks: OnSystemUiChangeCallbacks) : View.OnSystemUiVisibilityChangeListener {
    /**
     * Implemented by the player screen: isLocked is read on each bars-appear event to choose
     * between hiding and showing.
     */
    interface OnSystemUiChangeCallbacks {
        fun hideControls()
        fun showControls()
        val isLocked: Boolean
    }

    /**
     * Bound to the looper of the thread that builds this handler, so delayed hides run on that
     * thread.
     */
    private val mHandler = Handler()
    private val mHideRunnable: Runnable = object : Runnable {
        override fun run() {
            // Also drops any other queued copy of this runnable, so one pending hide fires at most
            // once.
            mHandler.removeCallbacks(this)
            mCallbacks.hideControls()
        }
    }
    /**
     * Wall-clock time of the last showControls call, used to hold controls visible for at least
     * the timeout.
     */
    private var mLastShowTime = 0L
    private var mLastVisibility = 0

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onSystemUiVisibilityChange(visibility: Int) {
        hasHardwareNavigationBar(
            TvApplication.instance
        )
        val currVisibility = visibility and (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        LogTv.d(this, "onSystemVisChange. old/new. ", mLastVisibility, "/", currVisibility)

        if (hasChanges(currVisibility, mLastVisibility)) {
            // Any pending delayed hide is cancelled first, so a newer change always wins over an
            // older scheduled one.
            mHandler.removeCallbacks(mHideRunnable)

            // The masked value falling is read as bars appearing, e.g. going from
            // FULLSCREEN|HIDE_NAVIGATION (6) to 0.
            if (mLastVisibility > currVisibility) {
                if (mCallbacks.isLocked) {
                    // With a zero delay the hide still runs after this callback returns, not
                    // inside it.
                    mHandler.postDelayed(mHideRunnable, 0)
                } else {
                    mCallbacks.showControls()
                    mLastShowTime = System.currentTimeMillis()
                }
            } else {
                // Tested on the raw flags, so a rise that leaves navigation hidden does nothing
                // here.
                if ((visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    val diff = System.currentTimeMillis() - mLastShowTime
                    LogTv.d("DefaultSystemUiVisibilityChangeHandler", diff)
                    // For example, shown 400 ms ago gives a hide posted after 601 ms; shown 1500
                    // ms ago hides at once.
                    if (diff < DEFAULT_STATE_CHANGE_TIMEOUT_MS) {
                        mHandler.postDelayed(mHideRunnable, DEFAULT_STATE_CHANGE_TIMEOUT_MS - diff)
                    } else {
                        mCallbacks.hideControls()
                    }
                }
            }
        }
        // Updated even when nothing changed, so the next call compares against the latest masked
        // value.
        mLastVisibility = currVisibility
    }


    @Suppress("DEPRECATION")
    private fun hasChanges(newVisFlags: Int, oldVisFlags: Int): Boolean {
        // True when any of the four flags is set on one side and clear on the other.
        val hasChanges = newVisFlags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0 != (oldVisFlags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
                || oldVisFlags and View.SYSTEM_UI_FLAG_FULLSCREEN != 0 != (newVisFlags and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
                || newVisFlags and View.SYSTEM_UI_FLAG_LOW_PROFILE != 0 != (oldVisFlags and View.SYSTEM_UI_FLAG_LOW_PROFILE != 0)
                || oldVisFlags and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY != 0 != (newVisFlags and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY != 0)
        LogTv.d(this, "has changes - ", hasChanges)
        return hasChanges
    }

    companion object {
        private const val DEFAULT_STATE_CHANGE_TIMEOUT_MS = 1001L
        fun hasHardwareNavigationBar(context: Context): Boolean {
            return !hasSoftKeys(context)
        }

        @Suppress("DEPRECATION")
        private fun hasSoftKeys(context: Context): Boolean {
            // Soft keys are inferred when the size from DisplayUtils exceeds the app area in
            // either dimension, e.g. 1080x2340 against 1080x2214 gives a height gap of 126.
            val realDisplayMetrics = DisplayUtils.getDisplaySize(context)

            val realHeight = realDisplayMetrics.y
            val realWidth = realDisplayMetrics.x

            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)

            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels

            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }
    }
}
