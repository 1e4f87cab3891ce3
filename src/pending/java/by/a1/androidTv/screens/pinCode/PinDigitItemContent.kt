/*
 * Renders one key of the PIN grid as a button, sharing focus tracking across all keys through
 * focusedState and focusedIndex, which together decide which button is drawn selected.
 */
package by.a1.androidTv.screens.pinCode

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import by.a1.androidTv.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.button.NewButton

internal class PinDigitItemContent(
    private val focusRequesters: List<FocusRequester>,
    private val onDigit: (String) -> Unit,
    private val focusedState: MutableState<Boolean>,
    private val focusedIndex: MutableIntState,
) {
    @Composable
    fun LazyGridItemScope.renderDigitItem(index: Int) {
        // An index past digitKeys gives a null label, and a click while such an index is focused
        // sends an empty string.
        val digit = digitKeys.getOrNull(index)
        // Only the item at index 11 gets the drawable icon.
        val icon = if (index == 11) R.drawable.h else null
        val borderWidth = NewDimens.dp48
        // This scaled width is passed as the button's border radius.
        val buttonWidth = NewDimens.dp180.scale()

        NewButton(
            onClick = {
                // Uses the currently focused key, not the item this button was built for
                onDigit(digitKeys.getOrNull(focusedIndex.intValue) ?: "")
            },
            text = digit,
            leftImageRes = icon,
            isLoading = false,
            testModifier = Modifier
                .focusRequester(focusRequesters[index])
                .onFocusChanged {
                    // Losing focus never clears focusedState, so it stays true once any key has
                    // been focused.
                    if (it.isFocused) {
                        focusedState.value = true
                        focusedIndex.intValue = index
                    }
                },
            isSelected = focusedState.value &&
                index == focusedIndex.intValue,
            borderWidth = borderWidth,
            borderRadius = buttonWidth,
        )
    }
}
