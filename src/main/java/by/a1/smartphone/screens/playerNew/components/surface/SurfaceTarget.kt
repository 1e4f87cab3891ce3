package by.a1.smartphone.screens.playerNew.components.surface

import android.graphics.Rect

/**
 * Целевое положение глобального surface. [rect] == null — surface не показывается.
 */
data class SurfaceTarget(
    val rect: Rect?,
    val animate: Boolean,
)
