/*
 * Renders a two-row settings block inside a TV focus system, plus a full-screen dialog for editing
 * the device name. ScreenSharingSettingsItem collects the view model's name flow and runs initData
 * once. It shows the rename dialog whenever the caller-owned showRenameDeviceDialog flag is true,
 * and closing the dialog resets that flag. Inside the dialog, every keyboard input is pushed to
 * the view model through updateScreenName, and confirming calls saveNewDeviceName before
 * dismissing. Each row's border, marquee and button focus come from the shared TvFocusScope,
 * queried by section and item keys.
 */
package by.a1.androidTv.newscreens.settings.other.screensharing.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.DefaultTextInput
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSectionBounds
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.settings.other.screensharing.viewmodels.ScreenSharingSettingsViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf

/**
 * Forwards onDismiss both to FullScreenDialog and to the content, so the dialog's own dismissal,
 * the Back key and the OK key all end by running the same callback, which the caller uses to clear
 * its flag.
 */
@Composable
private fun EditDeviceNameDialog(
    state: State<String>,
    model: ScreenSharingSettingsViewModel,
    onDismiss: () -> Unit,
) {
    FullScreenDialog(
        onDismiss = onDismiss,
    ) {
        EditDeviceNameDialogContent(state, model, onDismiss)
    }
}

@Composable
private fun BoxScope.EditDeviceNameDialogContent(
    state: State<String>,
    model: ScreenSharingSettingsViewModel,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    // Seeded once from the current name; remember has no key, so later emissions of state while
    // the dialog stays open do not reset it. This local copy is what the text field displays.
    var text by remember { mutableStateOf(state.value) }
    // Held as state, but nothing in this function reassigns either keyboard set, so the keyboard
    // always receives these two layouts and these two symbol types.
    var keyboardTypes by remember {
        mutableStateOf(
            setOf(
                LanguageKeyboardTypes.EN,
                LanguageKeyboardTypes.RU
            )
        )
    }
    var specialSymbolsKeyboardType by remember {
        mutableStateOf(
            setOf(
                SpecialSymbolsKeyboardTypes.NUMERIC,
                SpecialSymbolsKeyboardTypes.SPECIAL
            )
        )
    }

    // Takes 80% of the width at full height, centred in the dialog box. The scrollable state
    // returns every delta as consumed without moving anything, so vertical scroll gestures stop at
    // this column. The Back handler dismisses the dialog and returns true.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .fillMaxHeight()
            .align(Alignment.Center)
            .scrollable(
                state = rememberScrollableState { delta -> delta },
                orientation = Orientation.Vertical
            )
            .onDpadKeyWithHold(
                onBackClick = {
                    onDismiss()
                    true
                }
            ),
        verticalArrangement = Arrangement.Center,
    ) {
        // Display only, with no edit callback. Its content changes solely through the keyboard's
        // inputValue callback below.
        DefaultTextInput(
            modifier = Modifier.fillMaxWidth(),
            text = text,
            hint = stringResource(id = R.string.e0),
        )

        // initialText uses the same state.value that seeded text, so the keyboard and the field
        // start in agreement. Each input updates the local text first and then sends it to the
        // model, so the model holds the pending name while the user types. On OK, saving runs
        // before the dismissal that removes this dialog.
        CommonKeyboardView(
            modifier = Modifier.fillMaxWidth().padding(top = NewDimens.dp28.dp),
            initialText = state.value,
            focusRequester = focusRequester,
            languageTypes = keyboardTypes,
            specialSymbolTypes = specialSymbolsKeyboardType,
            inputValue = {
                text = it
                model.updateScreenName(text)
            },
            clickOk = {
                model.saveNewDeviceName()
                onDismiss()
            },
            loopFocusOnLeft = false,
        )
    }
}

