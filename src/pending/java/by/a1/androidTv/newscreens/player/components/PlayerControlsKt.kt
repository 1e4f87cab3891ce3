/*
 * Draws a horizontal row of round player buttons, with an optional text action button pinned to
 * the right end, and drives selection with D-pad keys. The whole row takes focus as one unit, and
 * a remembered selected index decides which round button is drawn as focused. Left and right keys
 * move that index, or pass focus to the action button and back. Up, down and enter go to the
 * caller's callbacks, and each handled key, except right on the action button, reports user
 * interaction to the view model first.
 */
package by.a1.androidTv.newscreens.player.components

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.helper.enableScroll
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.state.PlayerButtonType
import by.a1.androidTv.newscreens.player.state.PlayerButtonsItem
import by.a1.androidTv.screens.base.onNavigationKeys
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.focusShadow

/**
 * Keeps two focus targets: the row, through the caller's focusRequester, and the action button,
 * through its own requester. It draws the row with the selected button highlighted and the action
 * button to its right when one is given.
 */
@Composable
public fun ButtonsRow(
    focusRequester: FocusRequester,
    items: List<PlayerButtonsItem>,
    viewModel: NewPlayerViewModel,
    onDownClick: () -> Unit,
    onUpClick: () -> Unit,
    onEnterClick: (PlayerButtonType) -> Unit,
    button: PlayerActionButton? = null,
    endPadding: Dp = NewDimens.playerHorizontalPadding,
) {
    val rowState = rememberLazyListState()
    var rowFocused by remember { mutableStateOf(false) }
    var selectedIndex by remember { mutableIntStateOf(0) }
    // Clamps the selection whenever the list changes. For example, index 4 with 3 items becomes 2,
    // and an empty list gives lastIndex -1, which the second clamp raises to 0.
    LaunchedEffect(items) {
        selectedIndex = selectedIndex.coerceAtMost(items.lastIndex).coerceAtLeast(0)
    }
    val actionFocusRequester = remember { FocusRequester() }
    var actionFocused by remember { mutableStateOf(false) }
    val buttonSize = scale(NewDimens.playerButtonSize)

    // Moves the selection right; from the last item the focus goes to the action button
    val moveRight: () -> Unit = remember(items, button, viewModel) {
        {
            // With no action button, the last item falls through to the clamp and stays put: with
            // 3 items, index 2 gives (2 + 1).coerceAtMost(2) = 2.
            if (selectedIndex == items.lastIndex && button != null) {
                actionFocusRequester.requestFocus()
                viewModel.onUserInteraction()
            } else {
                selectedIndex = (selectedIndex + 1).coerceAtMost(items.lastIndex)
                viewModel.onUserInteraction()
            }
        }
    }

    // Moves the selection left; from the action button the focus returns to the last item
    val moveLeft: () -> Unit = remember(focusRequester, items, viewModel) {
        {
            // actionFocused is true only while the action button holds focus. The index is set to
            // the last item before focus returns, so the highlight reappears beside the button.
            if (actionFocused) {
                selectedIndex = items.lastIndex
                focusRequester.requestFocus()
                viewModel.onUserInteraction()
            } else {
                // At the first item the clamp keeps the index at 0, so left does nothing more
                // there.
                selectedIndex = (selectedIndex - 1).coerceAtLeast(0)
                viewModel.onUserInteraction()
            }
        }
    }

    // The box is taller than one button by a scaled 4dp, and the action button is aligned to its
    // centre end.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(buttonSize + scale(NewDimens.dp4.dp))
    ) {
        // hasFocus also counts focus held by a child, such as a focusable PlayerButton, so
        // rowFocused stays true while focus is anywhere inside the row. Every handler returns
        // true, so these keys never travel past the row.
        LazyRow(
            modifier = Modifier
                .align(Alignment.Center)
                .focusRequester(focusRequester)
                .onFocusChanged { rowFocused = it.hasFocus }
                .onNavigationKeys(
                    {
                        viewModel.onUserInteraction()
                        onUpClick()
                        true
                    },
                    {
                        viewModel.onUserInteraction()
                        onDownClick()
                        true
                    },
                    {
                        moveLeft()
                        true
                    },
                    {
                        moveRight()
                        true
                    },
                    {
                        // The index is clamped again before the lookup. A disabled item still
                        // consumes enter, but the callback and the interaction report are skipped.
                        val item = items[selectedIndex.coerceAtMost(items.lastIndex)]
                        if (item.isEnabled) {
                            viewModel.onUserInteraction()
                            onEnterClick(item.type)
                        }
                        true
                    },
                ),
            state = rowState,
            contentPadding = PaddingValues(horizontal = NewDimens.dp24.dp),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp + NewDimens.dp4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A button looks focused only if the row has focus and its index is the selected one,
            // so at most one button is highlighted.
            itemsIndexed(items) { index, item ->
                PlayerButton(buttonSize, rowFocused && index == selectedIndex, item.imgResId, item.isEnabled)
            }
        }

        // Right on the action button is consumed and does nothing, which keeps focus at the end of
        // the row. Enter through the key handler and a click both run button.action.
        if (button != null) {
            NewButton(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = endPadding)
                    .focusRequester(actionFocusRequester)
                    .onFocusChanged { actionFocused = it.hasFocus }
                    .onNavigationKeys(
                        {
                            viewModel.onUserInteraction()
                            onUpClick()
                            true
                        },
                        {
                            viewModel.onUserInteraction()
                            onDownClick()
                            true
                        },
                        {
                            moveLeft()
                            true
                        },
                        { true },
                        {
                            viewModel.onUserInteraction()
                            button.action()
                            true
                        },
                    ),
                buttonType = ButtonType.Button,
                isFocused = actionFocused,
                isSelected = false,
                text = button.text,
                borderWidth = NewDimens.dp8,
                onClick = {
                    viewModel.onUserInteraction()
                    button.action()
                },
            )
        }
    }

    // Passes the selected index and the row focus flag to the scroll helper on every
    // recomposition.
    rowState.enableScroll(selectedIndex, true, rowFocused)
}

/**
 * Draws one circular button of size f. It gets a focus shadow when isFocused is true and is drawn
 * at 35% alpha when disabled. The focus highlight comes from isFocused, not from the focusable
 * modifier.
 */
@Composable
public fun PlayerButton(f: Dp, isFocused: Boolean, icon: Int, enable: Boolean) {
    val roundedCorner = CircleShape
    Box(
        modifier = Modifier
            .size(f)
            .focusShadow(isFocused, roundedCorner)
            .background(paletteLowL, roundedCorner)
            .alpha(if (enable) 1.0f else 0.35f)
            .clip(roundedCorner)
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is loaded at f by f with 8dp padding inside the circle and has no content
        // description.
        Image(
            painter = rememberSafePainterResource(icon, ResourcePainterType.ICON, f, f),
            contentDescription = null,
            modifier = Modifier.padding(NewDimens.dp8),
        )
    }
}
