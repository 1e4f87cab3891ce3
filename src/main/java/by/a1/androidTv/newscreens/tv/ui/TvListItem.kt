package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.runIf

/**
 * One row of [TvList]: the slots get the item, whether the row is focused and whether the item is
 * the selected group, channel or programme. The edge row of an EPG page load shows a loader.
 */
@Composable
fun TvListItem(
    item: Any,
    shape: Shape,
    height: Dp?,
    isFocused: Boolean,
    showLoader: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    headlineContent: @Composable (Any?, Boolean, Boolean) -> Unit,
    leadingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)? = null,
    supportingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)? = null,
    trailingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)? = null,
) {
    val isSelected = when (item) {
        is TvGroupUi -> item.isSelected
        is TvChannelUi -> item.isSelected
        is TvEpgUi -> item.isSelected
        else -> false
    }
    ListItem(
        selected = isSelected,
        onClick = onClick,
        modifier = modifier.runIf(height != null) { height(height!!) },
        shape = ListItemDefaults.shape(shape),
        headlineContent = { headlineContent(item, isFocused, isSelected) },
        leadingContent = leadingContent?.let { { it(item, isFocused, isSelected) } },
        supportingContent = supportingContent?.let { { it(item, isFocused, isSelected) } },
        trailingContent = if (showLoader) {
            { CircularProgressIndicator(Modifier.width(NewDimens.dp20.dp).height(NewDimens.dp20.dp)) }
        } else {
            trailingContent?.let { { it(item, isFocused, isSelected) } }
        },
    )
}

/**
 * A loading row of [TvList]: a shimmer in each slot that the list fills; it takes no focus.
 */
@Composable
fun TvListItemPlaceholder(
    shape: Shape,
    leadingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)?,
    trailingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)?,
    supportingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)?,
    isEpg: Boolean,
) {
    ListItem(
        selected = false,
        onClick = { },
        enabled = false,
        shape = ListItemDefaults.shape(shape),
        headlineContent = {
            ShimmerBox(modifier = Modifier.width(if (isEpg) NewDimens.dp240.dp else NewDimens.dp120.dp), width = NewDimens.dp0.dp)
        },
        leadingContent = leadingContent?.let { { ShimmerBox(width = NewDimens.dp48.dp) } },
        supportingContent = supportingContent?.let { { ShimmerBox(modifier = Modifier.width(NewDimens.dp120.dp), width = NewDimens.dp0.dp) } },
        trailingContent = trailingContent?.let { { ShimmerBox(width = NewDimens.dp20.dp) } },
    )
}
