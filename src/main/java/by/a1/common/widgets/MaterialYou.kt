/*
 * Reusable Compose buttons, a floating action button with a gradient and a card, each built on a
 * Material component with its own default shapes, colors, elevations and sizes. Most are thin
 * pass-throughs. TextButtonM3 and OutlinedButtonM3 route through ButtonM3, so they share its
 * fixed-size rule. The gradient floating button reports its measured height to the caller through
 * onPlaced, and reports zero when it leaves composition. Defaults that read MaterialTheme resolve
 * at call time, so they follow whatever theme wraps the caller.
 */
package by.a1.common.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.FloatingActionButtonElevation
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.utils.onBackgroundDisabled
import by.a1.common.utils.onBackgroundHigh

/**
 * Wraps Material Button. When wide is true, a fixed 35dp height and 130dp width are appended after
 * the caller's modifier. The default disabled background blends onBackground at 12% alpha over the
 * background color with compositeOver, which gives an opaque color rather than a translucent one.
 * When wide is false, the caller's modifier passes through untouched, and the size comes only from
 * content and padding.
 */
@Composable
fun ButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(5.dp),
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.primary,
        disabledBackgroundColor = MaterialTheme.colors.onBackground.copy(alpha = 0.12f)
            .compositeOver(MaterialTheme.colors.background),
        disabledContentColor = MaterialTheme.colors.onBackgroundDisabled
    ),
    contentPadding: PaddingValues = PaddingValues(horizontal = 24.dp),
    wide: Boolean = true,
    content: @Composable RowScope.() -> Unit
) = Button(
    onClick = onClick,
    modifier = if (wide) modifier
        .height(35.dp)
        .width(130.dp)
    else modifier,
    enabled = enabled,
    interactionSource = interactionSource,
    elevation = elevation,
    shape = shape,
    border = border,
    colors = colors,
    contentPadding = contentPadding,
    content = content
)

/**
 * Draws a vertical gradient between two color resources behind the button, clipped to shape. The
 * transparent default backgroundColor lets that gradient show through. The modifier chain adds its
 * own clickable with a ripple tinted by the second gradient color, on the same interactionSource
 * and enabled flag as the Button. Height falls back to 35dp when null. Wide fixes the width at
 * 125dp with the stock content padding; otherwise the width wraps content with 24dp horizontal
 * padding.
 */
@Composable
fun ButtonGradientM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    enabled: Boolean = true,
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(5.dp),
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        disabledBackgroundColor = MaterialTheme.colors.onBackground.copy(alpha = 0.12f)
            .compositeOver(MaterialTheme.colors.background),
        disabledContentColor = MaterialTheme.colors.onBackgroundDisabled
    ),
    height: Dp? = null,
    wide: Boolean = true,
    content: @Composable RowScope.() -> Unit
) = Button(
    onClick = onClick,
    modifier = modifier
        .background(
            brush = Brush.verticalGradient(
                listOf(
                    colorResource(R.color.active_gradient_first_v3),
                    colorResource(R.color.active_gradient_second_v3)
                )
            ), shape = shape
        )
        .height(height ?: 35.dp)
        .clickable(
            interactionSource = interactionSource,
            enabled = enabled,
            onClick = { onClick() },
            indication = ripple(
                color = colorResource(R.color.active_gradient_second_v3)
            )
        )
        .let { if (wide) it.width(125.dp) else it },
    enabled = enabled,
    interactionSource = interactionSource,
    elevation = elevation,
    shape = shape,
    border = border,
    colors = colors,
    contentPadding = if (wide) ButtonDefaults.ContentPadding else PaddingValues(
        horizontal = 24.dp
    ),
    content = content
)

/**
 * Transparent button with primary-colored content, a 20dp corner and tighter 12dp by 8dp padding.
 * It does not pass wide, so ButtonM3 takes its default of true and still applies the fixed 35dp by
 * 130dp size.
 */
@Composable
fun TextButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(20.dp),
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.textButtonColors(
        backgroundColor = Color.Transparent,
        contentColor = MaterialTheme.colors.primary,
        disabledContentColor = MaterialTheme.colors.onBackgroundDisabled
    ),
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    content: @Composable RowScope.() -> Unit
) = ButtonM3(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    interactionSource = interactionSource,
    elevation = elevation,
    shape = shape,
    border = border,
    colors = colors,
    contentPadding = contentPadding,
    content = content
)

/**
 * Outlined variant with a 1dp primary border. Its height modifier is placed before ButtonM3
 * appends 35dp. In Compose the earlier size modifier fixes the constraint, so this height (30dp by
 * default) governs when wide is true. Content padding is not forwarded, so ButtonM3's 24dp
 * horizontal default applies.
 */
@Composable
fun OutlinedButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    height: Dp = 30.dp,
    shape: Shape = RoundedCornerShape(5.dp),
    border: BorderStroke = BorderStroke(
        width = 1.dp,
        color = MaterialTheme.colors.primary
    ),
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(
        backgroundColor = MaterialTheme.colors.background,
        contentColor = MaterialTheme.colors.onBackgroundHigh,
        disabledContentColor = MaterialTheme.colors.onBackgroundDisabled
    ),
    wide: Boolean = true,
    content: @Composable RowScope.() -> Unit
) = ButtonM3(
    onClick = onClick,
    modifier = modifier.height(height),
    enabled = enabled,
    interactionSource = interactionSource,
    elevation = elevation,
    shape = shape,
    border = border,
    colors = colors,
    wide = wide,
    content = content
)

