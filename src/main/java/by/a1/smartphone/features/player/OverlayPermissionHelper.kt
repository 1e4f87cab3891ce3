/*
 * Opens the system screen where the user can allow this app to draw over other apps, and the
 * result returns through the activity's result callback with the given request code. The intent
 * names the app's package, except on one maker's devices at API 23, and it starts only when some
 * activity resolves it.
 */
package by.a1.smartphone.features.player

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.net.toUri
import com.talnemex.utils.Log

@Deprecated(message = "Use by.a1.smartphone.util.RequestOverlayPermission() contract.")
object OverlayPermissionHelper {
    fun requestOverlayPermission(activity: Activity, requestCode: Int) {
        // Without a package name no package URI can be built, so nothing is launched.
        if (activity.packageName.isNullOrBlank()) {
            Log.d(activity, "no package name!")
        } else {
            // Samsung devices on API 23 get the intent without the package URI
            val samsungProblem =
                (Build.MANUFACTURER.lowercase() == "samsung" && Build.VERSION.SDK_INT == Build.VERSION_CODES.M)

            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                if (samsungProblem) null else "package:${activity.packageName}".toUri()
            )

            try {
                // If nothing resolves the intent, the request is silently dropped and no result
                // comes back.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivityForResult(intent, requestCode)
                }
            } catch (e: ActivityNotFoundException) {
                Log.e(this, e)
            }
        }
    }
}
