/*
 * Shows one player surface that follows the target rectangle published by the controller,
 * animating x, y, width and height separately with a spring, or snapping when the target turns
 * animation off. A measure policy, rebuilt whenever an animated value changes, forces the child to
 * exactly the animated size and places it at the animated offset. Nothing is emitted while the
 * controller, its target or the rect is null.
 */
package by.a1.smartphone.screens.playerNew.components.surface

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.media3.common.Player
import by.a1.smartphone.screens.playerNew.components.PlayerSurface
import by.a1.smartphone.screens.playerNew.components.VideoScaleMode

/**
 * Один-единственный `PlayerSurface`. Позицию и размер задаёт
 * [GlobalPlayerSurfaceController] через целевую [SurfaceTarget], а этот layout анимирует
 * x/y/w/h к ней спрингом (или переходит мгновенно, если анимация не нужна).
 */
@Composable
fun rememberGlobalPlayerSurfaceController(): GlobalPlayerSurfaceController {
    // remember keeps one controller across recompositions, so every read sees the same target.
    return remember { GlobalPlayerSurfaceController() }
}

@Composable
fun GlobalPlayerSurface(
    player: Player,
    modifier: Modifier = Modifier,
    controller: GlobalPlayerSurfaceController? = null,
    isFill: Boolean = false,
) {
    val target = controller?.targetState?.value ?: return
    val targetRect = target.rect ?: return
    // Choosing snap makes all four values jump straight to the new rect.
    val spec = if (target.animate) spring<Int>() else snap()
    val x by animateIntAsState(targetRect.left, spec, label = "gps_x")
    val y by animateIntAsState(targetRect.top, spec, label = "gps_y")
    val width by animateIntAsState(targetRect.width(), spec, label = "gps_w")
    val height by animateIntAsState(targetRect.height(), spec, label = "gps_h")

    // Единственный ребёнок—PlayerSurface—измеряем под анимированный размер и раскладываем в
    // (x, y). MeasurePolicy пересоздаётся при каждом изменении анимированных значений.
    val measurePolicy = remember(width, height, x, y) {
        MeasurePolicy { measurables, constraints ->
            val w = width.coerceAtLeast(1)
            // Clamping to 1 keeps fixed child constraints valid for a collapsed rect, e.g. width 0
            // measures as 1.
            val h = height.coerceAtLeast(1)
            val childConstraints = constraints.copy(
                minWidth = w, maxWidth = w,
                minHeight = h, maxHeight = h,
            )
            // The content always emits one PlayerSurface, so first() is that surface.
            val placeable = measurables.first().measure(childConstraints)
            // The layout takes the full max constraints so that a rect with left 100 and top 50
            // places the child at (100, 50) inside it.
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeable.place(x, y)
            }
        }
    }

    Layout(
        modifier = modifier,
        measurePolicy = measurePolicy,
        content = {
            PlayerSurface(
                modifier = Modifier,
                player = player,
                mode = if (isFill) VideoScaleMode.FILL else VideoScaleMode.FIT,
            )
        },
    )
}
