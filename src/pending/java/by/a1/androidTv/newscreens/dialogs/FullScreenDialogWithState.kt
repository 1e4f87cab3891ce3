/*
 * Lays out up to two dialog buttons in a spaced, vertically centred row, and each click reports
 * that button's own data item. Focus can be attached to the first button only when the caller asks
 * for it and also supplies a requester.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf

@Composable
fun FullScreenDialogButtons(
    list: List<FullScreenDialogButtonData>,
    modifier: Modifier = Modifier,
    requestFirstButtonFocus: Boolean = false,
    firstButtonFocusRequester: FocusRequester? = null,
    onButtonClick: (FullScreenDialogButtonData) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Items after the second are ignored, and an empty list gives an empty row.
        list.take(2).forEachIndexed { index, item ->
            NewButton(
                modifier = Modifier.runIf(
                    requestFirstButtonFocus && index == 0 && firstButtonFocusRequester != null
                ) {
                    // The non-null assertion relies on the condition passed to runIf, which
                    // already requires a non-null requester.
                    focusRequester(firstButtonFocusRequester!!)
                },
                type = item.type,
                enabled = item.enabled,
                text = item.text,
                isLoading = false,
                horizontalPadding = NewDimens.dp8.dp,
                width = NewDimens.dp180.scale().dp,
                onClick = { onButtonClick(item) }
            )
        }
    }
}
