/*
 * Renders the developer-mode settings page on a TV screen. It shows the current server URL with an
 * edit button, the device id, and a "save and exit" button pinned at the bottom. D-pad up and down
 * change a remembered focusIndex over three FocusRequesters, and a LaunchedEffect moves real focus
 * to match while the page is focused. The URL row reports its window offset, height and width into
 * shared state, and all of it is passed to ChangeServerUrlPopUpWindow. Saving switches back to the
 * PROD URL through SettingsDeveloperModeViewModel, or calls disableDevModeIfDefaultUrl when PROD
 * is already current.
 */
package by.a1.androidTv.newscreens.settings.devmode

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.common.devmode.ServerUrlType
import by.a1.common.devmode.serverUrls
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.AccentText
import by.a1.uikit.theme.ButtonText
import by.a1.uikit.theme.ItemBackground
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.runIf

/**
 * enableAllClick gates the D-pad handling on the page and on the URL row, the URL row's
 * focusability and the save action; when it becomes false, the page's focus flag is cleared.
 */
@Composable
fun SettingsDeveloperModePage(
    contentFocusRequester: FocusRequester,
    modifier: Modifier,
    enableAllClick: Boolean,
    showRestartAppToast: () -> Unit,
    disableDevMode: () -> Unit,
    disableDevModeIfDefaultUrl: () -> Unit,
) {
    // The factory builds the view model with no arguments, and viewModel() reuses the instance
    // already held by the current ViewModelStoreOwner.
    val viewModel: SettingsDeveloperModeViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                SettingsDeveloperModeViewModel()
            }
        },
    )

    // Index 0 is the URL row, 1 is the device id box and 2 is the save button; the bounds checks
    // in the up/down handlers rely on this list having exactly three entries.
    val focusRequesters = remember { List(3) { FocusRequester() } }
    // This is the logical selection; highlight flags below compare against it rather than reading
    // each child's real focus state.
    var focusIndex by remember { mutableIntStateOf(0) }
    var pageIsFocused by remember { mutableStateOf(false) }

    // Both the UI text and the save logic read the latest state value, which is collected only
    // while the lifecycle is active.
    val deviceState = viewModel.state.collectAsStateWithLifecycle()

    // This visibility flag is set by the edit button and the Enter key, and it is also passed to
    // the popup.
    val isPopUpVisible = remember { mutableStateOf(false) }
    // The next three values are written during layout and composition of the URL row and are only
    // read by the popup.
    val pressOffset = remember { mutableStateOf(Offset.Zero) }
    var measuredHeight by remember { mutableIntStateOf(0) }
    var dpValue by remember { mutableStateOf(0.dp) }

    val scaledMinWidth = scale(NewDimens.dp0.dp)

    // This effect relaunches whenever either key changes; for example, Down from index 0 sets
    // focusIndex to 1, and the effect then requests focus on focusRequesters[1].
    LaunchedEffect(focusIndex, pageIsFocused) {
        if (pageIsFocused && focusIndex in focusRequesters.indices) {
            focusRequesters[focusIndex].requestFocus()
        }
    }

    // Clearing pageIsFocused turns off every highlight and stops the focus effect above from
    // requesting focus until the Column reports focus again.
    LaunchedEffect(enableAllClick) {
        if (!enableAllClick) {
            pageIsFocused = false
        }
    }

    // The popup fades in and out over 500 ms, and it is declared before the Column.
    AnimatedVisibility(
        visible = isPopUpVisible.value,
        enter = fadeIn(tween(500)),
        exit = fadeOut(tween(500)),
    ) {
        ChangeServerUrlPopUpWindow(
            viewModel,
            pressOffset,
            isPopUpVisible,
            measuredHeight,
            dpValue,
            showRestartAppToast,
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .focusRequester(contentFocusRequester)
            .onFocusChanged { focusState ->
                pageIsFocused = focusState.isFocused
            }
            .runIf(enableAllClick) {
                // Each handler returns true only when it moves the index; Up at index 0 and Down
                // at index 2 return false and leave the index unchanged.
                onDpadKeyWithHold(
                    onUpClick = {
                        return@onDpadKeyWithHold if (focusIndex > 0) {
                            focusIndex--
                            true
                        } else false
                    },
                    onDownClick = {
                        return@onDpadKeyWithHold if (focusIndex < focusRequesters.size - 1) {
                            focusIndex++
                            true
                        } else false
                    },
                )
            },
        verticalArrangement = Arrangement.Top,
    ) {
        // weight(1f) lets the list take the height left over after the save button, so the button
        // stays below the scrolling items.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(NewDimens.itemSpacing),
        ) {
            this.item {
                Text(
                    text = stringResource(R.string.settings_developer_mode),
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.headlineLarge,
                )
            }

            item {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(),
                ) {
                    // Selection means the page is focused and the logical index points here, not
                    // that this Box itself holds focus.
                    val isUrlSelected = pageIsFocused && focusIndex == 0
                    // BoxWithConstraints exposes maxWidth, which is copied into dpValue for the
                    // popup.
                    BoxWithConstraints(
                        modifier = Modifier
                            .background(ItemBackground)
                            .focusRequester(focusRequesters[0])
                            .focusable(enableAllClick)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .borderIfFocused()
                            .borderIfFocused(isUrlSelected)
                            .padding(NewDimens.dp16.dp)
                            .onGloballyPositioned { coordinates ->
                                pressOffset.value = coordinates.localToWindow(Offset.Zero)
                                // The window offset of the row's top-left corner and its height in
                                // pixels are refreshed on every placement.
                                measuredHeight = coordinates.size.height
                            }
                            .runIf(enableAllClick) {
                                // Enter opens the popup, but only while enableAllClick is true,
                                // because the modifier is applied through runIf.
                                onDpadKeyWithHold(
                                    onEnterClick = {
                                        isPopUpVisible.value = true
                                        true
                                    },
                                )
                            },
                    ) {
                        // The state is written during composition with the width available to the
                        // row, so it updates whenever the constraints change.
                        dpValue = maxWidth
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            Column(
                                modifier = Modifier.weight(1F),
                                verticalArrangement = Arrangement.spacedBy(scale(NewDimens.itemSpacing)),
                            ) {
                                Text(
                                    text = stringResource(R.string.settings_server_url) + ":",
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                Text(
                                    text = deviceState.value.currentUrl,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.bodyLarge.copy(
                                        color = AccentText,
                                        fontWeight = FontWeight.Bold,
                                    ),
                                )
                            }
                            // The button draws its focused look from isUrlSelected and opens the
                            // same popup as Enter on the row.
                            NewButton(
                                onClick = { isPopUpVisible.value = true },
                                isFocused = isUrlSelected,
                                isLoading = false,
                                text = stringResource(R.string.edit_apostrophe),
                                width = NewDimens.dp120.dp,
                            )
                        }
                    }
                }
            }

            // Fixed extra gap on top of the list's own itemSpacing between the URL block and the
            // device id.
            item {
                Spacer(modifier = Modifier.height(NewDimens.dp16.dp))
            }

            item {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(),
                ) {
                    val isDeviceIdSelected = pageIsFocused && focusIndex == 1
                    // Unlike the URL row, this box is focusable regardless of enableAllClick and
                    // has no key handlers, so it only displays the id.
                    Box(
                        modifier = Modifier
                            .focusRequester(focusRequesters[1])
                            .focusable()
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .borderIfFocused()
                            .borderIfFocused(isDeviceIdSelected)
                            .padding(NewDimens.dp16.dp),
                    ) {
                        Text(
                            text = deviceState.value.deviceId,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.SemiBold,
                            ),
                        )
                    }
                }
            }
        }

        // The save button is selected when the logical index is 2, the last entry in
        // focusRequesters.
        val isSaveSelected = pageIsFocused && focusIndex == 2
        NewButton(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequesters[2])
                .borderIfFocused()
                .borderIfFocused(isSaveSelected),
            buttonType = ButtonType.Button,
            height = NewDimens.buttonHeight,
            isFocused = isSaveSelected,
            isLoading = false,
            text = stringResource(R.string.save_and_exit),
            onClick = {
                if (enableAllClick) {
                    // The reference URL is the first PROD entry in the global serverUrls list;
                    // first throws if that list has no PROD entry.
                    if (deviceState.value.currentUrl != serverUrls.first { it.type == ServerUrlType.PROD }.url) {
                        val devMode =
                            deviceState.value.serverUrlList.find { it.type == ServerUrlType.PROD }
                        if (devMode != null) {
                            // The PROD entry and the disableDevMode callback are both handed to
                            // setNewUrl.
                            viewModel.setNewUrl(serverUrlData = devMode, disableDevMode)
                        }
                    } else {
                        // When the current URL already equals the PROD URL, no URL change is made
                        // and only this callback runs.
                        disableDevModeIfDefaultUrl()
                    }
                }
            },
        )
    }
}
