/*
 * Shows a popup that lists the server URLs from the view model's developer-mode state and lets the
 * user move a highlight with key events and pick one. The caller owns
 * `showChangeServerUrlPopUpWindow`: back, select and dismiss all set it to false. `focusIndex` is
 * the only selection state; the key handlers change it, and the rows compare it with their own
 * index to decide which one is highlighted. One `FocusRequester` is shared by every row, and a
 * launched effect re-requests focus after the popup opens or the index moves.
 */
package by.a1.androidTv.screens.settings.devmode

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.common.composable.Dimens
import by.a1.common.devmode.ServerUrlData
import kotlinx.coroutines.delay

@Composable
fun ChangeServerUrlPopUpWindow(
    vm: SettingsDeveloperModeViewModel,
    anchorBoxPosition: MutableState<Offset>,
    showChangeServerUrlPopUpWindow: MutableState<Boolean>,
    offsetY: Int,
    widthOffset: Dp
) {
    // The list is read again on each recomposition from lifecycle-aware state, so a change to the
    // URLs in the view model redraws the rows.
    val serverUrlList = vm.developerModeState.collectAsStateWithLifecycle().value.serverUrlList
    val density = LocalDensity.current
    val focusIndex = remember { mutableIntStateOf(0) }
    // Width in dp; the offset below subtracts its raw value from the anchor x. For example, anchor
    // (500f, 100f), popupWidth 300.dp and offsetY 40 give IntOffset(200, 125).
    val popupWidth = Dimens.dimen20dp + widthOffset
    // Popup is placed to the left of the anchor, shifted down by offsetY
    val popupOffset = IntOffset(
        (anchorBoxPosition.value.x - popupWidth.value.toInt()).toInt(),
        (anchorBoxPosition.value.y + offsetY - 15).toInt()
    )
    // Remembered so the same requester survives recomposition; it is attached to every row.
    val focusRequester = remember { FocusRequester() }
    val cornerRadius = Dimens.dimen8dp
    Popup(
        offset = popupOffset,
        onDismissRequest = { showChangeServerUrlPopUpWindow.value = false },
        properties = PopupProperties(focusable = true)
    ) {
        // Resets the highlight to the first row before closing, because `focusIndex` is remembered
        // and would otherwise keep its old value the next time the popup opens. Returning true
        // marks the key as consumed.
        fun onBack(): Boolean {
            focusIndex.intValue = 0
            showChangeServerUrlPopUpWindow.value = false
            return true
        }

        // Moves the highlight up, stopping at index 0 instead of wrapping around.
        fun onUp(): Boolean {
            if (focusIndex.intValue > 0) {
                focusIndex.intValue--
            }
            return true
        }

        // Moves the highlight down, stopping at the last index. With one item, count() - 1 is 0,
        // so the index stays at 0.
        fun onDown(): Boolean {
            if (focusIndex.intValue < serverUrlList.count() - 1) {
                focusIndex.intValue++
            }
            return true
        }

        // Closes the popup first, then applies the highlighted URL with its type prefix. It calls
        // `setNewUrl` only when that entry is not already the selected one, so picking the current
        // server changes nothing.
        fun onSelect(): Boolean {
            showChangeServerUrlPopUpWindow.value = false
            serverUrlList[focusIndex.intValue].run {
                if (!isSelected) {
                    vm.setNewUrl(url, type.prefix)
                }
            }
            return true
        }

        // The key handler sits on the column, not on the rows. All navigation therefore goes
        // through the four local functions above, whichever row holds focus. Only the bottom
        // corners are rounded.
        Column(
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.dark_background_v3),
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomStart = cornerRadius,
                        bottomEnd = cornerRadius
                    )
                )
                .width(popupWidth)
                .wrapContentHeight()
                .padding(Dimens.dimen16dp)
                .onKeyEvent(::onUp, ::onDown, onSelect = ::onSelect, onBack = ::onBack),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "${stringResource(R.string.dev_mode_server_url)}:",
                style = MaterialTheme.typography.subtitle1,
                color = Color.White
            )
            Spacer(modifier = Modifier.height(Dimens.dimen8dp))
            // Each row is highlighted only when its position equals `focusIndex`, so exactly one
            // row shows as focused when the list is not empty.
            serverUrlList.forEachIndexed { index, item ->
                ServerUrlItem(item.isSelected, item, focusIndex.intValue == index, focusRequester)
            }
            Spacer(modifier = Modifier.height(Dimens.dimen8dp))
            Text(
                text = stringResource(R.string.dev_mode_server_pop_up_message),
                style = MaterialTheme.typography.caption,
                color = colorResource(id = R.color.light_purple_v3)
            )
        }
    }

    // Give the popup time to appear before requesting focus
    LaunchedEffect(showChangeServerUrlPopUpWindow.value, focusIndex.intValue) {
        // The effect is keyed on both the open flag and the index, so it restarts after every up
        // or down move and requests focus again. The check stops it from requesting focus once the
        // flag has been set to false.
        if (showChangeServerUrlPopUpWindow.value) {
            delay(50)
            focusRequester.requestFocus()
        }
    }
}

/**
 * Draws one URL row: a gradient background when focused, and a check icon when it is the current
 * server.
 */
@Composable
private fun ServerUrlItem(
    isSelected: Boolean,
    data: ServerUrlData,
    isFocused: Boolean,
    focusRequester: FocusRequester
) {
    // A selected row that is not focused uses the action colour. Every other case, including a
    // selected row that is focused, uses white so it stays readable on the gradient.
    val textColor =
        if (isSelected && !isFocused) R.color.action_v3 else R.color.white_v3
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = if (isFocused) listOf(
                        colorResource(id = R.color.active_gradient_first_v3),
                        colorResource(id = R.color.active_gradient_second_v3)
                    ) else listOf(Color.Transparent, Color.Transparent)
                ), shape = RoundedCornerShape(Dimens.dimen4dp)
            )
            .focusRequester(focusRequester)
            .focusable(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            modifier = Modifier.padding(
                horizontal = Dimens.dimen8dp,
                vertical = Dimens.dimen8dp / 2
            ),
            text = data.url,
            color = colorResource(textColor)
        )
        // The check icon takes the same tint as the text, so it changes colour along with it when
        // the row gains focus.
        if (isSelected) {
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimens.dimen20dp)
                    .padding(end = Dimens.dimen8dp),
                colorFilter = ColorFilter.tint(colorResource(id = textColor))
            )
        }
    }
}
