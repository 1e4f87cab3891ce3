// Stand-in for androidx.tv:tv-material (no registry serves it): the focusable surfaces that the TV
// code calls (Surface, ListItem, CompactCard), each a clickable, focusable box that paints the
// given colours, shape, border and focused scale for its state, and their *Defaults.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

class Border(val border: BorderStroke) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

/** Colours of a surface in its plain, focused and selected states. */
class SurfaceStateColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val selectedContainerColor: Color,
    val selectedContentColor: Color,
)

class SurfaceShape(val shape: Shape)

class SurfaceScale(val focusedScale: Float)

class SurfaceBorder(val border: Border, val focusedBorder: Border, val selectedBorder: Border)

@Composable
private fun StateSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    selected: Boolean,
    shape: SurfaceShape,
    colors: SurfaceStateColors,
    scale: SurfaceScale,
    border: SurfaceBorder,
    interactionSource: MutableInteractionSource?,
    content: @Composable BoxScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val stroke = (if (focused) border.focusedBorder else if (selected) border.selectedBorder else border.border).border
    Box(
        modifier
            .scale(if (focused) scale.focusedScale else 1f)
            .clip(shape.shape)
            .background(
                if (focused) colors.focusedContainerColor else if (selected) colors.selectedContainerColor else colors.containerColor,
                shape.shape,
            )
            .then(if (stroke.width > 0.dp) Modifier.border(stroke, shape.shape) else Modifier)
            .clickable(source, null, enabled, onClick = onClick),
    ) {
        val contentColor = if (focused) colors.focusedContentColor else if (selected) colors.selectedContentColor else colors.contentColor
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}

object ClickableSurfaceDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = SurfaceShape(shape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        focusedContainerColor: Color = MaterialTheme.colorScheme.onSurface,
    ) = SurfaceStateColors(
        containerColor, MaterialTheme.colorScheme.onSurface, focusedContainerColor,
        MaterialTheme.colorScheme.inverseOnSurface, containerColor, MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: SurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: SurfaceStateColors = ClickableSurfaceDefaults.colors(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit,
) = StateSurface(
    onClick, modifier, true, false, shape, colors, SurfaceScale(1f),
    SurfaceBorder(Border.None, Border.None, Border.None), interactionSource, content,
)

object ListItemDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = SurfaceShape(shape)

    fun scale(focusedScale: Float = 1.05f) = SurfaceScale(focusedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = Border.None, selectedBorder: Border = Border.None) =
        SurfaceBorder(border, focusedBorder, selectedBorder)

    @Composable
    fun colors(
        containerColor: Color = Color.Transparent,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.inverseOnSurface,
        selectedContainerColor: Color = MaterialTheme.colorScheme.secondaryContainer,
        selectedContentColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    ) = SurfaceStateColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor, selectedContainerColor, selectedContentColor,
    )
}

@Composable
fun ListItem(
    selected: Boolean,
    onClick: () -> Unit,
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    supportingContent: (@Composable () -> Unit)? = null,
    shape: SurfaceShape = ListItemDefaults.shape(),
    colors: SurfaceStateColors = ListItemDefaults.colors(),
    scale: SurfaceScale = ListItemDefaults.scale(),
    border: SurfaceBorder = ListItemDefaults.border(),
    interactionSource: MutableInteractionSource? = null,
) = StateSurface(onClick, modifier, enabled, selected, shape, colors, scale, border, interactionSource) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingContent?.invoke()
        Column(Modifier.weight(1f)) {
            headlineContent()
            supportingContent?.invoke()
        }
        trailingContent?.invoke()
    }
}

object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = SurfaceShape(shape)

    fun scale(focusedScale: Float = 1.05f) = SurfaceScale(focusedScale)

    fun border(focusedBorder: Border = Border.None) = SurfaceBorder(Border.None, focusedBorder, Border.None)

    @Composable
    fun colors(containerColor: Color = MaterialTheme.colorScheme.surfaceVariant) = SurfaceStateColors(
        containerColor, MaterialTheme.colorScheme.onSurface, containerColor,
        MaterialTheme.colorScheme.onSurface, containerColor, MaterialTheme.colorScheme.onSurface,
    )
}

/** A card whose title lies over the bottom of its image, under the scrim. */
@Composable
fun CompactCard(
    onClick: () -> Unit,
    image: @Composable BoxScope.() -> Unit,
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    shape: SurfaceShape = CardDefaults.shape(),
    colors: SurfaceStateColors = CardDefaults.colors(),
    scale: SurfaceScale = CardDefaults.scale(),
    border: SurfaceBorder = CardDefaults.border(),
    scrimBrush: Brush = SolidColor(Color.Transparent),
    interactionSource: MutableInteractionSource? = null,
) = StateSurface(onClick, modifier, true, false, shape, colors, scale, border, interactionSource) {
    image()
    Box(Modifier.matchParentSize().background(scrimBrush))
    Box(Modifier.align(Alignment.BottomStart)) { title() }
}
