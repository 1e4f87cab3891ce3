/*
 * Draws a circular progress ring with a text label centred on top of it, inside a Box that can
 * carry a radial glow behind both. The caller supplies the progress value, both ring colours and
 * the label text. The ring's diameter goes through scale, while its stroke width is used as given.
 * The label's style starts from the theme's bodyLarge.
 */
package by.a1.uikit.view.progress

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteUpU
import by.a1.uikit.theme.withBaseSize
import by.a1.uikit.view.modifier.runIf

@Composable
fun AnimatedCircularProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float,
    color: Color = paletteLowI,
    textSize: TextUnit = 24.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    backgroundColor: Color,
    progressColor: Color,
    text: String,
    showGradient: Boolean = true,
    strokeWidth: Dp = NewDimens.dp8.dp,
    size: Dp = NewDimens.dp60.dp,
    strokeCap: StrokeCap = StrokeCap.Round,
) {
    Box(
        modifier = modifier.runIf(showGradient) {
            // This block is handed to runIf together with showGradient. Inside it, the radial
            // gradient fades paletteUpU to 15% alpha in a circle. The padding comes after the
            // background, so the glow reaches past the ring by that padding on every side.
            this.background(
                brush = Brush.radialGradient(
                    listOf(
                        paletteUpU,
                        paletteUpU.copy(alpha = 0.15f),
                    ),
                ),
                shape = CircleShape,
            ).padding(NewDimens.dp8.dp)
        },
        contentAlignment = Alignment.Center,
    ) {
        // Only size goes through scale, and strokeWidth does not. The ring's thickness relative to
        // its diameter therefore depends on what scale returns.
        CircularProgressIndicator(
            progress = progress,
            modifier = Modifier.size(scale(size)),
            color = progressColor,
            strokeWidth = strokeWidth,
            backgroundColor = backgroundColor,
            strokeCap = strokeCap,
        )
        // The text is placed after the indicator, so it is drawn above the ring. withBaseSize
        // receives textSize before color and fontWeight override the style.
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            style = MaterialTheme.typography.bodyLarge.withBaseSize(
                baseSize = textSize,
            ).copy(
                color = color,
                fontWeight = fontWeight,
            ),
        )
    }
}
