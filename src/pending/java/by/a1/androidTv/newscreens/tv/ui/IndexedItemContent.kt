/*
 * Renders one row of a lazy list whose items may be groups, channels, EPG entries or anything
 * else, picked from items by index. The row's focus comes from one remembered interaction source.
 * That source drives the drop shadow and every slot callback. Slot lambdas and the click handler
 * are read through State holders when they run, so the remembered callbacks pick up newer lambdas
 * without being rebuilt. Focus gains are reported through updateFocusedState. A spacer follows
 * every row except the last one in allItems.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.menu.MenuListItem
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.dropShadowIfFocused
import kotlinx.collections.immutable.ImmutableList

/**
 * items is indexed by index, while allItems only bounds the EPG edge check and the trailing
 * spacer. focusRequesters is matched to rows by position.
 */
@Composable
internal fun LazyItemScope.indexedItemContent(
  items: List<Any>,
  isEpgMode: Boolean,
  loadNewPageCondition: Boolean,
  allItems: ImmutableList<Any>,
  focusRequesters: List<FocusRequester>,
  focusedAllowed: Boolean,
  leadingContent: (@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?,
  trailingContent: (@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?,
  supportingContent: (@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?,
  shape: Shape,
  verticalSpacing: Dp,
  loadDirectionEpgState: MutableState<EpgLoadDirection?>,
  onItemClickState: State<(Any?) -> Unit>,
  focusedItemIndexState: State<Int>,
  focusedIndexState: MutableState<Int?>,
  customHeadlineContent: State<(@Composable (item: Any, isSelected: Boolean, isFocused: Boolean) -> Unit)?>,
  leadingContentState: State<(@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?>,
  trailingContentState: State<(@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?>,
  supportingContentState: State<(@Composable (item: Any, isFocused: Boolean, interactionSource: MutableInteractionSource) -> Unit)?>,
  index: Int
) {
  // Throws if index is outside items; callers must keep index within items.
  val item = items[index]
  val interactionSource = remember { MutableInteractionSource() }
  val isFocused by interactionSource.collectIsFocusedAsState()

  // Only these three types carry a selection flag. Any other item counts as unselected, and in EPG
  // mode that also leaves it disabled.
  val isItemSelected = when (item) {
    is TvGroupUi -> item.isSelected
    is TvChannelUi -> item.isSelected
    is TvEpgUi -> item.isSelected
    else -> false
  }
  // Wrapped in rememberUpdatedState so the headline lambda, remembered only by item, still reads
  // the current value. Example: with 10 items and direction DOWN, only index 9 is marked. With UP,
  // only index 0 is marked. With a null direction, no index is marked.
  val isSelected by rememberUpdatedState(
    // Marks the edge item in the current EPG load direction
    isEpgMode &&
        loadNewPageCondition &&
        when (loadDirectionEpgState.value) {
          EpgLoadDirection.UP -> { index == 0 }
          // The >= comparison also marks any index past the end of allItems. For example, with 5
          // items, indices 4 and above match.
          EpgLoadDirection.DOWN -> { index >= allItems.size - 1 }
          else -> { false }
        }
  )
  // Remembered per item, but onItemClickState is read at click time, so a replaced handler takes
  // effect without rebuilding this lambda.
  val onClick = remember(item) { { onItemClickState.value(item) } }
  // A row whose index has no requester in the list falls back to FocusRequester.Default.
  val focusRequester = focusRequesters.getOrNull(index) ?: FocusRequester.Default
  // Rebuilt only when item, focusedAllowed or the requester changes. The index used in
  // onFocusChanged is captured when the modifier is built.
  val itemModifier = remember(item, focusedAllowed, focusRequester) {
    Modifier
      .testTag(getTestTagItem(item))
      .focusProperties {
        // When focus is not allowed, horizontal moves out of the row are cancelled. Up and down
        // moves are untouched.
        if (!focusedAllowed) {
          left = FocusRequester.Cancel
          right = FocusRequester.Cancel
        }
      }
      .focusRequester(focusRequester)
      .onFocusChanged { focusState ->
        if (focusState.isFocused) {
          // Runs on each focus gain, not on focus loss, with this row's index and item.
          updateFocusedState(
            index = index,
            focusedItemIndexState = focusedItemIndexState,
            item = item,
            focusedIndexState = focusedIndexState
          )
        }
      }
  }

  // When customHeadlineContent holds null, the default HeadlineContent is drawn. The custom slot
  // also gets isSelected, the EPG edge flag, rather than the item's own selection.
  val headlineContentCallback: @Composable () -> Unit = remember(item) {
    {
      val isItemFocused by interactionSource.collectIsFocusedAsState()
      customHeadlineContent.value?.invoke(item, isSelected, isItemFocused)
        ?: HeadlineContent(item = item, isFocused = isItemFocused)
    }
  }
  // The remember key tracks whether the leadingContent parameter is null, but the check reads
  // leadingContentState. When that state is null, the slot is passed as null to MenuListItem.
  val leadingContentCallback: (@Composable () -> Unit)? = remember(item, leadingContent != null) {
    if (leadingContentState.value != null) {
      {
        val isItemFocused by interactionSource.collectIsFocusedAsState()
        // The safe call draws nothing if the state becomes null after this lambda was built.
        leadingContentState.value?.invoke(item, isItemFocused, interactionSource)
      }
    } else {
      null
    }
  }
  // Follows the same pattern as the leading slot, keyed on trailingContent being non-null.
  val trailingContentCallback: (@Composable () -> Unit)? = remember(item, trailingContent != null) {
    if (trailingContentState.value != null) {
      {
        val isItemFocused by interactionSource.collectIsFocusedAsState()
        trailingContentState.value?.invoke(item, isItemFocused, interactionSource)
      }
    } else {
      null
    }
  }
  // Follows the same pattern as the leading slot, keyed on supportingContent being non-null.
  val supportingContentCallback: (@Composable () -> Unit)? = remember(item, supportingContent != null) {
    if (supportingContentState.value != null) {
      {
        val isItemFocused by interactionSource.collectIsFocusedAsState()
        supportingContentState.value?.invoke(item, isItemFocused, interactionSource)
      }
    } else {
      null
    }
  }

  // Outside EPG mode every row is enabled; in EPG mode only the selected item is. The row gets a
  // drop shadow while focused.
  MenuListItem(
    selected = isItemSelected,
    onClick = onClick,
    shape = shape,
    dividerHeight = verticalSpacing,
    modifier = itemModifier.dropShadowIfFocused(
      isFocused = isFocused,
      shape = shape
    ),
    interactionSource = interactionSource,
    contentPadding = PaddingValues(horizontal = NewDimens.dp8.dp),
    enabled = !isEpgMode || isItemSelected,
    headlineContent = headlineContentCallback,
    supportingContent = supportingContentCallback,
    leadingContent = leadingContentCallback,
    trailingContent = trailingContentCallback,
  )

  // Example: with 5 items, rows 0 to 3 get a spacer and row 4 does not.
  if (index < allItems.size - 1) {
    Spacer(modifier = Modifier.height(NewDimens.dp8.scale()))
  }
}
