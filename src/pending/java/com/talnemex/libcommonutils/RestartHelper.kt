/*
 * Restarts the app. It looks up a launch intent, starts it as a fresh task when the app isn't in
 * the background, and then exits the process with status 0 in every case.
 */
package com.talnemex.libcommonutils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import kotlin.system.exitProcess

object RestartHelper {
    @JvmStatic
    fun restartApp(context: Context) {
        // The app is relaunched only when it is in the foreground
        context.packageManager?.also { packageManager ->
            context.packageName
                ?.let { getLaunchIntent(packageManager, it) }
                ?.takeIf { !ForegroundBackgroundSwitchHandler.getInstance().isInBackground }
                ?.let { context.startActivity(Intent.makeRestartActivityTask(it.component)) }
        }
        System.runFinalizersOnExit(true)
        exitProcess(0)
    }

    /**
     * Tries the leanback launcher intent first on Lollipop and later. It falls back to the
     * standard launcher intent when that yields null.
     */
    private fun getLaunchIntent(packageManager: PackageManager, packageName: String): Intent? =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            packageManager.getLeanbackLaunchIntentForPackage(packageName)
        else
            null)
                ?: packageManager.getLaunchIntentForPackage(packageName)
}