@Composable
fun ScreenSharingSettingsItem(
    viewModel: ScreenSharingSettingsViewModel,
    applyMarquee: Boolean,
    focusScope: TvFocusScope,
    deviceNameSectionKey: String,
    clearDeviceSectionKey: String,
    deviceNameItemKey: String,
    clearDeviceItemKey: String,
    showRenameDeviceDialog: MutableState<Boolean>,
    canPause: Boolean,
    noSignalAdaptiveToCenterSpace: Dp,
) {
    // The State is passed to the dialog as is, so the dialog reads .value itself rather than
    // receiving a snapshot string.
    val nameFlow = viewModel.nameFlow.collectAsState()

    // The dialog is composed only while the flag is true. When the flag goes false, the dialog
    // leaves composition and its remembered text is discarded, so each opening starts again from
    // the current name.
    if (showRenameDeviceDialog.value) {
        EditDeviceNameDialog(
            state = nameFlow,
            model = viewModel,
            onDismiss = { showRenameDeviceDialog.value = false },
        )
    }

    // A Unit key means initData runs once each time this item enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initData()
    }

    // Recomputed on each recomposition from the focus scope. Each flag drives its row's border,
    // its marquee and its button's focused look.
    val topItemFocused = focusScope.isFocusedItem(deviceNameSectionKey, deviceNameItemKey)
    val bottomItemFocused = focusScope.isFocusedItem(clearDeviceSectionKey, clearDeviceItemKey)

    // One scaled width shared by both buttons, so their columns line up across the two rows.
    val buttonWidth = scale(NewDimens.dp120.dp)
    // Registers the bounds of both sections with the focus scope, so the whole block is treated as
    // the area covering the name row and the clear row.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .fillMaxWidth()
            .focusableTvFocusSectionBounds(focusScope, listOf(deviceNameSectionKey, clearDeviceSectionKey)),
        verticalArrangement = Arrangement.Top,
    ) {
        SectionTitle(
            modifier = Modifier.padding(bottom = noSignalAdaptiveToCenterSpace),
            text = stringResource(R.string.C2),
        )

        Column(
            modifier = Modifier
                .outlineShadow()
                .fillMaxWidth()
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            // Registers this row as item index 0 of the device-name section. Focus therefore lands
            // on the whole row, and the border and padding are drawn around it rather than around
            // the button alone.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize()
                    .tvFocusableItemInSection(focusScope, deviceNameSectionKey, deviceNameItemKey, 0)
                    .borderIfFocused(isFocused = topItemFocused)
                    .padding(NewDimens.dp16.dp),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the label and name only the width left after the button. A
                    // long name is then ellipsized or marqueed instead of pushing the button off
                    // the row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.K0),
                            style = MaterialTheme.typography.bodyLarge,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // Scrolls only when marquee is allowed and this row is focused.
                        // Int.MAX_VALUE iterations keeps it moving for as long as both conditions
                        // hold; otherwise the single line ends in an ellipsis.
                        Text(
                            modifier = Modifier
                                .padding(horizontal = NewDimens.dp16.dp)
                                .runIf(applyMarquee && topItemFocused) {
                                    basicMarquee(
                                        iterations = Int.MAX_VALUE,
                                    )
                                },
                            text = nameFlow.value,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontWeight = FontWeight.Bold,
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }

                    // Receives focus state from the row instead of being focusable itself, and
                    // stays enabled regardless of canPause.
                    NewButton(
                        text = stringResource(R.string.x),
                        onClick = {},
                        modifier = Modifier.padding(start = NewDimens.dp8.dp),
                        width = buttonWidth,
                        isFocused = topItemFocused,
                        isEnabled = true,
                    )
                }
            }

            // Second row, registered as item index 0 of its own clear-device section, so moving
            // focus vertically switches between the two sections.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize()
                    .tvFocusableItemInSection(focusScope, clearDeviceSectionKey, clearDeviceItemKey, 0)
                    .borderIfFocused(isFocused = bottomItemFocused)
                    .padding(NewDimens.dp16.dp),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Here the text itself takes the weight, because no separate label sits beside
                    // it. The marquee is applied before the end padding, so scrolling text stops
                    // short of the 8 dp gap in front of the button.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .runIf(applyMarquee && bottomItemFocused) {
                                basicMarquee(
                                    iterations = Int.MAX_VALUE,
                                )
                            }
                            .padding(end = NewDimens.dp8.dp),
                        text = stringResource(R.string.I0),
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    // Enabled only when canPause is true; with canPause false, this button is
                    // drawn disabled even while its row is focused.
                    NewButton(
                        text = stringResource(R.string.G),
                        onClick = {},
                        modifier = Modifier.padding(start = NewDimens.dp8.dp),
                        width = buttonWidth,
                        isFocused = bottomItemFocused,
                        isEnabled = canPause,
                    )
                }
            }
        }
    }
}
