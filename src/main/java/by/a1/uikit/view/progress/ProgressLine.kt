/*
 * Draws a horizontal progress bar: a full-width track filled with trackColor, and inside it a bar
 * sized to the progress fraction of the width and painted with trackBd in the given shape. An
 * optional content slot is drawn over both, centred.
 */
package by.a1.uikit.view.progress

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteUpB

@Composable
fun ProgressLine(
    modifier: Modifier = Modifier,
    progress: Float,
    trackColor: Color = paletteUpB,
    content: (@Composable (Modifier) -> Unit)? = null,
    trackBd: Brush,
    shape: Shape = RectangleShape
) {
    // Without content the track has a fixed 8dp height; with content it wraps to the content's
    // size instead.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if(content != null) Modifier.wrapContentSize() else Modifier.height(NewDimens.dp8.dp)
            )
            .background(trackColor),
        contentAlignment = Alignment.Center
    ) {
        // The parent centres its children, so progress 0.5 gives a half-width bar with a quarter
        // of the track visible on each side.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress)
                .height(NewDimens.dp8.dp)
                .background(
                    brush = trackBd,
                    shape = shape
                )
        )
        content?.invoke(Modifier)
    }
}
