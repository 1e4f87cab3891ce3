/*
 * Renders the account security settings as a D-pad driven TV list and opens PIN and password
 * dialogs from it. SecurityScreen collects a nullable SecurityScreenState from its view model. The
 * state's focusableSections() list fixes the order of the focusable rows, and one FocusRequester
 * is kept for each entry. Up and Down keys go to updateFocusedSectionPrevious and
 * updateFocusedSectionNext, which only ask the view model to change the focused section; an effect
 * then moves real focus and scrolls the grid to follow. Enter goes to updateFocusedSectionOnEnter,
 * which sets a local flag, and a when block after the grid shows the dialog for the first set
 * flag, whose callbacks update the view model and clear that flag.
 */
package by.a1.androidTv.newscreens.personalaccount.security.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.personalaccount.security.data.SecurityScreenFocusedSection
import by.a1.androidTv.newscreens.personalaccount.security.data.SecurityScreenState
import by.a1.androidTv.newscreens.personalaccount.security.viewmodel.SecurityAndroidTvViewModel
import by.a1.androidTv.screens.base.defaultFocusBackground
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.views.InfoDialog
import by.a1.androidTv.screens.changePassword.ChangePasswordDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.security.pin.PinTarget
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.buttonBackgroundColor
import by.a1.uikit.theme.buttonTextColor
import by.a1.uikit.theme.DescriptionTextColor
import by.a1.uikit.theme.SwitchCheckedColor
import by.a1.uikit.theme.SwitchUncheckedColor
import by.a1.uikit.theme.TitleTextColor
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.switchs.CustomSwitch

/**
 * Shared heading style for the screen: titleMedium recoloured with TitleTextColor at weight W400,
 * limited to one line and ending in an ellipsis when it does not fit. The caller's modifier is
 * passed straight to Text, which is how the marquee modifiers below reach it.
 */
@Composable
private fun ContainerTitle(
    modifier: Modifier = Modifier,
    title: String,
) {
    val textStyle = MaterialTheme.typography.titleMedium.copy(
        color = TitleTextColor,
        fontWeight = FontWeight.W400,
    )

    Text(
        text = title,
        modifier = modifier,
        maxLines = 1,
        style = textStyle,
        overflow = TextOverflow.Ellipsis,
    )

}

/**
 * Secondary text under a container title: bodySmall in DescriptionTextColor with ExtraLight
 * weight. Unlike ContainerTitle it sets no maxLines, so it wraps over as many lines as the text
 * needs.
 */
@Composable
private fun ContainerDescription(
    modifier: Modifier = Modifier,
    title: String,
) {
    val textStyle = MaterialTheme.typography.bodySmall.copy(
        color = DescriptionTextColor,
        fontWeight = FontWeight.ExtraLight,
    )

    Text(
        text = title,
        modifier = modifier,
        style = textStyle,
    )

}

/**
 * Entry point for the security page. isActive turns the title marquees on, and
 * contentFocusRequester is attached to the grid so a caller can move focus into the page.
 * needSetPinCode is a one-shot request to open PIN creation, which the screen acknowledges through
 * onNeedSetPinCodeConsumed.
 */