/**
 * Forwards to Material FloatingActionButton with a 5dp rounded corner instead of the stock circle.
 * Default and pressed elevation are both 6dp, so pressing does not raise the button; only hover
 * lifts it to 8dp. Content color is derived from the background through contentColorFor.
 */
@Composable
fun FloatingActionButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = RoundedCornerShape(5.dp),
    backgroundColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = contentColorFor(backgroundColor),
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(
        defaultElevation = 6.dp,
        pressedElevation = 6.dp,
        hoveredElevation = 8.dp,
        focusedElevation = 6.dp
    ),
    content: @Composable () -> Unit
) = FloatingActionButton(
    onClick = onClick,
    modifier = modifier,
    interactionSource = interactionSource,
    shape = shape,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    elevation = elevation,
    content = content
)

/**
 * Opted into ExperimentalMaterialApi for the clickable Surface overload used below. Elevation is a
 * plain Dp here, not a FloatingActionButtonElevation, so it stays the same across press and hover.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GradientFloatingActionButton(
    gradientColors: List<Color>,
    elevation: Dp = 0.dp,
    onClick: () -> Unit,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = RoundedCornerShape(5.dp),
    icon: @Composable (() -> Unit)? = null,
    text: @Composable () -> Unit,
    onPlaced: (placingHeight: Dp) -> Unit,
    bottomPadding: Dp = 16.dp
) {
    // Keyed on Unit, so the effect is set up once per entry into composition and is not restarted
    // by recomposition.
    DisposableEffect(Unit) {
        // Reporting zero on disposal tells the caller the button no longer takes up space, for
        // example so it can drop any inset it reserved for the button.
        onDispose { onPlaced(Dp(0f)) }
    }

    // The bottom padding sits outside the measured Column, so it is not part of the height sent to
    // onPlaced.
    Box(
        Modifier.padding(bottom = bottomPadding),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Raw pixels-per-dp factor, read once per composition and used to turn measured pixel
        // heights into dp.
        val density = LocalDensity.current.density
        // Called after each layout pass. For example, a height of 168 px at density 3.0 is
        // reported as 56 dp. The value can be reported repeatedly and may change as content or
        // density changes.
        Column(
            Modifier
                .wrapContentSize()
                .onGloballyPositioned {
                    // Reports the placed height converted from pixels to dp
                    onPlaced(Dp(it.size.height / density))
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The modifier order matters. Clipping before the background keeps the gradient inside
            // the shape. The horizontal padding comes after the background, so the gradient also
            // fills that 16dp margin. The Surface color is transparent so it does not paint over
            // the gradient.
            Surface(
                modifier = Modifier
                    .wrapContentSize()
                    .clip(shape)
                    .background(Brush.verticalGradient(gradientColors))
                    .padding(horizontal = 16.dp),
                shape = shape,
                color = Color.Transparent,
                border = null,
                elevation = elevation,
                onClick = onClick,
                interactionSource = interactionSource
            ) {
                // Adds a 4dp inset on all sides between the gradient edge and the icon and text.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Stacks the icon above the text, left-aligned, rather than side by side as in
                    // ExtendedFloatingActionButton.
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The icon block runs only when an icon is given, so without one the text
                        // sits directly under the top inset.
                        icon?.also {
                            it()
                            // Adds a 4dp gap between the icon and the text.
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                        // The text is always shown; it is the only required content.
                        text()
                    }
                }
            }
        }
    }
}

/**
 * Extended floating button with the same 5dp corner and the same elevation defaults as
 * FloatingActionButtonM3. Icon placement and spacing follow the Material
 * ExtendedFloatingActionButton layout.
 */
@Composable
fun ExtendedFloatingActionButtonM3(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: @Composable (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = RoundedCornerShape(5.dp),
    backgroundColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = contentColorFor(backgroundColor),
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(
        defaultElevation = 6.dp,
        pressedElevation = 6.dp,
        hoveredElevation = 8.dp,
        focusedElevation = 6.dp
    )
) = ExtendedFloatingActionButton(
    text = text,
    onClick = onClick,
    modifier = modifier,
    icon = icon,
    interactionSource = interactionSource,
    shape = shape,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    elevation = elevation
)

/**
 * Card wrapper with an 8dp corner, the theme background color and a 1dp elevation, so it shows
 * only a faint shadow by default.
 */
@Composable
fun CardM3(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(8.dp),
    backgroundColor: Color = MaterialTheme.colors.background,
    contentColor: Color = contentColorFor(backgroundColor),
    border: BorderStroke? = null,
    elevation: Dp = 1.dp,
    content: @Composable () -> Unit
) = Card(
    modifier = modifier,
    shape = shape,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    border = border,
    elevation = elevation,
    content = content
)
