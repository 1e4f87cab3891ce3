package by.a1.smartphone.screens.base

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import by.a1.smartphone.screens.main.Router

/**
 * Each of these throws when read without a provider, so every composable using them needs one
 * supplied above it.
 */
val LocalRouter = staticCompositionLocalOf<Router> {
    throw RuntimeException("Router can not have default value")
}

val LocalIsLightTheme = staticCompositionLocalOf<Boolean> {
    throw RuntimeException("isLightTheme can not have default value")
}

/**
 * Non-static, so a change in the provided value recomposes only its readers.
 */
val LocalIsLandscape = compositionLocalOf<Boolean> {
    throw RuntimeException("LocalIsLandscape can not have default value")
}

val LocalHasToolbar = compositionLocalOf<Boolean> {
    throw RuntimeException("LocalHasToolbar can not have default value")
}