@Composable
internal fun SecurityScreen(
    isActive: Boolean,
    modifier: Modifier,
    contentFocusRequester: FocusRequester,
    forceContentFocus: MutableState<Boolean>,
    needSetPinCode: Boolean,
    onNeedSetPinCodeConsumed: () -> Unit,
) {
    // The factory lambda runs only when the current ViewModelStoreOwner holds no instance yet.
    // Later recompositions get the same view model, so its state and focused section outlive
    // recomposition.
    val viewModel: SecurityAndroidTvViewModel = viewModel {
        SecurityAndroidTvViewModel()
    }
    // Null until the view model publishes a state. While it is null no grid is composed, though
    // the dialog block at the end is still evaluated.
    val parentOptionsState by viewModel.state.collectAsState()
    // Dialog flags are held in plain remember, so they reset whenever this composable leaves the
    // composition. The when block at the end shows only the first true flag in its own order; if
    // two flags are set, one dialog shows and the other appears once the first clears its flag.
    val showCreatePinDialog = remember { mutableStateOf(false) }
    val showUpdatePinDialog = remember { mutableStateOf(false) }
    val showDeletePinDialog = remember { mutableStateOf(false) }
    val showParentalPinDialog = remember { mutableStateOf(false) }
    val showExitDialog = remember { mutableStateOf(false) }
    val showChangePasswordDialog = remember { mutableStateOf(false) }

    // True while any child of the grid has focus. Every row ANDs it into its focused look, so no
    // row is highlighted while focus is elsewhere, even though state.currentFocusedSection still
    // names a section.
    var pageIsFocused by remember { mutableStateOf(false) }
    val gridListState = rememberLazyGridState()

    parentOptionsState?.let { state ->
        val focusRequesters = remember(state.focusableSections().size) {
            List(state.focusableSections().size) { FocusRequester() }
        }

        // These positions index into focusRequesters. Each item that uses one is composed only
        // under conditions where its section has to be present in state.focusableSections().
        val changePasswordButtonSectionIndex =
            state.focusableSections().indexOf(SecurityScreenFocusedSection.CHANGE_PASSWORD_BUTTON_SECTION)
        val pinContainerSectionIndex =
            state.focusableSections().indexOf(SecurityScreenFocusedSection.PIN_CONTAINER_SECTION)
        val changePinButtonSectionIndex =
            state.focusableSections().indexOf(SecurityScreenFocusedSection.CHANGE_PIN_BUTTON_SECTION)
        val parentalControlSectionIndex =
            state.focusableSections().indexOf(SecurityScreenFocusedSection.PARENT_CONTROL_SECTION)

        // Keyed on needSetPinCode, so it runs on the first composition that has a state and again
        // each time the flag changes; a false value does nothing. The flag is consumed first so
        // the caller can reset it. Then focus is forced into the content, the PIN row becomes the
        // focused section, and the create-PIN dialog opens.
        LaunchedEffect(needSetPinCode) {
            if (needSetPinCode){
                onNeedSetPinCodeConsumed()
                forceContentFocus.value = true
                viewModel.setFocusedSection(SecurityScreenFocusedSection.PIN_CONTAINER_SECTION)
                showCreatePinDialog.value = true
            }
        }

        // Rows are changed only by the D-pad handlers below, which step through state.focusableSections().
        // User scrolling is off, so the grid moves only through animateScrollToItem in the effect
        // further down.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = modifier
                .fillMaxSize()
                .focusRequester(contentFocusRequester)
                .focusProperties { canFocus = false }
                // the grid itself can't take focus, so track whether any of its children has it
                .onFocusChanged { pageIsFocused = it.hasFocus }
                .onDpadKeyWithHold(
                    onUpClick = { updateFocusedSectionPrevious(state, viewModel) },
                    onDownClick = { updateFocusedSectionNext(state, viewModel) },
                    onEnterClick = {
                        updateFocusedSectionOnEnter(
                            state = state,
                            showChangePasswordDialog = showChangePasswordDialog,
                            showCreatePinDialog = showCreatePinDialog,
                            showUpdatePinDialog = showUpdatePinDialog,
                            showParentalPinDialog = showParentalPinDialog,
                            showDeletePinDialog = showDeletePinDialog,
                        )
                    }
                ),
            state = gridListState,
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = NewDimens.screenVerticalPadding),
            userScrollEnabled = false,
        ) {
            // Each item spans maxLineSpan, all four columns, so the grid lays out as a single
            // column. This header takes no focus and has no entry in state.focusableSections().
            item(
                span = { GridItemSpan(this.maxLineSpan) },
                key = "SECURITY_SETTINGS_TITLE",
            ) {
                ContainerTitle(title = stringResource(id = R.string.security_settings_title))
            }

            // When the flag is off the item is left out of the grid entirely. The index lookups
            // above are computed either way, and only this branch reads
            // changePasswordButtonSectionIndex.
            if (state.isChangePasswordSectionEnabled) {
                item(
                    span = { GridItemSpan(this.maxLineSpan) },
                    key = "CHANGE_PASSWORD_BUTTON_SECTION",
                ) {
                    // Highlighted only when the grid holds focus and the view model names this
                    // section. Every focusable row below uses the same two-part rule.
                    val isChangePasswordButtonFocused: Boolean =
                        pageIsFocused && state.currentFocusedSection == SecurityScreenFocusedSection.CHANGE_PASSWORD_BUTTON_SECTION

                    // The requester is on the column rather than on the button. The button's
                    // border and focused look come from isChangePasswordButtonFocused, not from
                    // its own focus state.
                    Column(
                        modifier = Modifier
                            .focusRequester(focusRequesters[changePasswordButtonSectionIndex])
                            .padding(bottom = NewDimens.spacingMedium),
                        verticalArrangement = Arrangement.spacedBy(NewDimens.spacingSmall),
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultFocusBackground()
                                .padding(
                                    horizontal = NewDimens.containerPadding,
                                    vertical = NewDimens.spacingMedium,
                                ),
                            horizontalArrangement = Arrangement.spacedBy(NewDimens.itemSpacing),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            ContainerTitle(
                                title = stringResource(R.string.last_password_change_title)
                            )
                            // Shows viewModel.lastPasswordChangeDate, read from the view model
                            // rather than from state. The marquee runs while the screen is active
                            // and uses Int.MAX_VALUE iterations, so it keeps scrolling. Because
                            // ContainerTitle is single-line, the marquee is what lets a long value
                            // be seen in full.
                            ContainerTitle(
                                modifier = Modifier.runIf(isActive) {
                                    basicMarquee(iterations = Int.MAX_VALUE)
                                },
                                title = viewModel.lastPasswordChangeDate
                            )
                        }

                        // onClick is empty. Enter on this row is handled by the grid's
                        // onEnterClick, which opens the change-password dialog through
                        // updateFocusedSectionOnEnter.
                        NewButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultFocusBackground()
                                .borderIfFocused(isChangePasswordButtonFocused),
                            buttonType = ButtonType.Button,
                            isLoading = false,
                            onClick = {},
                            height = NewDimens.buttonHeight,
                            isFocused = isChangePasswordButtonFocused,
                            text = stringResource(R.string.security_change_password_button),
                        )
                    }
                }
            }

            item(
                span = { GridItemSpan(this.maxLineSpan) },
                key = "PIN_CONTAINER_SECTION",
            ) {
                val isPinContainerFocused: Boolean =
                    pageIsFocused && state.currentFocusedSection == SecurityScreenFocusedSection.PIN_CONTAINER_SECTION

                // focusable() comes after focusRequester, so this row is itself a focus target
                // that the effect below can move focus onto.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequesters[pinContainerSectionIndex])
                        .defaultFocusBackground()
                        .borderIfFocused(isPinContainerFocused)
                        .padding(NewDimens.containerPadding)
                        .focusable(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.85f)
                            .padding(end = NewDimens.spacingSmall)
                    ) {
                        ContainerTitle(
                            title = stringResource(R.string.security_settings_pin_control_title)
                        )
                        ContainerDescription(
                            modifier = Modifier.padding(top = NewDimens.spacingSmall),
                            title = stringResource(R.string.security_settings_pin_control_subtitle)
                        )
                    }
                    // The switch is readOnly and only mirrors state.isPinEnabled. Turning the PIN
                    // on or off goes through Enter, which opens the create or delete PIN check.
                    CustomSwitch(
                        readOnly = true,
                        checked = state.isPinEnabled,
                        width = NewDimens.switchWidth,
                        height = NewDimens.switchHeight,
                    )
                }
            }

            // Changing the PIN and parental control appear only while a PIN is set. Their sections
            // must then be present in state.focusableSections() for the requester lookups.
            if (state.isPinEnabled) {
                item(
                    span = { GridItemSpan(this.maxLineSpan) },
                    key = "CHANGE_PIN_BUTTON_SECTION",
                ) {
                    val isChangePinButtonFocused: Boolean =
                        pageIsFocused && state.currentFocusedSection == SecurityScreenFocusedSection.CHANGE_PIN_BUTTON_SECTION

                    // As with the password button, the requester is on the wrapping Box and the
                    // button's onClick stays empty; Enter on this section opens the update-PIN
                    // check.
                    Box(
                        modifier = Modifier
                            .padding(top = NewDimens.spacingSmall)
                            .focusRequester(focusRequesters[changePinButtonSectionIndex]),
                    ) {
                        NewButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultFocusBackground()
                                .borderIfFocused(isChangePinButtonFocused),
                            buttonType = ButtonType.Button,
                            isLoading = false,
                            onClick = {},
                            height = NewDimens.buttonHeight,
                            isFocused = isChangePinButtonFocused,
                            text = stringResource(R.string.change_PIN_button),
                        )
                    }
                }

                // Title between the change-PIN button and the parental row. It takes no focus and
                // has no entry in the section list.
                item(
                    span = { GridItemSpan(this.maxLineSpan) },
                    key = "PARENT_CONTROL_TITLE",
                ) {
                    ContainerTitle(title = stringResource(id = R.string.parent_control_title))
                }

                item(
                    span = { GridItemSpan(this.maxLineSpan) },
                    key = "PARENT_CONTROL_SECTION",
                ) {
                    val isParentalControlFocused: Boolean =
                        pageIsFocused && state.currentFocusedSection == SecurityScreenFocusedSection.PARENT_CONTROL_SECTION

                    // The first padding is outer spacing, outside the focus background and border.
                    // The second comes after them and is inner padding, so the highlight covers
                    // the row contents with containerPadding around them.
                    Row(
                        modifier = Modifier
                            .padding(top = NewDimens.containerPadding, bottom = NewDimens.itemSpacing)
                            .fillMaxWidth()
                            .focusRequester(focusRequesters[parentalControlSectionIndex])
                            .defaultFocusBackground()
                            .borderIfFocused(isParentalControlFocused)
                            .padding(NewDimens.containerPadding)
                            .focusable(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(0.85f)
                                .padding(end = NewDimens.spacingSmall)
                        ) {
                            // Unlike the password-date marquee, this one also needs the row to be
                            // focused, so only the highlighted parental title scrolls.
                            ContainerTitle(
                                modifier = Modifier.runIf(isActive && isParentalControlFocused) {
                                    basicMarquee(iterations = Int.MAX_VALUE)
                                },
                                title = stringResource(R.string.parent_control_container_title)
                            )
                            ContainerDescription(
                                modifier = Modifier.padding(top = NewDimens.spacingSmall),
                                title = stringResource(R.string.parent_control_container_subtitle)
                            )
                        }
                        // Mirrors state.isParentalControlEnabled. The value changes only after the
                        // PIN check opened by Enter succeeds and calls toggleParentalControl.
                        CustomSwitch(
                            readOnly = true,
                            checked = state.isParentalControlEnabled,
                            width = NewDimens.switchWidth,
                            height = NewDimens.switchHeight,
                        )
                    }
                }
            }
        }

        // Turns the view model's logical focus into real focus. It reruns when the focused section
        // changes or when the page gains or loses focus, and it does nothing while the page is
        // unfocused, so returning to the page puts focus back on the remembered section. An index
        // of -1 is skipped, and getOrNull covers a requester list that has not yet caught up with
        // a new section count. A rerun on a key change cancels any scroll animation still running.
        LaunchedEffect(state.currentFocusedSection, pageIsFocused) {
            if (pageIsFocused) {
                val index = state.focusableSections().indexOf(state.currentFocusedSection)
                if (index >= 0) {
                    focusRequesters.getOrNull(index)?.requestFocus()
                    gridListState.animateScrollToItem(index)
                }
            }
        }
    }

    when {
        // After a PIN is created, the view model's parental-control flag is set to true before the
        // dialog closes. Cancelling only closes the dialog.
        showCreatePinDialog.value -> RunWithPinCheck(
            target = PinTarget.TARGET_CREATE,
            onCancel = { showCreatePinDialog.value = false },
            onSuccess = {
                viewModel.setParentalControlFlag(true)
                showCreatePinDialog.value = false
            },
        )

        // Updating the PIN changes no view-model state here. Both outcomes just close the dialog.
        showUpdatePinDialog.value -> RunWithPinCheck(
            target = PinTarget.TARGET_UPDATE,
            onCancel = { showUpdatePinDialog.value = false },
            onSuccess = {
                showUpdatePinDialog.value = false
            },
        )

        // Deleting the PIN also sets the parental-control flag to false, so the two are switched
        // off together.
        showDeletePinDialog.value -> RunWithPinCheck(
            target = PinTarget.TARGET_DELETE,
            onCancel = { showDeletePinDialog.value = false },
            onSuccess = {
                viewModel.setParentalControlFlag(false)
                showDeletePinDialog.value = false
            },
        )

        // No target is given here, so the check uses RunWithPinCheck's default target. Parental
        // control is toggled only after the PIN has been accepted.
        showParentalPinDialog.value -> RunWithPinCheck(
            onCancel = { showParentalPinDialog.value = false },
            onSuccess = {
                viewModel.toggleParentalControl()
                showParentalPinDialog.value = false
            },
        )

        // The account name is passed as phoneNumber. On success the password dialog closes and the
        // confirmation opens in its place; showExitDialog comes after this branch in the when, so
        // it shows once showChangePasswordDialog is false.
        showChangePasswordDialog.value -> ChangePasswordDialog(
            phoneNumber = viewModel.getAccountName(),
            successAction = {
                showChangePasswordDialog.value = false
                showExitDialog.value = true
            },
            closeAction = {
                showChangePasswordDialog.value = false
            },
        )

        showExitDialog.value -> {
            // Worked example: if dialogImageHeight plus spacingMedium were 90.dp, imageWidth would
            // be 90 × 1.7777778 = 160.dp. The painter is built at that width and the modifier's
            // aspectRatio uses the same ratio, so the loaded image and its laid-out box match.
            val sizeImage = NewDimens.dialogImageHeight + NewDimens.spacingMedium
            // 16:9 image
            val imageWidth = sizeImage * 1.7777778f

            // closeAction is the only place this flag is cleared, so the confirmation stays until
            // the user dismisses it.
            InfoDialog(
                closeAction = {
                    showExitDialog.value = false
                },
                image = rememberSafePainterResource(
                    id = R.drawable.successfull_change,
                    type = ResourcePainterType.IMAGE,
                    width = imageWidth,
                    height = sizeImage,
                ),
                imageModifier = Modifier
                    .height(sizeImage)
                    .aspectRatio(1.7777778f)
                    .padding(bottom = NewDimens.spacingSmall),
                title = stringResource(id = R.string.password_changed_title),
                buttonTitle = stringResource(id = R.string.password_changed_button).uppercase(),
            )
        }
    }
}

