package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.menu.MenuItemTitle
import by.a1.androidTv.newscreens.menu.MenuListItem
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.dropShadowIfFocused

/**
 * One page row of the two-pane menu: its title (and the optional [content] beside it), the
 * selected mark, and the shadow of the focused row.
 */
@Composable
fun TwoPaneVerticalMenuItem(
    data: TwoPaneMenuPageData,
    isSelected: Boolean,
    shape: CornerBasedShape,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    content: (@Composable (TwoPaneMenuPageData) -> Unit)?,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    MenuListItem(
        minWidth = null,
        selected = isSelected,
        onClick = onClick,
        modifier = modifier
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .dropShadowIfFocused(isFocused, shape),
        shape = shape,
        interactionSource = interactionSource,
        minHeight = null,
        contentPadding = PaddingValues(horizontal = NewDimens.dp16.scale(), vertical = NewDimens.dp8.dp),
        headlineContent = {
            MenuItemTitle(focused = isFocused, selected = isSelected, text = data.title)
        },
        trailingContent = content?.let { { it(data) } },
    )
}
