/*
 * Takes a package name and opens the system overlay permission settings screen for it. It reports
 * whether overlays are allowed by querying Settings.canDrawOverlays on the application instance,
 * not by reading the returned result code or intent.
 */
package by.a1.smartphone.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

/**
 * An [ActivityResultContract] that allows your app to get permission to draw over other apps.
 * For use with [androidx.activity.ComponentActivity.registerForActivityResult].
 */
class RequestOverlayPermission : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:$input")
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // resultCode and intent are ignored; the permission is read again after the settings
        // screen returns.
        return Settings.canDrawOverlays(ApplicationBase.instance)
    }

    override fun getSynchronousResult(
        context: Context,
        input: String
    ): SynchronousResult<Boolean>? {
        // A blank package name returns false at once, without launching settings.
        if (input.isBlank()) {
            Log.w(null) { "Invalid package name: $input." }
            return SynchronousResult(false)
        }
        // If the permission is already granted, true is returned immediately. Otherwise null is
        // returned, which makes the settings screen launch.
        return Settings.canDrawOverlays(ApplicationBase.instance)
            .takeIf { it }
            ?.let { SynchronousResult(it) }
    }
}