/**
 * Enter handler: it picks a dialog from the view model's focused section and sets that dialog's
 * flag. It reads state.isPinEnabled so that the PIN row opens deletion when a PIN exists and
 * creation when it does not. It does not change focus and always returns true.
 */
private fun updateFocusedSectionOnEnter(
    state: SecurityScreenState,
    showChangePasswordDialog: MutableState<Boolean>,
    showCreatePinDialog: MutableState<Boolean>,
    showUpdatePinDialog: MutableState<Boolean>,
    showDeletePinDialog: MutableState<Boolean>,
    showParentalPinDialog: MutableState<Boolean>,
): Boolean {
    when (state.currentFocusedSection) {
        SecurityScreenFocusedSection.CHANGE_PASSWORD_BUTTON_SECTION -> showChangePasswordDialog.value =
            true

        SecurityScreenFocusedSection.PIN_CONTAINER_SECTION -> {
            if (state.isPinEnabled) {
                showDeletePinDialog.value = true
            } else {
                showCreatePinDialog.value = true
            }
        }

        SecurityScreenFocusedSection.CHANGE_PIN_BUTTON_SECTION -> showUpdatePinDialog.value =
            true

        SecurityScreenFocusedSection.PARENT_CONTROL_SECTION -> showParentalPinDialog.value = true
    }

    return true
}

