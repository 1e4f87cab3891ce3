/*
 * Composition locals for the router and the theme, landscape and toolbar flags. Each default
 * throws, so reading one outside a matching provider fails at composition.
 */
@file:JvmName("ComposeFragmentKt")

package com.talnemex.smartphone.screens.base

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import by.a1.smartphone.screens.main.Router

val LocalRouter = staticCompositionLocalOf<Router> {
    throw RuntimeException("Router can not have default value")
}

val LocalIsLightTheme = staticCompositionLocalOf<Boolean> {
    throw RuntimeException("isLightTheme can not have default value")
}

/**
 * Unlike the two static locals above, a change to this value recomposes only the code that reads
 * it.
 */
val LocalIsLandscape = compositionLocalOf<Boolean> {
    throw RuntimeException("LocalIsLandscape can not have default value")
}

val LocalHasToolbar = compositionLocalOf<Boolean> {
    throw RuntimeException("LocalHasToolbar can not have default value")
}
