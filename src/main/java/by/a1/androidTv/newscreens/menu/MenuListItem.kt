/*
 * Draws one selectable menu row for a TV screen: the row's size, clickability and colors depend on
 * its flags and on the interaction state it reads from a shared MutableInteractionSource. Focus
 * and press state come from that source and choose two colors. One fills the Surface and the other
 * is given to the children as LocalContentColor. Inside, optional leading and trailing slots sit
 * on either side of a box holding the headline, with the supporting text stacked beneath it when
 * supplied.
 */
package by.a1.androidTv.newscreens.menu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.LocalContentColor

import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.accentColor
import by.a1.uikit.theme.defaultContentColor
import by.a1.uikit.theme.disabledColor
import by.a1.uikit.theme.disabledSurfaceColor
import by.a1.uikit.theme.focusedSurfaceColor
import by.a1.uikit.view.modifier.collectIsPressed
import by.a1.uikit.view.modifier.runIf

@Composable
internal fun MenuListItem(
    minWidth: Dp?,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    minHeight: Dp?,
    isDashedBorder: Boolean = false,
    contentPadding: PaddingValues,
    containerColor: Color = defaultContentColor,
    selectedContainerColor: Color = accentColor,
    focusedContainerColor: Color = defaultContentColor,
    hoveredContainerColor: Color = defaultContentColor,
    disabledContainerColor: Color = disabledColor,
    contentColor: Color = focusedSurfaceColor,
    hoveredContentColor: Color = focusedSurfaceColor,
    focusedSelectedContainerColor: Color = defaultContentColor,
    selectedContentColor: Color = Color.Unspecified,
    unselectedContentColor: Color = Color.Unspecified,
    disabledContentColor: Color = disabledSurfaceColor,
    headlineContent: @Composable () -> Unit,
    supportingContent: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null
) {
    // Focus and press state are read from the same interactionSource that is passed to
    // combinedClickable below, so they only change while the item is enabled.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isHovered by interactionSource.collectIsPressed()
    // Order decides which color wins: disabled, then hovered, then focused, then selected.
    // Selected and focused together picks focusedSelectedContainerColor, which defaults to
    // defaultContentColor. The result is provided to the children as LocalContentColor.
    val itemContentColor = when {
        !enabled -> disabledContainerColor
        isHovered -> hoveredContainerColor
        selected && isFocused -> focusedSelectedContainerColor
        isFocused -> focusedContainerColor
        selected -> selectedContainerColor
        else -> containerColor
    }
    // Focus takes priority over selection here, so a focused selected item uses contentColor and
    // not selectedContentColor. This value becomes the Surface color.
    val itemContainerColor = when {
        !enabled -> disabledContentColor
        isHovered -> hoveredContentColor
        isFocused -> contentColor
        selected -> selectedContentColor
        else -> unselectedContentColor
    }
    // Each pair of runIf calls has mutually exclusive conditions, so exactly one sizing modifier
    // is applied per axis. A null minWidth fills the width, and a null minHeight wraps the
    // content.
    val buttonModifier = modifier
        .runIf(minWidth == null) {
            fillMaxWidth()
        }
        .runIf(minWidth != null) {
            // The non-null assertion relies on the runIf condition just above.
            width(minWidth!!)
        }
        .runIf(minHeight == null) {
            wrapContentSize()
        }
        .runIf(minHeight != null) {
            height(minHeight!!)
        }
        .clip(shape = shape)
        .runIf(enabled) {
            // Disabled items get no click handling. With indication set to null there is no
            // ripple, so the color changes above are the only feedback.
            combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
                onLongClick = onLongClick
            )
        }


    val border = when {
        // When isDashedBorder is true, the border is a stroke NewDimens.dp1 wide in accentColor.
        // Otherwise there is no border.
        isDashedBorder -> BorderStroke(
            width = NewDimens.dp1.dp,
            color = accentColor,
        )

        else -> null
    }
    androidx.compose.material.Surface(
        modifier = buttonModifier,
        shape = shape,
        color = itemContainerColor,
        border = border
    ) {
        // Color chosen from the container parameters reaches headline, supporting, leading and
        // trailing content through this local.
        CompositionLocalProvider(
            LocalContentColor provides itemContentColor,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(contentPadding),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingContent?.invoke()
                // Weight 1f gives the text box all the width left over after the leading and
                // trailing slots, which pushes the trailing content to the end.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    if (supportingContent != null) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            headlineContent()
                            supportingContent()
                        }
                    } else {
                        headlineContent()
                    }
                }
                trailingContent?.invoke()
            }
        }
    }
}
