/*
 * Keeps the screen locked to portrait or landscape until the device is physically turned into that
 * orientation, then reports the unlock through a callback. The constructor works out the device's
 * natural orientation once. lockLandscape and lockPortrait record the target and enable a sensor
 * listener, which is created on first use. The listener folds each reading into a 0 to 180 range
 * and unlocks near either end.
 */
package by.a1.smartphone.features.player.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUnlockHelper {

    public interface OrientationUnlockCallback {

        void unlock();

    }

    /**
     * Degrees from either end of the folded 0 to 180 range within which a reading counts as
     * matching the locked orientation.
     */
    private static final int MIN_ANGLE_DIFF_TO_UNLOCK = 10;

    private final Activity mActivity;
    private final OrientationUnlockCallback mCallback;
    private boolean mLocked;
    private boolean mIsLandscapeDevice;
    private boolean mLockedForLandscape;
    private OrientationListener mOrientationListener;

    public OrientationUnlockHelper(Activity activity, OrientationUnlockCallback callback) {
        mActivity = activity;
        mCallback = callback;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final Configuration config = activity.getResources().getConfiguration();

        // At rotation 0 or 180 the configuration shows the natural orientation, and at 90 or 270
        // the opposite. So a non-portrait config at 0, or a portrait config at 90, means the
        // device is naturally landscape.
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Have we a wide screen on our device?
        mIsLandscapeDevice = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                (config.orientation != Configuration.ORIENTATION_PORTRAIT)) || ((rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void lockLandscape() {
        lock(true);
    }

    public void lockPortrait() {
        lock(false);
    }

    private void lock(boolean isLandscape) {
        mLocked = true;
        mLockedForLandscape = isLandscape;
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationListener(mActivity);
        }
        mOrientationListener.enable();
    }

    public void disable() {
        // Does nothing unless a lock is active.
        if (mLocked) {
            unlock();
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
        }
    }

    private void unlock() {
        mLocked = false;
        mCallback.unlock();
    }

    public boolean isLocked() {
        return mLocked;
    }

    private final class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            // Correct the orientation
            if (mIsLandscapeDevice != mLockedForLandscape) {
                // Add 90 to get a landscape when we are in portrait on a landscape device and the other way round.
                orientation += 90;
            }

            // normalize the values
            while (orientation > 180) {
                orientation -= 180;
            }
            while (orientation < 0) {
                orientation += 180;
            }

            // Check if the orientation is rough enough to unlock
            int diff = 180 - orientation;
            // Example: a portrait lock on a portrait-natural phone skips the +90, so a reading of
            // 355 becomes 175, giving diff 5, and unlocks. For a landscape lock, the +90 turns a
            // reading of 270 into 360, then 180, giving diff 0, and unlocks.
            if (orientation < MIN_ANGLE_DIFF_TO_UNLOCK || diff < MIN_ANGLE_DIFF_TO_UNLOCK) {
                disable();
            }
        }

        /**
         * Called unqualified from onOrientationChanged, this override stops sensor events and then
         * runs the outer unlock, clearing mLocked and invoking the callback.
         */
        @Override
        public void disable() {
            super.disable();
            unlock();
        }
    }
}
