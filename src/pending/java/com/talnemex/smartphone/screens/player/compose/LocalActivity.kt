/*
 * Declares a composition local for the MainActivity. Reading it without an enclosing provider
 * throws, because it has no default.
 */
package com.talnemex.smartphone.screens.player.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.talnemex.smartphone.screens.main.MainActivity

val LocalActivity: ProvidableCompositionLocal<MainActivity> = staticCompositionLocalOf<MainActivity> {
    throw RuntimeException("LocalActivity can not have default value")
}
