/*
 * Builds the developer-mode settings page: a scrolling list with a header, a server URL item and a
 * dev-mode toggle, followed by a button that leaves developer mode. Focus among three targets is
 * tracked by one shared index that left and right keys move and an effect applies while the page
 * holds focus. The list items receive the focus and anchor states, and the change-URL pop-up is
 * drawn over the page with a fade, using the anchor position and size. Restart-toast signals from
 * the view model are forwarded to the caller's state.
 */
package by.a1.androidTv.screens.settings.devmode

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.TextButton
import by.a1.common.composable.onKeyEvent
import by.a1.common.composable.Dimens
import by.a1.common.devmode.ServerUrlType
import kotlinx.coroutines.flow.collectLatest

@Composable
fun SettingsDeveloperModePage(
    contentFocusRequester: FocusRequester,
    modifier: Modifier,
    onContentNeedFocus: @Composable () -> Unit,
    needShowToast: MutableState<Boolean>,
    needDisableDevMode: MutableState<Boolean>,
) {

    // The factory lambda runs only when no view model of this type is already stored for the
    // current owner, so the instance survives recomposition.
    val model = viewModel<SettingsDeveloperModeViewModel> { SettingsDeveloperModeViewModel() }

    // Three targets; index 2 belongs to the disable button, and the same list is passed to the two
    // list items. Its size bounds focusIndex.
    val focusRequesters = remember { List(3) { FocusRequester() } }
    // Selected focus target, kept within 0..2 by the key handlers below.
    val focusIndex = remember { mutableIntStateOf(0) }

    // Set from hasFocus, so it is true while the column or any child inside it holds focus.
    val pageIsFocused = remember { mutableStateOf(false) }
    val developerModeState by model.developerModeState.collectAsStateWithLifecycle()
    val showChangeServerUrlPopUpWindow = remember { mutableStateOf(false) }
    // Anchor position and size that are handed to ServerUrlListItem and DevModeToggleItem and read
    // by the pop-up to place itself.
    val anchorBoxPosition = remember { mutableStateOf(Offset.Zero) }
    val anchorBoxHeight = remember { mutableIntStateOf(0) }
    val anchorBoxWidth = remember { mutableStateOf(0.dp) }

    // Moves focus to the selected item while the page holds focus
    LaunchedEffect(key1 = focusIndex.intValue, key2 = pageIsFocused.value) {
        // The range check keeps requestFocus from indexing outside the list if the index is ever
        // set elsewhere.
        if (pageIsFocused.value &&
            focusIndex.intValue in 0 until focusRequesters.size
        ) {
            focusRequesters[focusIndex.intValue].requestFocus()
        }
    }

    // The Unit key starts the collection once while the page is in composition. collectLatest
    // cancels any unfinished handling when a newer value arrives.
    LaunchedEffect(key1 = Unit) {
        model.showRestartAppToast.collectLatest { needRestartApp ->
            needShowToast.value = needRestartApp
        }
    }

    // The pop-up fades in and out over 500 ms each time the shared flag flips.
    AnimatedVisibility(
        visible = showChangeServerUrlPopUpWindow.value,
        enter = fadeIn(animationSpec = tween(500)),
        exit = fadeOut(animationSpec = tween(500)),
    ) {
        ChangeServerUrlPopUpWindow(
            model = model,
            anchorPosition = anchorBoxPosition,
            showPopUp = showChangeServerUrlPopUpWindow,
            anchorBoxHeight = anchorBoxHeight.intValue,
            anchorBoxWidth = anchorBoxWidth.value
        )
    }

    // The key handlers sit on the column, so they only act while focus is inside the page.
    Column(
        modifier = modifier
            .fillMaxSize()
            .focusRequester(contentFocusRequester)
            .onFocusChanged { pageIsFocused.value = it.hasFocus }
            .onKeyEvent(
                left = {
                    if (focusIndex.intValue > 0) {
                        // At index 1, Left gives 0 and returns true, so the event is consumed. At
                        // 0 it returns false and the event passes to outer handlers.
                        focusIndex.intValue -= 1
                        true
                    } else {
                        false
                    }
                },
                right = {
                    if (focusIndex.intValue < focusRequesters.size - 1) {
                        // At index 2, Right returns false, so focus cannot move past the button.
                        focusIndex.intValue += 1
                        true
                    } else {
                        false
                    }
                }
            )
    ) {
        // Weight 1 lets the list take the leftover height, keeping the button below it at the
        // bottom.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen18dp)
        ) {
            item {
                SettingsDeveloperModeHeader()
            }
            item {
                ServerUrlListItem(
                    focusRequesters = focusRequesters,
                    pageIsFocused = pageIsFocused,
                    focusIndex = focusIndex,
                    anchorBoxPosition = anchorBoxPosition,
                    anchorBoxHeight = anchorBoxHeight,
                    showChangeServerUrlPopUpWindow = showChangeServerUrlPopUpWindow,
                    anchorBoxWidth = anchorBoxWidth,
                    developerModeState = developerModeState
                )
            }
            item {
                DevModeToggleItem(
                    focusRequesters = focusRequesters,
                    pageIsFocused = pageIsFocused,
                    focusIndex = focusIndex,
                    anchorBoxPosition = anchorBoxPosition,
                    anchorBoxHeight = anchorBoxHeight,
                    developerModeState = developerModeState
                )
            }
        }

        // On click, the caller's disable flag is set first. The URL is then reset to the PROD
        // entry, falling back to empty strings if none exists, and only after that is dev mode
        // disabled.
        TextButton(
            text = stringResource(R.string.dev_mode_disabled_button_text),
            modifier = Modifier
                .padding(
                    bottom = Dimens.dimen24dp,
                )
                .focusRequester(focusRequesters[2]),
            onClick = {
                needDisableDevMode.value = true
                // Switch back to the production server before leaving developer mode
                val devMode = developerModeState.serverUrlList.firstOrNull { it.type == ServerUrlType.PROD }
                model.setNewUrl(
                    url = devMode?.url ?: "",
                    description = devMode?.type?.prefix ?: ""
                )
                model.disableDevMode()
            }
        )
    }
    // Called on every recomposition of this page, after the column is laid out.
    onContentNeedFocus()
}
