/*
 * Draws a loading placeholder box that stacks a loading image, a shimmer and an optional centred
 * caption. The modifier chain applies the caller's modifier, then the height, then a drop shadow
 * only when focused, and finally clipping to the shape. Because the shadow comes before the clip
 * in that chain, the clip does not cut it off.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.LoadingImagePlaceholder
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.view.modifier.dropShadowIfFocused

@Composable
fun BlockPlaceHolder(
    modifier: Modifier = Modifier,
    height: Dp = Dp.Unspecified,
    focused: Boolean = false,
    text: String = "",
    shape: Shape = RectangleShape,
    scale: ContentScale = ContentScale.Fit
) {
    Box(
        modifier = modifier
            .height(height)
            .dropShadowIfFocused(focused, shape)
            .clip(shape),
        contentAlignment = Alignment.Center
    ) {
        // Box children stack in order, so the shimmer draws over the loading image and the caption
        // draws over both.
        LoadingImagePlaceholder()
        // The shimmer fills the box and blends the same palette colour at two opacities, 0.08 and
        // 0.55, using the given shape and the cornerRadius taken from NewDimens.dp0.
        ShimmerBox(
            modifier = Modifier.fillMaxSize(),
            color1 = paletteLowA.copy(alpha = 0.08f),
            color2 = paletteLowA.copy(alpha = 0.55f),
            cornerRadius = NewDimens.dp0.dp,
            shape = shape
        )
        // Blank or whitespace-only text, including the empty default, shows no caption.
        if (text.isNotBlank()) {
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium.copy(color = paletteLowI)
            )
        }
    }
}
