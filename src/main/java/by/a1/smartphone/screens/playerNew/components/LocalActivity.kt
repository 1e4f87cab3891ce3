/*
 * Supplies the hosting MainActivity to composables, and reading it with no provider above throws a
 * RuntimeException.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import by.a1.smartphone.screens.main.MainActivity

val LocalActivity: ProvidableCompositionLocal<MainActivity> =
    staticCompositionLocalOf<MainActivity> { throw RuntimeException("LocalActivity can not have default value") }