/**
 * Moves focus one section down, in the order of state.focusableSections(). It stops at the last entry and
 * always returns true. For example, with 4 sections and the focus on index 3, nothing changes. If
 * focusedSection is missing from the list, indexOf gives -1, so a non-empty list moves the focus
 * to sections[0].
 */
private fun updateFocusedSectionNext(
    state: SecurityScreenState,
    viewModel: SecurityAndroidTvViewModel
): Boolean {
    val currentIndex = state.focusableSections().indexOf(state.currentFocusedSection)

    // Also covers an empty list: size - 1 is -1, indexOf returns -1, and the test -1 < -1 fails,
    // so nothing is set.
    if (currentIndex < state.focusableSections().size - 1) {
        viewModel.setFocusedSection(state.focusableSections()[currentIndex + 1])
    }

    return true
}

/**
 * Moves focus one section up in the order of state.focusableSections() and always returns true. It
 * stops at index 0. A section missing from the list gives -1, which also fails the test, so
 * nothing changes. For example, with the focus on index 2 the new section is entry 1.
 */
private fun updateFocusedSectionPrevious(
    state: SecurityScreenState,
    viewModel: SecurityAndroidTvViewModel
): Boolean {
    val currentIndex = state.focusableSections().indexOf(state.currentFocusedSection)

    if (currentIndex > 0) {
        viewModel.setFocusedSection(state.focusableSections()[currentIndex - 1])
    }

    return true
}
