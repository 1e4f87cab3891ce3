/*
 * Shows a focusable popup for picking a server URL from the developer-mode view model's state,
 * placed relative to an anchor position and a caller-supplied offset. The popup keeps its own
 * highlighted index, which D-pad up and down move and clamp to the list bounds. Enter hides the
 * popup and, if the highlighted server is not already the active one, asks the view model to
 * switch to it, passing the restart callback along. Each row comes from `ServerUrlItem`, which
 * colours it from the active flag and the highlighted flag. A launched effect asks for focus on
 * the rows whenever the popup is visible and the index changes.
 */
package by.a1.androidTv.newscreens.settings.devmode

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.common.devmode.ServerUrlData
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowY
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.modifier.dropShadowIfFocused

import kotlinx.coroutines.delay

@Composable
fun ChangeServerUrlPopUpWindow(
    vm: SettingsDeveloperModeViewModel,
    anchorBoxPosition: MutableState<Offset>,
    showChangeServerUrlPopUpWindow: MutableState<Boolean>,
    yOffset: Int,
    xOffset: Dp,
    restartApp: () -> Unit
) {
    // The state is collected with the lifecycle, so `list` is read again on every recomposition
    // and may change while the popup is open.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val list = uiState.value.serverUrlList
    val density = LocalDensity.current
    // The highlight index starts at 0 rather than at the active server, and only Back resets it.
    var selectedIndex by remember { mutableIntStateOf(0) }

    // The same sum serves as the popup width and as the leftward shift, so the popup's right edge
    // lines up with the anchor x.
    val dpOffset = with(density) {
        xOffset + NewDimens.dp20.dp
    }

    // The x shift subtracts the pixel size of the dp value
    val offset = with(density) {
        // Example: anchor x 500 px and xOffset 300 dp give a width of 320 dp and x = 500 px minus
        // 320 dp in px. y = anchor y + yOffset - 15 px.
        IntOffset((anchorBoxPosition.value.x - dpOffset.toPx()).toInt(), (anchorBoxPosition.value.y + yOffset - 15).toInt())
    }

    val focusRequester = remember { FocusRequester() }

    // Keying on the state object keeps the same dismiss lambda across recompositions, and Back
    // reuses it.
    val newOnDismissRequest = remember(showChangeServerUrlPopUpWindow) {
        {
            showChangeServerUrlPopUpWindow.value = false
        }
    }
    // `focusable = true` lets the popup take key events, and an outside tap or a system dismiss
    // runs `newOnDismissRequest`.
    Popup(
        offset = offset,
        onDismissRequest = newOnDismissRequest,
        properties = PopupProperties(focusable = true)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .background(
                    paletteLowY,
                    RoundedCornerShape(bottomEnd = NewDimens.dp8, bottomStart = NewDimens.dp8)
                )
                .width(dpOffset)
                .wrapContentHeight()
                .padding(NewDimens.dp16.dp)
                .onDpadKeyWithHold(
                    onUpClick = {
                        if (selectedIndex > 0) {
                            // At index 0 nothing changes, but the handler still returns true, so
                            // the key is consumed and focus does not move out.
                            selectedIndex--
                        }
                        true
                    },
                    onDownClick = {
                        if (selectedIndex < list.size - 1) {
                            // With an empty list the bound is -1, so the index stays at 0.
                            selectedIndex++
                        }
                        true
                    },
                    onEnterClick = {
                        showChangeServerUrlPopUpWindow.value = false
                        val selectedServer = list[selectedIndex]
                        if (!selectedServer.isSelected) {
                            // The popup is already hidden at this point, and choosing the active
                            // server changes nothing beyond closing it.
                            vm.setNewUrl(
                                serverUrlData = selectedServer,
                                restartApp = restartApp
                            )
                        }
                        true
                    },
                    onBackClick = {
                        selectedIndex = 0
                        newOnDismissRequest()
                        true
                    }
                )
        ) {
            // The title is the `V` string with a colon appended.
            Text(
                text = stringResource(R.string.V) + ":",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold)
            )
            Spacer(modifier = Modifier.height(scale(NewDimens.dp8.dp)))

            // Every row gets the same `focusRequester`. The highlighted look comes from
            // `selectedIndex`, not from which row actually holds focus.
            list.forEachIndexed { index, it ->
                ServerUrlItem(
                    isSelected = it.isSelected,
                    data = it,
                    isFocused = selectedIndex == index,
                    requester = focusRequester
                )
            }

            // Below the rows comes a note from the `U` string in the muted `paletteLowN` colour.
            Spacer(modifier = Modifier.height(scale(NewDimens.dp8.dp)))
            Text(
                text = stringResource(R.string.U),
                style = MaterialTheme.typography.displaySmall.copy(color = paletteLowN)
            )
        }
    }
    // Keying on `selectedIndex` makes focus be requested again after each move. The key events
    // reach the column's handler as the parent of the focused row.
    LaunchedEffect(showChangeServerUrlPopUpWindow.value, selectedIndex) {
        if (showChangeServerUrlPopUpWindow.value) {
            // Waits 50 ms before asking for focus, so the popup content has been composed when the
            // request runs.
            delay(50)
            focusRequester.requestFocus()
        }
    }
}

/**
 * Draws one server row: it fills the width, has a shadow and background only while highlighted,
 * and shows a check-style icon only for the active server.
 */
@Composable
private fun ServerUrlItem(
    isSelected: Boolean,
    data: ServerUrlData,
    isFocused: Boolean,
    requester: FocusRequester
) {
    val horizontalPaddings = NewDimens.dp8.dp

    // Example: active and not highlighted gives `paletteLowA`. Active and highlighted, or not
    // active at all, gives `paletteUpJ`.
    val textColor = if (isSelected && !isFocused) {
        paletteLowA
    } else {
        paletteUpJ
    }

    val itemBgShape = MaterialTheme.shapes.extraSmall

    // Only the highlighted row gets a filled background. The others are transparent, so the
    // column's `paletteLowY` shows through.
    val backgroundColor = if (isFocused) {
        paletteLowI
    } else {
        Color.Transparent
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .dropShadowIfFocused(
                enabled = isFocused,
                shape = itemBgShape
            )
            .background(
                backgroundColor,
                itemBgShape
            )
            .focusRequester(requester)
            .focusable()
    ) {
        // The label is the name of the item's `type`, not the URL itself.
        Text(
            text = data.type.name,
            modifier = Modifier.padding(horizontal = horizontalPaddings, vertical = horizontalPaddings / 2),
            style = MaterialTheme.typography.labelSmall.copy(
                color = textColor,
            )
        )
        if (isSelected) {
            // The one scaled size sets both the painter's requested size and the image bounds. The
            // end padding sits inside those bounds, so the drawn icon is narrower than `size`.
            val size = scale(NewDimens.dp32.dp)
            // The icon is tinted with the row's text colour, so it switches colour together with
            // the label when the row is highlighted.
            Image(
                painter = rememberSafePainterResource(
                    id = R.drawable.m,
                    type = ResourcePainterType.ICON,
                    width = size,
                    height = size,
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(size)
                    .padding(end = horizontalPaddings),
                colorFilter = ColorFilter.tint(
                    textColor
                )
            )
        }
    }
}
