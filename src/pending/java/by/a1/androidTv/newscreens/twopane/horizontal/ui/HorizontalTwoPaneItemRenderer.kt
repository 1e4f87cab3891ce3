/*
 * Draws one page entry of a horizontal two-pane menu as a focusable menu list item inside a lazy
 * list. The renderer is built once with the page list, selected index, per-page focus requesters
 * and callbacks, then renderItem is called for each index from a lazy item scope. Each call
 * attaches that index's focus requester, writes focus changes into the shared flagState, and shows
 * the view model's page title, bold while focused. A click reports only the item's index through
 * onItemClick.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.menu.MenuListItem
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.horizontal.viewmodel.BaseTwoPaneScreenViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.dropShadowIfFocused

class HorizontalTwoPaneItemRenderer(
    private val pages: List<TwoPaneMenuPageData>,
    private val selectedIndex: Int,
    private val focusRequesters: List<FocusRequester>,
    private val shape: CornerBasedShape,
    private val content: (@Composable (TwoPaneMenuPageData) -> Unit)?,
    private val isLoading: Boolean,
    private val viewModel: BaseTwoPaneScreenViewModel,
    private val controller: NavHostController,
    private val onItemClick: (Int) -> Unit,
    private val items: List<Any>,
    private val flagState: MutableState<Boolean>,
) {

    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // The index must be valid for both pages and focusRequesters, or the lookups throw.
        val item = pages[index]
        val interactionSource = remember { MutableInteractionSource() }
        val isFocusedState = interactionSource.collectIsFocusedAsState()
        // Selection is by position, so selectedIndex 2 highlights only the third entry.
        val isSelected = selectedIndex == index

        // Every item writes the same flagState, so it holds whatever focus value the most recent
        // change on any item reported.
        val baseModifier = Modifier
            .focusRequester(focusRequesters[index])
            .onFocusChanged { flagState.value = it.isFocused }

        val focusModifier = baseModifier.dropShadowIfFocused(
            isFocused = isFocusedState.value,
            shape = shape,
        )

        // The click lambda is rebuilt whenever any remember key changes, but it only forwards the
        // index. A leading slot is added only when content is non-null.
        MenuListItem(
            icon = null,
            isSelected = isSelected,
            onClick = remember(isLoading, isSelected, viewModel, index, controller, item, onItemClick) {
                { onItemClick(index) }
            },
            modifier = focusModifier,
            shape = shape,
            interactionSource = interactionSource,
            spacing = NewDimens.dp40.scale(),
            showArrow = false,
            contentPadding = PaddingValues(
                horizontal = NewDimens.dp8.dp,
            ),
            content = {
                Text(
                    text = viewModel.getPageTitle(item),
                    fontWeight = if (isFocusedState.value) FontWeight.Bold else FontWeight.Normal,
                )
            },
            leadingContent = content?.let { { it(item) } },
        )

        // The spacer follows every entry except the one at items.lastIndex, so three items get
        // spacers after indexes 0 and 1.
        if (index < items.lastIndex) {
            Spacer(Modifier.size(NewDimens.dp8.scale()))
        }
    }
}
