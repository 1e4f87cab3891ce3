/*
 * Runs a block on a MainActivity and then restores the light status bar, light navigation bar and
 * system bar behavior settings read before it, undoing any change the block made to them. On any
 * other activity, or when MainActivity has no insets controller, the block is not run at all.
 */
package by.a1.smartphone.util

import android.app.Activity
import android.os.Build
import by.a1.smartphone.screens.main.MainActivity

inline fun Activity.runAndKeepAppearanceFlags(block: () -> Unit) {
    (this as? MainActivity)?.insetsController?.let { insetsController ->
        val isAppearanceLightNavigationBars = insetsController.isAppearanceLightNavigationBars
        val isAppearanceLightStatusBars = insetsController.isAppearanceLightStatusBars
        val systemBarsBehavior = insetsController.systemBarsBehavior

        block()
        insetsController.run {
            this.isAppearanceLightNavigationBars = isAppearanceLightNavigationBars
            this.isAppearanceLightStatusBars = isAppearanceLightStatusBars
            // systemBarsBehavior is written back only on API 30 and up; on older versions the
            // value read before the block is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.systemBarsBehavior = systemBarsBehavior
            }
        }
    }
}
