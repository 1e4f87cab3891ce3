/*
 * Draws a toggle switch on a Canvas: a rounded track whose colour depends on the checked state,
 * and a circular thumb that slides with an animation between the two ends. The caller controls the
 * state: a tap only reports the opposite of checked through onCheckedChange, and the drawing
 * changes only when the caller passes a new checked value. Accessibility semantics expose it as a
 * switch with a localised on or off description.
 */
package by.a1.uikit.view.switchs

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.uikit.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowW
import by.a1.uikit.view.modifier.runIf

/**
 * readOnly removes the click handler entirely, while enabled = false keeps it attached but
 * disabled; in both cases no change is reported. thumbRadius is remembered without a key, so only
 * its value from the first composition is drawn.
 */
@Composable
internal fun CustomSwitch(
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    width: Dp = NewDimens.dp64.dp,
    height: Dp = NewDimens.dp32.dp,
    thumbRadius: Dp = NewDimens.dp16.dp,
    thumbColor: Color = paletteLowI,
    checkedTrackColor: Color = paletteLowA,
    uncheckedTrackColor: Color = paletteLowW
) {


    //состояние сдвига ползунка для настройки анимации
    val checkedState = remember(checked) { mutableStateOf(checked) }

    // Анимация сдвига кружка
    val animatedProgress by animateFloatAsState(
        targetValue = if (checkedState.value) 1f else 0f,
        label = ""
    )

    //радиус кружка
    val thumbRadiusDp = remember { thumbRadius }

    // убираем indication
    val interactionSource = remember { MutableInteractionSource() }

    // The description follows checkedState, which is recreated from checked whenever that
    // parameter changes.
    val stateText =
        stringResource(id = if (checkedState.value) R.string.switch_on else R.string.switch_off)

     Box(
        modifier = modifier
            .size(width, height)
            .background(Color.Transparent)
            .semantics { //настройка для тех специального юзабилити
                role = Role.Switch
                toggleableState = ToggleableState(checkedState.value)
                contentDescription = stateText
                if (!enabled) disabled()
            }
            .runIf(!readOnly) {
                clickable(
                    interactionSource = interactionSource, // убираем indication
                    indication = null, // убираем indication
                    enabled = enabled
                ) {
                    // Uses the checked parameter, not the animated state, so repeated taps before
                    // the caller updates checked all report the same value.
                    onCheckedChange?.invoke(!checked)
                }
            },
        contentAlignment = Alignment.Center
    ) {

        // Thumb centres move from 16dp to width minus 16dp. With the default 64dp width that is
        // 16dp to 48dp, and the default 16dp radius makes the thumb touch the track ends. Track
        // corners use a fixed 18dp radius whatever the height.
        Canvas(
            modifier = Modifier.matchParentSize(),
            onDraw = {
                // Цвет трека
                val trackColor =
                    if (checkedState.value) checkedTrackColor else uncheckedTrackColor

                // Радиус углов
                val trackRadius = 18.dp.toPx()

                // Трек с закруглёнными углами
                drawRoundRect(
                    color = trackColor,
                    size = Size(size.width, size.height),
                    cornerRadius = CornerRadius(trackRadius, trackRadius)
                )

                // Ползунок
                val thumbX = lerp(
                    16.dp.toPx(),
                    size.width - 16.dp.toPx(),
                    animatedProgress
                )

                // Кружок
                drawCircle(
                    color = thumbColor,
                    radius = thumbRadiusDp.toPx(),
                    center = Offset(thumbX, size.height / 2)
                )
            }
        )
    }
}

// Линейная интерполяция между start и stop
fun lerp(start: Float, stop: Float, fraction: Float): Float {
    // Returns start at fraction 0 and stop at 1. For example, start 16, stop 48 and fraction 0.5
    // give 16 + 32 * 0.5 = 32.
    return start + (stop - start) * fraction
}
