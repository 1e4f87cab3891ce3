/*
 * Bumps an integer Compose state by one so that its readers recompose.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.runtime.MutableIntState

internal fun incrementSurfaceKey(surfaceKey: MutableIntState) {
    surfaceKey.intValue = surfaceKey.intValue + 1
}
