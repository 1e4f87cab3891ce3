/*
 * Holds the go-to-settings row content as one shared composable lambda instance, cast to the
 * three-argument function form that takes a row scope, a composer and an Int.
 */
package by.a1.androidTv.screens.splash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsSplashScreen {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    var goToSettingsText: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(618770539, false, SplashScreenGoToSettingsText) as Function3<RowScope, Composer, Int, Unit>
}
