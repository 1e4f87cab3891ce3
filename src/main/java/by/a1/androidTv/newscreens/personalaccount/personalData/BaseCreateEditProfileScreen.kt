/*
 * Draws the profile create or edit form on a TV screen and switches between two views held in
 * local state. One view is an on-screen keyboard for the profile name. The other is a form with
 * avatar, name and age-restriction rows plus Cancel and Save buttons. Everything is drawn from the
 * view model's state flow, and user choices are written back into the view model's profileName,
 * avatar, ageRestriction and editingStep holders. Renaming goes through a local draft that is
 * committed only on OK, while the create flow writes each keystroke straight to the view model.
 * Focus is moved by effects that run each time a view enters composition, and the avatar and
 * loading dialogs are drawn over both views.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.DefaultTextInput
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.viewmodels.profile.BaseCreateEditProfileViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteAccent
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.chip.NewChip
import by.a1.uikit.view.modifier.runIf
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest

/**
 * An extension on BoxScope so the column can be centred with align. showKeyboardFirst marks the
 * create flow: it opens the keyboard first, picks the create title and makes back from the form
 * return to the keyboard. isAgeEditing both enables Save and lets D-pad down jump from the age row
 * to Save. isEditing only turns on the name marquee.
 */
@Composable
fun BoxScope.BaseCreateEditProfileScreen(
    isEditing: Boolean,
    showKeyboardFirst: Boolean = false,
    isAvatarEditing: Boolean = false,
    isAgeEditing: Boolean = true,
    vm: BaseCreateEditProfileViewModel,
    isDeleteVisible: Boolean = false,
    onDismissButtonClick: () -> Unit,
    onSaveButtonClick: () -> Unit,
) {
    // state is nullable and everything below sits in state?.run, so while it is null nothing is
    // drawn, not even the loading dialog.
    val state by vm.state.collectAsState()

    val iconSize = scale(NewDimens.dp44.dp)
    // Kept outside state?.run and outside the keyboard and form branches, so the avatar dialog
    // flag survives switching between the two views.
    val isAvatarDialogVisible = remember { mutableStateOf(false) }
    // Created at this level because the age row's D-pad down handler and the Save button must
    // share the same instance.
    val saveButtonFocusRequester = remember { FocusRequester() }
    // The keyboard starts open when showKeyboardFirst is true. Otherwise the form is shown first.
    val isKeyboardVisible = remember { mutableStateOf(showKeyboardFirst) }
    // The language and symbol sets are remembered once, so the keyboard receives the same set
    // instances on every recomposition.
    val languageTypes by remember { mutableStateOf(mutableSetOf(LanguageKeyboardTypes.EN, LanguageKeyboardTypes.RU)) }
    val symbolTypes by remember {
        mutableStateOf(mutableSetOf(SpecialSymbolsKeyboardTypes.NUMERIC, SpecialSymbolsKeyboardTypes.SPECIAL))
    }

    // One scaled height shared by every button on the form.
    val buttonMinHeight = scale(NewDimens.dp38.dp)

    state?.run {
        // This draft is re-created from name whenever name or isEditingStep changes. A rename
        // therefore always starts from the saved name and never from a leftover draft.
        val textFieldState = remember(profileName, isEditingStep) { mutableStateOf(profileName) }

        // Renaming (isEditingStep) hides the keyboard, which brings back the form. In the create
        // flow with the form shown, back reopens the keyboard so the name can be typed again. In
        // any other case, including the keyboard in the create flow, back calls
        // onDismissButtonClick. Every branch returns true, so the back key is always consumed
        // here.
        val onBackPressed: () -> Boolean = {
            if (isEditingStep) {
                isKeyboardVisible.value = false
            } else if (!isKeyboardVisible.value && showKeyboardFirst) {
                isKeyboardVisible.value = true
            } else {
                onDismissButtonClick.invoke()
            }
            true
        }

        // Takes 80% of the box width and the full height, centred in the box. The test tag
        // identifies the screen in UI tests.
        val scrollableModifier = Modifier
            .testTag("account_profile_edit_screen")
            .fillMaxWidth(0.8f)
            .fillMaxHeight()
            .align(Alignment.Center)
        val scrollState = rememberScrollableState { it } // Consumes every delta without scrolling
        // Back presses reach onBackPressed through the column's onDpadKeyWithHold handler, which
        // wraps both the keyboard and the form views.
        Column(
            modifier = scrollableModifier
                .scrollable(scrollState, Orientation.Vertical)
                .onDpadKeyWithHold(onBackClick = onBackPressed),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            // Values remembered inside this branch are dropped when it leaves composition. The
            // focus requester and effect below are therefore fresh each time the keyboard opens.
            if (isKeyboardVisible.value) {

                val keyboardFocusRequester = remember { FocusRequester() }

                // Manually show current writing text
                val textToShow = if (isEditingStep) {
                    // While renaming, show the local draft, which changes on every keystroke
                    // without touching the view model.
                    textFieldState.value
                } else {
                    profileName
                }

                DefaultTextInput(
                    modifier = Modifier.fillMaxWidth(),
                    text = textToShow,
                    hint = stringResource(R.string.profile_name_hint)
                )

                // initialText is the state's profileName in both flows, so a rename starts from
                // the current name rather than from an empty field.
                CommonKeyboardView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = NewDimens.dp28.dp),
                    initialText = profileName,
                    focusRequester = keyboardFocusRequester,
                    languageTypes = languageTypes,
                    specialSymbolTypes = symbolTypes,
                    inputValue = { newValue ->
                        if (!isEditingStep) {
                            // In the create flow each keystroke is trimmed and written straight to
                            // the view model, e.g. "  Ann " becomes "Ann".
                            vm.profileName.value = newValue.trim()
                        } else {
                            // While renaming only the local draft changes, and the view model
                            // keeps the old name until OK is pressed.
                            textFieldState.value = newValue.trim()
                        }
                    },
                    clickOk = {
                        if (isEditingStep && textFieldState.value.isNotEmpty()) {
                            // OK commits the draft only if it is non-empty. An empty draft keeps
                            // the keyboard open and leaves the saved name unchanged.
                            vm.profileName.value = textFieldState.value
                            isKeyboardVisible.value = false
                        } else if (!isEditingStep && profileName.isNotEmpty()) {
                            // In the create flow the name is already stored while typing, so OK
                            // only closes the keyboard, and only once the state's name is
                            // non-empty.
                            isKeyboardVisible.value = false
                        }
                    },
                    loopFocusOnLeft = false,
                    maxLength = 20,
                )

                // Runs each time the keyboard view enters composition and puts focus on the
                // keyboard, so the D-pad can type at once.
                LaunchedEffect(Unit) {
                    keyboardFocusRequester.requestFocus()
                }
            } else {
                val avatarRowFocusRequester = remember { FocusRequester() }
                val profileNameRowFocusRequester = remember { FocusRequester() }
                // showKeyboardFirst, not isEditing, chooses between the create and edit titles.
                Text(
                    text = stringResource(if (showKeyboardFirst) R.string.create_profile_title else R.string.edit_profile_title),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
                )
                // The hint line under the title is drawn only when isDeleteVisible is true.
                if (isDeleteVisible) {
                    Text(
                        text = stringResource(id = R.string.profile_screen_hint),
                        modifier = Modifier
                            .padding(top = NewDimens.rowTopPadding)
                            .align(Alignment.CenterHorizontally),
                        style = MaterialTheme.typography.labelSmall.copy(color = paletteLowA, fontWeight = FontWeight.Normal)
                    )
                }

                // Avatar
                val isAvatarRowFocused = remember { mutableStateOf(false) }
                SectionTitle(
                    modifier = Modifier
                        .padding(top = NewDimens.dp40.dp),
                    text = stringResource(R.string.avatar_section_title)
                )
                // Enter on the row opens the avatar dialog. The row itself is the focus target,
                // and it shares its focus flag with the button inside it, so the button draws as
                // focused whenever the row is.
                Row(
                    modifier = Modifier
                        .padding(top = NewDimens.rowTopPadding)
                        .fillMaxWidth()
                        .height(iconSize)
                        .outlineShadow()
                        .borderIfFocused(isAvatarRowFocused.value)
                        .padding(horizontal = NewDimens.spacing)
                        .onDpadKeyWithHold(onEnterClick = {
                            isAvatarDialogVisible.value = true
                            true
                        })
                        .onFocusChanged { isAvatarRowFocused.value = it.isFocused }
                        .focusRequester(avatarRowFocusRequester)
                        .focusable(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val avatarSize = scale(38.dp)

                    // Placeholder icon when there is no avatar
                    val painter = avatar?.let {
                        // An avatar's imageUrl is loaded asynchronously through Coil, with a
                        // request built from the current context.
                        rememberAsyncImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(it.imageUrl)
                                .build()
                        )
                    } ?: rememberSafePainterResource(
                        id = R.drawable.avatar_placeholder,
                        type = ResourcePainterType.ICON,
                        width = avatarSize,
                        height = avatarSize
                    )
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .size(avatarSize)
                            .clip(CircleShape)
                    )
                    // Clicking does the same as Enter on the row. It only raises the dialog flag,
                    // and the dialog itself is drawn at the end of the composable.
                    NewButton(
                        onClick = { isAvatarDialogVisible.value = true },
                        height = buttonMinHeight,
                        isFocused = isAvatarRowFocused.value,
                        text = stringResource(id = R.string.change_avatar),
                        horizontalPadding = NewDimens.buttonHorizontalPadding,
                    )
                }

                // Profile name
                val isProfileNameRowFocused = remember { mutableStateOf(false) }
                SectionTitle(
                    modifier = Modifier
                        .padding(top = NewDimens.spacing),
                    text = stringResource(R.string.name_section_title)
                )
                // Enter sets editingStep and opens the keyboard. This switches to the rename path:
                // the input edits a draft, OK commits it, and back returns to the form.
                Row(
                    modifier = Modifier
                        .padding(top = NewDimens.rowTopPadding)
                        .fillMaxWidth()
                        .height(iconSize)
                        .outlineShadow()
                        .borderIfFocused(isProfileNameRowFocused.value)
                        .padding(horizontal = NewDimens.spacing)
                        .onDpadKeyWithHold(onEnterClick = {
                            isKeyboardVisible.value = true
                            vm.editingStep.value = true
                            true
                        })
                        .onFocusChanged { isProfileNameRowFocused.value = it.isFocused }
                        .focusRequester(profileNameRowFocusRequester)
                        .focusable(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A blank name such as "" or "   " shows the placeholder string instead.
                    val nameToShow = profileName.takeIf { it.isNotBlank() } ?: stringResource(R.string.profile_name_empty)
                    Text(
                        text = nameToShow,
                        modifier = Modifier
                            .runIf(isEditing && isProfileNameRowFocused.value) {
                                // Scrolls the name without end, but only on the edit screen and
                                // only while the name row has focus.
                                basicMarquee(iterations = Int.MAX_VALUE)
                            }
                            .weight(1f),
                        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
                    )
                    // Does the same as Enter on the row: sets editingStep and opens the keyboard.
                    NewButton(
                        onClick = {
                            vm.editingStep.value = true
                            isKeyboardVisible.value = true
                        },
                        height = buttonMinHeight,
                        isFocused = isProfileNameRowFocused.value,
                        text = stringResource(id = R.string.change_name),
                        horizontalPadding = NewDimens.buttonHorizontalPadding,
                    )
                }

                // Age restriction
                SectionTitle(
                    modifier = Modifier
                        .padding(top = NewDimens.spacing),
                    text = stringResource(R.string.age_restriction_section_title)
                )

                // The chips follow the declaration order of ContentAgeRestriction, and the cursor
                // index below points into this list.
                val ageRestrictionsOptions = ContentAgeRestriction.entries
                val isAgeRowFocused = remember { mutableStateOf(false) }
                // Index of the chip under the D-pad cursor. It is separate from the selected
                // value, which changes only on Enter.
                var focusedAgeRestrictionsIndex by remember { mutableIntStateOf(0) }
                // Runs each time the form enters composition. It places the cursor on the current
                // restriction, or on ADULT when none is set, e.g. a null ageRestriction puts the
                // cursor at ADULT's position in entries.
                LaunchedEffect(Unit) {
                    val initialRestriction = ageRestriction ?: ContentAgeRestriction.ADULT
                    focusedAgeRestrictionsIndex = ageRestrictionsOptions.indexOfFirst { it == initialRestriction }
                }
                // The whole row is one focus target. Left and right move the cursor and are
                // clamped: at index 0 left keeps 0, and at lastIndex right keeps lastIndex. Both
                // return true, so horizontal presses never move focus out of the row. Enter writes
                // the chip under the cursor to vm.ageRestriction.
                Row(
                    modifier = Modifier
                        .padding(top = NewDimens.rowTopPadding)
                        .fillMaxWidth()
                        .height(iconSize)
                        .onDpadKeyWithHold(
                            onDownClick = {
                                if (isAgeEditing) {
                                    // Down jumps straight to Save, passing over Cancel, and
                                    // consumes the key.
                                    saveButtonFocusRequester.requestFocus()
                                    true
                                } else {
                                    // With age editing off the key is not consumed, so normal
                                    // focus movement handles it. Save is also disabled in this
                                    // case.
                                    false
                                }
                            },
                            onLeftClick = {
                                if (focusedAgeRestrictionsIndex > 0) {
                                    focusedAgeRestrictionsIndex -= 1
                                }
                                true
                            },
                            onRightClick = {
                                if (focusedAgeRestrictionsIndex < ageRestrictionsOptions.lastIndex) {
                                    focusedAgeRestrictionsIndex += 1
                                }
                                true
                            },
                            onEnterClick = {
                                vm.ageRestriction.value = ageRestrictionsOptions[focusedAgeRestrictionsIndex]
                                true
                            },
                        )
                        .onFocusChanged { isAgeRowFocused.value = it.hasFocus }
                        .focusable(),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.spacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A chip draws as focused only when it is under the cursor and the row has
                    // focus. No chip is highlighted while focus is elsewhere.
                    ageRestrictionsOptions.forEachIndexed { index, entry ->
                        val isFocused = focusedAgeRestrictionsIndex == index && isAgeRowFocused.value
                        // A null ageRestriction shows ADULT as selected, which matches where the
                        // cursor starts.
                        val isSelected = entry == (ageRestriction ?: ContentAgeRestriction.ADULT)
                        NewChip(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .outlineShadow(shape = MaterialTheme.shapes.small, color = Color.Gray),
                            selected = isSelected,
                            focused = isFocused,
                            text = entry.getDisplayString(LocalContext.current).orEmpty(),
                            border = paletteLowA,
                            selectedTextColor = paletteAccent,
                            focusedTextColor = paletteAccent,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .padding(top = NewDimens.dp28.dp)
                        .align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.spacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Cancel calls onDismissButtonClick, the same callback back uses when it
                    // leaves the screen.
                    NewButton(
                        height = buttonMinHeight,
                        text = stringResource(by.a1.common.R.string.cancel),
                        horizontalPadding = NewDimens.buttonHorizontalPadding,
                        onClick = {
                            onDismissButtonClick.invoke()
                        }
                    )

                    // Save carries saveButtonFocusRequester as the target of the age row's down
                    // key. It is enabled only when isAgeEditing is true, and what saving does is
                    // left to onSaveButtonClick.
                    NewButton(
                        modifier = Modifier.focusRequester(saveButtonFocusRequester),
                        isEnabled = isAgeEditing,
                        height = buttonMinHeight,
                        text = stringResource(by.a1.common.R.string.save),
                        horizontalPadding = NewDimens.buttonHorizontalPadding,
                        onClick = {
                            onSaveButtonClick.invoke()
                        }
                    )
                }

                // Runs each time the form enters composition: on first show and after every return
                // from the keyboard.
                LaunchedEffect(Unit) {
                    // Back from name editing focuses the name row, otherwise the avatar row
                    if (isEditingStep) {
                        // isEditingStep must be cleared here. Otherwise the next back press on the
                        // form would take the renaming branch and only hide an already hidden
                        // keyboard, so the screen could never be dismissed.
                        vm.editingStep.value = false
                        profileNameRowFocusRequester.requestFocus()
                    } else {
                        avatarRowFocusRequester.requestFocus()
                    }
                }
            }
        }

        when {
            // The loading dialog takes precedence. While isLoading is true the avatar dialog is
            // not drawn, although its flag stays set.
            isLoading -> LoadingDialog()
            isAvatarDialogVisible.value -> {
                // The dialog gets the current avatar id, or null when there is none. Choosing an
                // avatar writes it to the view model and closes the dialog, while dismissing only
                // closes it.
                AvatarSelectionDialog(
                    selectedAvatarId = avatar?.id,
                    onAvatarSelected = { selectedAvatar ->
                        vm.avatar.value = selectedAvatar
                        isAvatarDialogVisible.value = false
                    },
                    onDismiss = {
                        isAvatarDialogVisible.value = false
                    }
                )
            }
        }
    }

}
