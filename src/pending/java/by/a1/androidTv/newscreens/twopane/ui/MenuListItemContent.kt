/*
 * Draws one entry of the two-pane side menu, with its title and a gap below it, and handles clicks
 * and focus for it. It works from a page list, the currently selected index and one focus
 * requester per index, all held as fields, so the caller must keep these lists in step. On a click
 * it either records and opens a new page through the view model and navigation controller, or
 * passes the current page's screen to the optional click callback. Every entry writes its focus
 * state into one shared mutable state.
 */
package by.a1.androidTv.newscreens.twopane.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.navigation.NavHostController
import androidx.tv.material3.LocalContentColor
import by.a1.androidTv.newscreens.menu.MenuItemTitle
import by.a1.androidTv.newscreens.menu.MenuListItem
import by.a1.androidTv.newscreens.twopane.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.viewmodel.BaseTwoPaneScreenViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.applyShadow

private class MenuListItemContent(
    private val pages: List<TwoPaneMenuPageData>,
    private val selectedIndex: Int,
    private val focusRequesters: List<FocusRequester>,
    private val shape: CornerBasedShape,
    private val isMenuCollapsed: Boolean,
    private val model: BaseTwoPaneScreenViewModel,
    private val controller: NavHostController,
    private val onItemClick: ((PageScreen) -> Unit)?,
    private val pagesList: List<Any?>,
    private val requestFocusState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val data = pages[index]
        // Each entry keeps its own interaction source across recompositions, so focus tracking is
        // separate for each row.
        val interactionSource = remember { MutableInteractionSource() }
        // This focus state drives both the shadow and the title highlight, so the title follows
        // focus rather than selection.
        val isFocusedPair = interactionSource.collectIsFocusedAsState()
        // Selection comes only from the index passed in, not from focus. For example, with
        // selectedIndex 2, only the entry at index 2 is drawn as selected.
        val isSelected = selectedIndex == index
        MenuListItem(
            icon = null,
            selected = isSelected,
            onShortClick = {
                if (!isMenuCollapsed) {
                    // Clicks act only while the menu is expanded. A new page is recorded in the
                    // model, then opened with the whole back stack popped, graph root included.
                    if (!isSelected) {
                        model.onPageSelected(index)
                        controller.navigate(data.route) {
                            popUpTo(controller.graph.id) {
                                inclusive = true
                            }
                        }
                    } else {
                        // Clicking the page that is already selected does not navigate again and
                        // does nothing if no callback was given.
                        onItemClick?.invoke(data.screen)
                    }
                }
            },
            modifier = Modifier
                .focusRequester(focusRequesters[index])
                .onFocusChanged { requestFocusState.value = it.isFocused }
                .applyShadow(isFocusedPair.value, shape),
            shape = shape,
            interactionSource = interactionSource,
            heightDp = NewDimens.menuItemHeight.scale(),
            showTrailingIcon = false,
            contentPadding = PaddingValues(horizontal = NewDimens.menuItemSpacing),
            content = {
                MenuItemTitle(
                    textStyle = model.menuTextStyle,
                    isSelected = isFocusedPair.value,
                    text = data.title,
                    textColor = LocalContentColor.current,
                )
            },
        )
        // The gap depends on pagesList, not pages. With three entries in pagesList, gaps follow
        // indices 0 and 1 only, so no gap trails the last entry.
        if (index < pagesList.lastIndex) {
            Spacer(
                Modifier.height(NewDimens.menuItemSpacing.scale()),
            )
        }
    }
}
