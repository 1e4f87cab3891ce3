/*
 * Composition local that hands composables the hosting MainActivity; it has no default, so reading
 * it without a provider throws a RuntimeException.
 */
package by.a1.smartphone.screens.player.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import by.a1.smartphone.screens.main.MainActivity

internal val LocalActivity: ProvidableCompositionLocal<MainActivity> = staticCompositionLocalOf {
    throw RuntimeException("LocalActivity can not have default value")
}
