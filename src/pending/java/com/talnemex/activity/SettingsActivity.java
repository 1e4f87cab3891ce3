/*
 * Shows the settings screen and lets callers ask for permission to draw over other apps. On
 * Android 6.0 and later, when the permission is missing, requestOverlayPermission keeps the
 * callback and opens the system screen for this package. onActivityResult checks the permission
 * again on return and calls the callback only if it is now granted. When the permission already
 * holds, or on older versions, the callback runs at once.
 */
package com.talnemex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;

public class SettingsActivity extends BaseToolbarActivity {

    /**
     * Request code matched in onActivityResult to recognise the return from the overlay settings
     * screen.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Holds only the last callback passed and is not cleared after use, so a later grant calls the
     * most recent one.
     */
    private OverlayPermissionCallback overlayPermissionCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission is checked directly rather than through resultCode; if it is still
        // missing, nothing is called.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (overlayPermissionCallback != null) {
                        overlayPermissionCallback.onOverlayPermissionGranted();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        setContentView(R.layout.settings_activity);
    }

    public void requestOverlayPermission(OverlayPermissionCallback callback) {
        overlayPermissionCallback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                try {
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the settings intent, the error is only logged and the
                    // callback is never called.
                    LogTv.e(this, e);
                }
            } else {
                if (overlayPermissionCallback != null) {
                    overlayPermissionCallback.onOverlayPermissionGranted();
                }
            }
        } else {
            if (overlayPermissionCallback != null) {
                overlayPermissionCallback.onOverlayPermissionGranted();
            }
        }
    }

    public interface OverlayPermissionCallback {
        void onOverlayPermissionGranted();
    }
}
