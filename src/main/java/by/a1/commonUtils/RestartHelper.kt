/*
 * Restarts the app by relaunching its launcher activity in a fresh task when possible, then ends
 * the current process.
 */
package by.a1.commonUtils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import kotlin.system.exitProcess

object RestartHelper {

    @JvmStatic
    fun restartApp(context: Context) {
        val packageManager = context.packageManager
        if (packageManager != null) {
            val launchIntent = context.packageName?.let {
                getLaunchIntent(packageManager, it)
            }
            if (launchIntent != null) {
                val appIntent = if (ForegroundBackgroundSwitchHandler.isInBackground()) {
                    null
                } else {
                    launchIntent
                }
                if (appIntent != null) {
                    // Only the component is kept, so the new task starts cleanly at the launch
                    // activity.
                    context.startActivity(Intent.makeRestartActivityTask(appIntent.component))
                }
            }
        }
        System.runFinalization()
        exitProcess(0)
    }

    /**
     * Prefers the leanback (TV) launcher intent and falls back to the regular one; returns null if
     * the package has neither.
     */
    fun getLaunchIntent(packageManager: PackageManager, packageName: String): Intent? =
        packageManager.getLeanbackLaunchIntentForPackage(packageName)
            ?: packageManager.getLaunchIntentForPackage(packageName)
}
