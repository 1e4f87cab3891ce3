package by.a1.smartphone.screens.playerNew.components.pip

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process

/**
 * The picture-in-picture permission of the app: whether the device has the feature, whether the
 * user allows it for this app, and the system settings page where it is allowed.
 */
object PipPermission {
    fun isPipSupported(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    fun isPipAllowed(activity: Activity): Boolean {
        val appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOpsManager.noteOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }

    fun requestPipPermission(activity: Activity) {
        activity.startActivity(
            Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", activity.packageName, null))
        )
    }
}
