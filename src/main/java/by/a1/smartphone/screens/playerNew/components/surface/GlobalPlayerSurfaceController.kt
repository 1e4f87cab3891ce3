package by.a1.smartphone.screens.playerNew.components.surface

import android.graphics.Rect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Says where the one global player surface goes: GlobalPlayerSurface follows [targetState], and a
 * null rect removes the surface.
 */
class GlobalPlayerSurfaceController {
    val targetState: MutableState<SurfaceTarget?> = mutableStateOf(null)

    fun setTargetRect(rect: Rect?, animate: Boolean = false) {
        targetState.value = SurfaceTarget(rect, animate)
    }
}
