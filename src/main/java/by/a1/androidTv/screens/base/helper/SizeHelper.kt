/*
 * Reads the current screen height and width in dp from the composition's Configuration. Both must
 * be called from a composable, and callers recompose when the configuration changes.
 */
package by.a1.androidTv.screens.base.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

object SizeHelper {

    @Composable
    fun height(): Int {
        val configuration = LocalConfiguration.current
        return configuration.screenHeightDp
    }

    @Composable
    fun width(): Int {
        val configuration = LocalConfiguration.current
        return configuration.screenWidthDp
    }
}
