/*
 * Builds the create/edit profile form for a TV remote from the state flow of a
 * BaseCreateEditProfileViewModel, with D-pad key handlers in place of touch. Local state switches
 * the screen between two modes. One is name entry, with a text field and an on-screen keyboard.
 * The other is the form: avatar, name, kid-profile and age-restriction rows plus Close and Save
 * buttons. Key handlers write the user's choices straight into the view model's fields, and the
 * rows draw whatever the collected state reports back. A loading dialog or an avatar picker is
 * layered over the form from the same state.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.androidTv.screens.base.SectionTitle
import by.a1.androidTv.screens.base.Switch
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.base.views.DefaultTextInput
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.common.R as CommonR
import by.a1.common.composable.Dimens
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.utils.runIf
import by.a1.common.viewmodels.profile.BaseCreateEditProfileViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/**
 * Renders nothing until vm.state emits a non-null value. isNewProfile picks the title and changes
 * how Back behaves, and showKeyboardInitially opens name-entry mode on first composition.
 * canRequestFocus gates both the Down move to Save and whether Save is enabled, and isMainProfile
 * only adds a caption. onSaveButtonClick is called by Save. onDismissButtonClick is called by
 * Close and also by Back in the cases the Back handler picks.
 */
@Composable
fun BoxScope.BaseCreateEditProfileScreen(
    isNewProfile: Boolean = false,
    showKeyboardInitially: Boolean = false,
    canRequestFocus: Boolean = true,
    vm: BaseCreateEditProfileViewModel,
    isMainProfile: Boolean = false,
    onDismissButtonClick: () -> Unit,
    onSaveButtonClick: () -> Unit
) {
    // Collected as State so every emission recomposes; the whole screen body is skipped while the
    // value is null.
    val state = vm.state.collectAsState()
    // Set by the avatar row's center key and cleared by either dialog callback; the picker is only
    // drawn while the state is not loading.
    var showAvatarSelectionDialog by remember { mutableStateOf(false) }
    val saveButtonFocusRequester = remember { FocusRequester() }
    // True while the keyboard replaces the form. It starts from showKeyboardInitially and changes
    // on Back, on Enter with a non-empty name, and on the name row's center key.
    var isNameEditing by remember { mutableStateOf(showKeyboardInitially) }
    // Both keyboard sets are held as state and passed unchanged to the keyboard: English and
    // Russian layouts, plus numeric and special-symbol pages.
    var keyboardLanguageTypes by remember {
        mutableStateOf(setOf(LanguageKeyboardTypes.EN, LanguageKeyboardTypes.RU))
    }
    var keyboardSymbolTypes by remember {
        mutableStateOf(setOf(SpecialSymbolsKeyboardTypes.NUMERIC, SpecialSymbolsKeyboardTypes.SPECIAL))
    }
    state.value?.let { currentState ->
        var nameText by remember(currentState.profileName, currentState.isEditingStep) { mutableStateOf(currentState.profileName) }
        // Back handler; it always reports the key as consumed. In the editing step it closes the
        // keyboard and drops the draft. Otherwise it dismisses the screen if the keyboard is open
        // or the profile already exists. Only a new profile showing its form reopens the keyboard
        // instead of leaving.
        val isNameEditingOrAvatarSelectedHandler: () -> Boolean = {
            if (currentState.isEditingStep) {
                isNameEditing = false
            } else if (isNameEditing || !isNewProfile) {
                onDismissButtonClick()
            } else {
                isNameEditing = true
            }
            true
        }
        // The column takes 80% of the parent box's width, centred. The Back handler sits on the
        // column, so it fires from any focused child in either mode.
        val modifier = Modifier
            .fillMaxWidth(0.8f)
            .fillMaxHeight()
            .align(Alignment.Center)
            .scrollable(orientation = Orientation.Vertical, state = rememberScrollableState { it })
            .onKeyEvent(onBackPressed = isNameEditingOrAvatarSelectedHandler)
        Column(modifier, verticalArrangement = Arrangement.Center) {
            // Each branch enters fresh composition when the mode flips, so the remember and
            // LaunchedEffect calls inside it start over every time.
            if (isNameEditing) {
                val keyboardFocusRequester = remember { FocusRequester() }
                // In the editing step the field shows the local draft; otherwise it shows the view
                // model's name, which the keyboard updates on each change.
                DefaultTextInput(
                    value = if (currentState.isEditingStep) nameText else currentState.profileName,
                    placeholder = stringResource(R.string.enter_profile_name),
                    modifier = Modifier.fillMaxWidth(),
                )
                // Typed text is trimmed before it is stored. For a name that is not in the editing
                // step, each change goes straight to vm.profileName, so it is kept even if Back is
                // pressed. In the editing step, changes stay in nameText until Enter.
                CommonKeyboardView(
                    currentText = currentState.profileName,
                    focusRequester = keyboardFocusRequester,
                    languageKeyboardTypes = keyboardLanguageTypes,
                    specialSymbolsKeyboardTypes = keyboardSymbolTypes,
                    onTextChanged = {
                        if (!currentState.isEditingStep) {
                            vm.profileName.value = it.trim()
                        } else {
                            nameText = it.trim()
                        }
                    },
                    onEnterPressed = {
                        if (currentState.isEditingStep && nameText.isNotEmpty()) {
                            // Enter only leaves keyboard mode when the name is non-empty. In the
                            // editing step it also commits the draft, so an empty draft keeps the
                            // keyboard open and leaves the stored name untouched.
                            vm.profileName.value = nameText
                            isNameEditing = false
                        } else if (!currentState.isEditingStep && currentState.profileName.isNotEmpty()) {
                            isNameEditing = false
                        }
                    },
                    verticalKeyboard = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimens.dimen30dp),
                )
                // Moves focus onto the keyboard once each time name-entry mode opens.
                LaunchedEffect(Unit) {
                    keyboardFocusRequester.requestFocus()
                }
            } else {
                // These requesters let the form's closing effect choose where focus lands when the
                // form appears.
                val avatarRowFocusRequester = remember { FocusRequester() }
                val profileNameRowFocusRequester = remember { FocusRequester() }
                Text(
                    text = stringResource(if (isNewProfile) R.string.new_profile else R.string.edit_profile),
                    style = MaterialTheme.typography.h6,
                    color = colorResource(R.color.white_v3),
                    modifier = Modifier.Companion.align(Alignment.CenterHorizontally)
                )
                if (isMainProfile) {
                    Text(
                        text = stringResource(R.string.main_profile),
                        style = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.Medium),
                        color = MaterialTheme.colors.primary,
                        modifier = Modifier
                            .padding(top = Dimens.dimen4dp)
                            .align(Alignment.CenterHorizontally),
                    )
                }

                var isAvatarSectionFocused by remember { mutableStateOf(false) }
                SectionTitle(
                    text = stringResource(R.string.users_avatar),
                    modifier = Modifier.padding(top = Dimens.dimen10dp)
                )
                // Each form row is one focusable target that handles the center key itself.
                // focusRequester comes before focusable so it attaches to that target, and
                // onFocusChanged drives the border and the button's highlighted look.
                Row(
                    modifier = Modifier
                        .padding(top = Dimens.dimen4dp)
                        .fillMaxWidth()
                        .height(rowHeight)
                        .outlineShadow()
                        .borderIfFocused(borderShown = isAvatarSectionFocused)
                        .padding(horizontal = Dimens.dimen16dp)
                        .onKeyEvent(onCenter = {
                            showAvatarSelectionDialog = true
                            true
                        })
                        .onFocusChanged { isAvatarSectionFocused = it.isFocused }
                        .focusRequester(avatarRowFocusRequester)
                        .focusable(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    val avatar = currentState.avatar
                    // With no avatar the painter is null and the built-in profile icon is drawn.
                    // Otherwise the image URL is requested at 38 by 38 with center crop, and the
                    // same number is used as the drawn size in dp.
                    val image = when {
                        avatar == null -> null
                        else -> {
                            rememberAsyncImagePainter(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(avatar.image.getImageUrl(createEditAvatarImageSize, createEditAvatarImageSize, ImageView.ScaleType.CENTER_CROP))
                                    .build()
                            )
                        }
                    }
                    Image(
                        painter = image ?: painterResource(R.drawable.ic_profile),
                        contentDescription = null,
                        modifier = Modifier
                            .size(Dp(createEditAvatarImageSize.toFloat()))
                            .clip(CircleShape)
                    )
                    // Purely visual: the button neither takes focus nor handles clicks and only
                    // mirrors the row's focus, since the row's center key opens the dialog.
                    Button(
                        text = stringResource(R.string.choose),
                        modifier = Modifier.width(Dimens.dimen120dp),
                        textSize = Dimens.dimen24dp,
                        height = Dimens.dimen32dp,
                        outlined = false,
                        focusable = false,
                        clickable = false,
                        focused = isAvatarSectionFocused
                    )
                }

                var isNameSectionFocused by remember { mutableStateOf(false) }
                SectionTitle(
                    text = stringResource(R.string.username),
                    modifier = Modifier.padding(top = Dimens.dimen16dp)
                )
                // Center opens keyboard mode as an edit of the existing name by also raising
                // vm.isEditingStep. The form's launch effect lowers that flag again when it finds
                // currentState in the editing step.
                Row(
                    modifier = Modifier
                        .padding(top = Dimens.dimen4dp)
                        .fillMaxWidth()
                        .height(rowHeight)
                        .outlineShadow()
                        .borderIfFocused(borderShown = isNameSectionFocused)
                        .padding(horizontal = Dimens.dimen16dp)
                        .onKeyEvent(onCenter = {
                            isNameEditing = true
                            vm.isEditingStep.value = true
                            true
                        })
                        .onFocusChanged { isNameSectionFocused = it.isFocused }
                        .focusRequester(profileNameRowFocusRequester)
                        .focusable(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // A blank name, including whitespace only, shows the enter-username prompt
                    // instead.
                    val userName = currentState.profileName.ifBlank { stringResource(R.string.enter_username) }
                    Text(
                        text = userName,
                        style = MaterialTheme.typography.body2,
                        color = colorResource(R.color.white_v3)
                    )
                    Button(
                        text = stringResource(R.string.change),
                        modifier = Modifier.width(Dimens.dimen120dp),
                        textSize = Dimens.dimen24dp,
                        height = Dimens.dimen32dp,
                        outlined = false,
                        focusable = false,
                        clickable = false,
                        focused = isNameSectionFocused
                    )
                }

                var isProfileCategorySectionFocused by remember { mutableStateOf(false) }
                SectionTitle(
                    text = stringResource(R.string.profile_category),
                    modifier = Modifier.padding(top = Dimens.dimen16dp)
                )
                // Center flips vm.kidProfile and passes the new value, with true, to
                // onKidProfileChanged. The switch shows currentState.isKidProfile rather than the
                // flipped field, so it moves only once the state reports the change.
                Row(
                    modifier = Modifier
                        .padding(top = Dimens.dimen4dp)
                        .fillMaxWidth()
                        .height(rowHeight)
                        .outlineShadow()
                        .borderIfFocused(borderShown = isProfileCategorySectionFocused)
                        .padding(horizontal = Dimens.dimen16dp)
                        .onKeyEvent(onCenter = {
                            vm.kidProfile.value = !vm.kidProfile.value
                            vm.onKidProfileChanged(vm.kidProfile.value, true)
                            true
                        })
                        .onFocusChanged { isProfileCategorySectionFocused = it.isFocused }
                        .focusable(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = stringResource(R.string.kid_s_profile),
                        style = MaterialTheme.typography.body2,
                        color = colorResource(R.color.white_v3)
                    )
                    Switch(checked = currentState.isKidProfile)
                }

                SectionTitle(
                    text = stringResource(R.string.age_restrictions),
                    modifier = Modifier.padding(top = Dimens.dimen16dp)
                )
                // The age row offers every ContentAgeRestriction entry in declared order. The last
                // entry is the only choice for a non-kid profile and the one choice left out for a
                // kid profile.
                val ageRestrictions = ContentAgeRestriction.entries
                var isAgeFocused by remember { mutableStateOf(false) }
                // Index of the highlighted option. It is kept apart from the stored
                // ageRestriction, which only the center key changes.
                var focusedAgeRestrictionsIndex by remember { mutableIntStateOf(0) }
                // Re-runs whenever the kid flag changes. With, say, five entries, a non-kid
                // profile pins the index to 4. Turning kid on while at 4 steps it to 3, the
                // highest index allowed, and turning kid on from any other index keeps that index.
                LaunchedEffect(currentState.isKidProfile) {
                    if (currentState.isKidProfile && focusedAgeRestrictionsIndex == ageRestrictions.lastIndex) {
                        focusedAgeRestrictionsIndex--
                    } else if (!currentState.isKidProfile) {
                        focusedAgeRestrictionsIndex = ageRestrictions.lastIndex
                    }
                }
                // The row, not its boxes, holds focus, and left and right only move the highlight.
                // Left, right and center always consume their key; Down is consumed only when it
                // can move focus to Save.
                Row(
                    modifier = Modifier
                        .padding(top = Dimens.dimen4dp)
                        .fillMaxWidth()
                        .height(rowHeight)
                        .onKeyEvent(
                            // Moving down from the age row goes to the save button.
                            onDown = {
                                if (canRequestFocus) {
                                    saveButtonFocusRequester.requestFocus()
                                    true
                                } else
                                    false
                            },
                            onLeft = {
                                if (focusedAgeRestrictionsIndex > 0 && currentState.isKidProfile) {
                                    // For a non-kid profile, left and right do nothing, so the
                                    // index stays on the last entry.
                                    focusedAgeRestrictionsIndex--
                                }
                                true
                            },
                            onRight = {
                                if (currentState.isKidProfile && focusedAgeRestrictionsIndex < ageRestrictions.lastIndex - 1) {
                                    // The bound is lastIndex - 1, so a kid profile cannot
                                    // highlight the last entry: with five entries the index stops
                                    // at 3.
                                    focusedAgeRestrictionsIndex++
                                }
                                true
                            },
                            onCenter = {
                                vm.ageRestriction.value = ageRestrictions[focusedAgeRestrictionsIndex]
                                true
                            }
                        )
                        .onFocusChanged { isAgeFocused = it.hasFocus }
                        .focusable(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dimen16dp)
                ) {
                    // Each box shows two marks independently: the focused look for the highlighted
                    // index while the row has focus, and a border for the value the state
                    // currently holds. Only the highlighted box's text turns white.
                    ageRestrictions.forEachIndexed { index, ageRestriction ->
                        Box(
                            modifier = Modifier
                                .outlineShadow()
                                .runIf(
                                    condition = index == focusedAgeRestrictionsIndex && isAgeFocused,
                                    other = { focusedItemModifier() }
                                )
                                .borderIfFocused(borderShown = ageRestriction == currentState.ageRestriction)
                                .weight(1f)
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = ageRestriction.getDisplayString(LocalContext.current, false),
                                style = MaterialTheme.typography.body2,
                                color = if (index == focusedAgeRestrictionsIndex && isAgeFocused)
                                    colorResource(R.color.white_v3)
                                else
                                    MaterialTheme.colors.primary
                            )
                            // Dim the options that are not available for the current profile category.
                            if (!currentState.isKidProfile && index < ageRestrictions.lastIndex || currentState.isKidProfile && index == ageRestrictions.lastIndex) {
                                Box(modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        colorResource(R.color.input_background_v3)
                                            .copy(alpha = 0.6f),
                                        RoundedCornerShape(Dimens.dimen8dp)
                                    )
                                )
                            }
                        }
                    }
                }

                // Close always dismisses. Save is disabled when canRequestFocus is false, which is
                // also when Down from the age row is not consumed.
                Row(
                    modifier = Modifier.Companion
                        .padding(top = Dimens.dimen30dp)
                        .align(Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dimen16dp)
                ) {
                    Button(
                        text = stringResource(CommonR.string.close),
                        modifier = Modifier.width(Dimens.dimen200dp),
                        height = Dimens.dimen30dp,
                        outlined = false,
                        onClick = { onDismissButtonClick() }
                    )
                    // saveButtonFocusRequester is remembered at the top of the screen, outside the
                    // state check, so the age row's Down handler can reach this button.
                    Button(
                        text = stringResource(CommonR.string.save),
                        modifier = Modifier
                            .width(Dimens.dimen200dp)
                            .focusRequester(saveButtonFocusRequester),
                        height = Dimens.dimen30dp,
                        outlined = false,
                        onClick = { onSaveButtonClick() },
                        enabled = canRequestFocus
                    )
                }

                // Runs each time form mode appears and reads the currentState captured at launch.
                // After name editing it lowers vm.isEditingStep and refocuses the name row;
                // otherwise focus starts on the avatar row.
                LaunchedEffect(Unit) {
                    if (currentState.isEditingStep) {
                        vm.isEditingStep.value = false
                        profileNameRowFocusRequester.requestFocus()
                    } else {
                        avatarRowFocusRequester.requestFocus()
                    }
                }
            }
        }

        // Loading takes precedence. While loading, the avatar picker is hidden but its flag is
        // kept, so the picker shows again once loading ends.
        if (currentState.isLoading) {
            LoadingDialog()
        } else if (showAvatarSelectionDialog) {
            // The current avatar id, or null, marks the selection. Picking an avatar writes it to
            // vm.avatar and closes the dialog.
            AvatarSelectionDialog(
                selectedAvatarId = currentState.avatar?.id,
                onAvatarSelected = { vm.avatar.value = it; showAvatarSelectionDialog = false },
                onDismissRequest = { showAvatarSelectionDialog = false }
            )
        }
    }
}

/**
 * Used both as the pixel size requested in the image URL and, through Dp, as the avatar's drawn
 * size in dp.
 */
private const val createEditAvatarImageSize = 38
/**
 * Shared height of the avatar, name, kid-profile and age-restriction rows.
 */
private val rowHeight = Dimens.dimen52dp
