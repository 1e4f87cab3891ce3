/*
 * Renders a TV account screen with four parts: a horizontal row of profiles (plus optional add and
 * edit items), an IPTV and linked-account block, and log-out and delete buttons, all fed by
 * AccountProfilesAndroidTvViewModel state. D-pad navigation is handled by hand. The root Column
 * takes up/down/left/right/enter keys itself. It moves between sections by writing the view
 * model's current focused section, and within the profile row by changing a local index. The focus
 * highlight on every item comes from those two values, combined with whether anything inside the
 * screen holds focus. After a dialog closes or a profile switch ends, an effect keyed on a counter
 * requests real focus again: first on the section, then on the indexed profile item. Dialogs open
 * from local Boolean flags, and only one is drawn at a time.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.rememberAsyncImagePainter

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.helper.ScrollToFocusedItem
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.personalaccount.personalData.CreateProfileDialog
import by.a1.androidTv.newscreens.personalaccount.personalData.EditProfilesDialog
import by.a1.androidTv.newscreens.personalaccount.personalData.data.AccountProfileFocusedSection
import by.a1.androidTv.newscreens.personalaccount.personalData.viewmodel.AccountProfilesAndroidTvViewModel
import by.a1.androidTv.screens.base.defaultFocusBackground
import by.a1.androidTv.screens.base.focusedScale
import by.a1.androidTv.screens.base.formatAccountNumber
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.views.MergeAccountDialog
import by.a1.androidTv.screens.base.views.WarningDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.users.security.PinManager
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.buttonBackgroundColor
import by.a1.uikit.theme.FocusedColor
import by.a1.uikit.theme.ProfileGradientEnd
import by.a1.uikit.theme.ProfileGradientStart
import by.a1.uikit.theme.UnfocusedTextColor
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.dropShadowIfFocused

import kotlinx.coroutines.android.awaitFrame

/**
 * Screen entry point. enableMarquee lets long texts scroll. contentFocusRequester is attached to
 * the root column. rootNavController is used only to return to the graph's start destination once
 * the account is deleted. onLogOut runs when the log-out dialog is confirmed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PersonalDataScreen(
    enableMarquee: Boolean,
    contentFocusRequester: FocusRequester,
    modifier: Modifier,
    rootNavController: NavHostController,
    onLogOut: () -> Unit,
) {
    // Declared outside the authorized branch because the merge dialog at the bottom is composed
    // whether or not the account content is shown.
    var showMergeDialog by remember { mutableStateOf(false) }
    // The initializer runs only when the ViewModelStoreOwner has no instance yet; later
    // recompositions get the same view model back.
    val vm: AccountProfilesAndroidTvViewModel = viewModel { AccountProfilesAndroidTvViewModel() }
    val profilesState by vm.mutableState.collectAsState()
    var showPinCheck by remember { mutableStateOf(false) }
    // True while this column or any descendant holds focus. Every isFocused flag below is ANDed
    // with it, so nothing looks highlighted while focus is elsewhere in the app.
    var isScreenFocused by remember { mutableStateOf(false) }

    val focusableSections = profilesState.focusableSections
    // Keyed on the section list, so a changed list gets fresh requesters. A section missing from
    // the list has no requester: the ?.let lookups then fall back to a plain Modifier, and
    // requestFocus calls on it do nothing.
    val sectionFocusRequesters = remember(focusableSections) {
        focusableSections.associateWith { FocusRequester() }
    }

    // Runs again whenever readiness or emptiness changes, but only ever sets the flag to true. It
    // is cleared back to false only from the create-profile dialog's confirm callback.
    LaunchedEffect((profilesState.isAuthorized && !profilesState.isLoading), profilesState.profiles.isEmpty()) {
        if ((profilesState.isAuthorized && !profilesState.isLoading) && profilesState.profiles.isEmpty()) {
            vm.setProfileCreationRequired(true)
        }
    }

    // Navigates to the start destination and pops the back stack up to the graph itself, so
    // earlier screens are removed. launchSingleTop avoids stacking a second copy. If the graph has
    // no start route, nothing happens.
    LaunchedEffect(profilesState.isAccountDeleted) {
        if (profilesState.isAccountDeleted) {
            val route = rootNavController.graph.startDestinationRoute
            if (route != null) {
                rootNavController.navigate(route) {
                    popUpTo(rootNavController.graph.id)
                    launchSingleTop = true
                }
            }
        }
    }

    // Everything declared with remember inside this branch is dropped when the branch leaves
    // composition (for example while loading), so dialog flags and the list state start fresh when
    // it returns.
    if ((profilesState.isAuthorized && !profilesState.isLoading)) {
        val profileImageSize = scale(NewDimens.profileImageSize)
        // Stays null until the first emission. A null username means no linked account: the merge
        // button appears and Enter on the IPTV section opens the merge dialog.
        val account by vm.observedAccount.collectAsStateWithLifecycle(initialValue = null)
        var showEditProfilesDialog by remember { mutableStateOf(false) }
        var showCreateProfileDialog by remember { mutableStateOf(false) }
        var showLogOutDialog by remember { mutableStateOf(false) }
        var showDeleteDialog by remember { mutableStateOf(false) }
        val listState = rememberLazyListState()
        var isProfilesRowFocused by remember { mutableStateOf(false) }

        // Yields -1 when the list is empty or no profile is marked current.
        val currentSelectedProfileIndex = remember(profilesState.profiles) {
            profilesState.profiles.indexOfFirst { it.isCurrent }
        }
        // -1 means no item has been chosen yet. Saveable, so the row position survives recreation
        // of the screen.
        var profilesFocusedIndex by rememberSaveable { mutableIntStateOf(-1) }

        // Profiles plus the optional "add" and "edit" items.
        val profilesRowItemsLastIndex = remember(
            profilesState.profiles,
            profilesState.isAddProfileButtonVisible,
            profilesState.isEditProfilesButtonVisible,
        ) {
            // Worked example: 3 profiles (lastIndex 2) with both add and edit visible gives 4, so
            // the row has indices 0..4. With no profiles and only the add item, it gives -1 + 1 =
            // 0.
            profilesState.profiles.lastIndex +
                listOf(profilesState.isAddProfileButtonVisible, profilesState.isEditProfilesButtonVisible).count { it }
        }
        val profileItemRequesters = remember(profilesRowItemsLastIndex) {
            // One requester per row item. The count is coerced at 0 because an empty list with no
            // buttons gives lastIndex -1.
            List((profilesRowItemsLastIndex + 1).coerceAtLeast(0)) { FocusRequester() }
        }
        val buttonHeight = NewDimens.buttonBaseHeight + scale(NewDimens.contentPadding)
        // Lets the first completed profile sync only set the index without grabbing focus, so
        // opening the screen does not pull focus into the row.
        var skipFirstProfileRestore by rememberSaveable { mutableStateOf(true) }

        LaunchedEffect(profilesRowItemsLastIndex) {
            // Clamps the index when items disappear. Example: focus on index 4, then a profile is
            // removed, so the last index becomes 3 and the index becomes 3. If the row is empty,
            // the index becomes 0, which has no requester; the getOrNull lookup tolerates that.
            if (profilesFocusedIndex > profilesRowItemsLastIndex) {
                profilesFocusedIndex = profilesRowItemsLastIndex.coerceAtLeast(0)
            }
        }

        LaunchedEffect(currentSelectedProfileIndex) {
            // Seeds the index with the current profile only while nothing is chosen, so a position
            // the user already picked is kept.
            if (profilesFocusedIndex < 0 && currentSelectedProfileIndex >= 0) {
                profilesFocusedIndex = currentSelectedProfileIndex
            }
        }

        // A counter rather than a Boolean, so every increment produces a new key and relaunches
        // the effect. The initial 0 is skipped so the first launch does nothing.
        var restoreFocusFlag by remember { mutableIntStateOf(0) }
        LaunchedEffect(restoreFocusFlag) {
            if (restoreFocusFlag <= 0) return@LaunchedEffect
            // Wait until the layout has settled before requesting focus.
            awaitFrame()
            awaitFrame()
            // For any section other than profiles, focusing the section's own requester is enough.
            if (profilesState.currentFocusedSection != AccountProfileFocusedSection.PROFILES_SECTION) {
                sectionFocusRequesters[profilesState.currentFocusedSection]?.requestFocus()
                return@LaunchedEffect
            }
            // Focuses the row first and then, one frame later, the item at the current index.
            // getOrNull makes an index of -1 or one past the end a no-op.
            sectionFocusRequesters[AccountProfileFocusedSection.PROFILES_SECTION]?.requestFocus()
            awaitFrame()
            profileItemRequesters.getOrNull(profilesFocusedIndex)?.requestFocus()
        }
        // Remembered so that the same lambda is handed to every dialog. It returns Int only
        // because the increment expression yields the new value.
        val restoreFocus: () -> Int = remember { { restoreFocusFlag++ } }

        // Re-runs when a switch starts or ends, or when the current profile changes. Example:
        // switching from profile 0 to 2 first returns early while loading. When loading ends with
        // a current index of 2, the index becomes 2, the section becomes profiles, and focus
        // returns to item 2.
        LaunchedEffect(profilesState.switchProfileLoading, currentSelectedProfileIndex) {
            if (profilesState.switchProfileLoading) return@LaunchedEffect
            if (currentSelectedProfileIndex < 0) return@LaunchedEffect
            // The first valid pass only copies the index and clears the flag. From then on every
            // finished switch also restores focus.
            if (skipFirstProfileRestore) {
                skipFirstProfileRestore = false
                profilesFocusedIndex = currentSelectedProfileIndex
                return@LaunchedEffect
            }
            if (profilesFocusedIndex != currentSelectedProfileIndex) {
                profilesFocusedIndex = currentSelectedProfileIndex
            }
            vm.setFocusedSection(AccountProfileFocusedSection.PROFILES_SECTION)
            restoreFocus()
        }

        // The column itself cannot take focus, but hasFocus still reports focus held by its
        // children. The key callbacks below change only the view model section or the local index.
        // Real focus is not moved here; the highlight follows the section and index.
        Column(
            modifier = modifier
                .fillMaxSize()
                .focusRequester(contentFocusRequester)
                .focusProperties { canFocus = false }
                .onFocusChanged { isScreenFocused = it.hasFocus }
                .onDpadKeyWithHold(
                    onUpClick = {
                        val index = focusableSections.indexOf(profilesState.currentFocusedSection)
                        if (index > 0) {
                            // If the current section is not in the list, indexOf gives -1: Up then
                            // reports false, and Down selects the first section.
                            vm.setFocusedSection(focusableSections[index - 1])
                            true
                        } else {
                            // At the first section, Up reports that it did nothing, leaving the
                            // key unclaimed by this callback.
                            false
                        }
                    },
                    onDownClick = {
                        val index = focusableSections.indexOf(profilesState.currentFocusedSection)
                        if (index < focusableSections.size - 1) {
                            vm.setFocusedSection(focusableSections[index + 1])
                            true
                        } else {
                            // Same at the last section for Down.
                            false
                        }
                    },
                    onLeftClick = {
                        if (profilesState.currentFocusedSection == AccountProfileFocusedSection.PROFILES_SECTION &&
                            profilesFocusedIndex > 0
                        ) {
                            // Left at index 0, or in any other section, reports false.
                            profilesFocusedIndex -= 1
                            true
                        } else {
                            false
                        }
                    },
                    onRightClick = {
                        if (profilesState.currentFocusedSection == AccountProfileFocusedSection.PROFILES_SECTION) {
                            // Right reports true in the profile section even at the last item, so
                            // unlike Left, it never passes the key on from that section.
                            if (profilesFocusedIndex < profilesRowItemsLastIndex) {
                                profilesFocusedIndex += 1
                            }
                            true
                        } else {
                            false
                        }
                    },
                    onEnterClick = {
                        when (profilesState.currentFocusedSection) {
                            AccountProfileFocusedSection.PROFILES_SECTION -> when {
                                // Indices up to the last profile mean a profile switch and need a
                                // PIN check. The last row index opens editing when the edit item
                                // is shown; anything else is the add item. -1 does nothing.
                                profilesFocusedIndex < 0 -> {}
                                profilesFocusedIndex <= profilesState.profiles.lastIndex -> showPinCheck = true
                                // Example: 3 profiles with add and edit shown gives a last index
                                // of 4, so index 3 opens add and index 4 opens edit. With only the
                                // add item, the last index is 3 and index 3 falls to the else
                                // branch.
                                profilesState.isEditProfilesButtonVisible &&
                                    profilesFocusedIndex == profilesRowItemsLastIndex -> showEditProfilesDialog = true
                                else -> showCreateProfileDialog = true
                            }
                            // When an account is already linked, Enter on this section does
                            // nothing.
                            AccountProfileFocusedSection.IPTV_NON_MERGES_ACCOUNT_SECTION -> {
                                if (account?.username == null) {
                                    showMergeDialog = true
                                }
                            }
                            // Enter is always reported as handled, whatever the section.
                            AccountProfileFocusedSection.EXIT_BUTTON_SECTION -> showLogOutDialog = true
                            AccountProfileFocusedSection.DELETE_BUTTON_SECTION -> showDeleteDialog = true
                        }
                        true
                    },
                ),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column {
                // Carries the profile section's requester, used by the focus restore. The row's
                // own focus state is passed to the scrolling helper below.
                LazyRow(
                    modifier = Modifier
                        .padding(horizontal = NewDimens.contentPadding)
                        .then(
                            sectionFocusRequesters[AccountProfileFocusedSection.PROFILES_SECTION]
                                ?.let { Modifier.focusRequester(it) } ?: Modifier
                        )
                        .onFocusChanged { isProfilesRowFocused = it.hasFocus },
                    state = listState,
                    contentPadding = PaddingValues(NewDimens.smallSpacing),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.itemSpacing),
                ) {
                    // Profile items take row indices 0..size-1, matching the requester list and
                    // the Enter logic. A missing avatar URL falls back to the placeholder
                    // drawable.
                    items(profilesState.profiles.size) { index ->
                        val profile = profilesState.profiles[index]
                        ProfileItemWithTitle(
                            enableMarquee = enableMarquee,
                            painter = rememberAsyncImagePainter(profile.avatar?.imageUrl ?: R.drawable.avatar_placeholder),
                            title = profile.name.orEmpty(),
                            isFocused = isScreenFocused &&
                                profilesState.currentFocusedSection == AccountProfileFocusedSection.PROFILES_SECTION &&
                                profilesFocusedIndex == index,
                            imageSize = profileImageSize,
                            modifier = Modifier.focusRequester(profileItemRequesters[index]),
                            isSelected = profile.isCurrent,
                        )
                    }
                    if (profilesState.isAddProfileButtonVisible) {
                        item {
                            // The add item sits right after the profiles, at index profiles.size.
                            // This is the slot the Enter handler's else branch opens.
                            val index = profilesState.profiles.size
                            ProfileItemWithTitle(
                                enableMarquee = enableMarquee,
                                painter = rememberSafePainterResource(
                                    R.drawable.ic_add_profile,
                                    ResourcePainterType.IMAGE,
                                    profileImageSize,
                                    profileImageSize,
                                ),
                                title = stringResource(R.string.add_profile),
                                isFocused = isScreenFocused &&
                                    profilesState.currentFocusedSection == AccountProfileFocusedSection.PROFILES_SECTION &&
                                    profilesFocusedIndex == index,
                                imageSize = profileImageSize,
                                clipImage = false,
                                modifier = Modifier.focusRequester(profileItemRequesters[index]),
                            )
                        }
                    }
                    // The edit item is always at the last row index, whether or not the add item
                    // is shown. The Enter handler and the requester lookup both rely on this.
                    if (profilesState.isEditProfilesButtonVisible) {
                        item {
                            ProfileItemWithTitle(
                                enableMarquee = enableMarquee,
                                painter = rememberSafePainterResource(
                                    R.drawable.ic_edit_profiles,
                                    ResourcePainterType.IMAGE,
                                    profileImageSize,
                                    profileImageSize,
                                ),
                                title = stringResource(R.string.edit_profiles),
                                isFocused = isScreenFocused &&
                                    profilesState.currentFocusedSection == AccountProfileFocusedSection.PROFILES_SECTION &&
                                    profilesFocusedIndex == profilesRowItemsLastIndex,
                                imageSize = profileImageSize,
                                clipImage = false,
                                modifier = Modifier.focusRequester(profileItemRequesters[profilesRowItemsLastIndex]),
                            )
                        }
                    }
                }

                // Null when the index is -1 or points at the add or edit item, so the PIN check
                // can only run for a real profile.
                val focusedProfile = profilesState.profiles.getOrNull(profilesFocusedIndex)
                if (showPinCheck && focusedProfile != null) {
                    // Success does not restore focus directly. switchProfile's loading flag drives
                    // the effect above, which moves the index to the new current profile and
                    // requests focus. Cancel restores focus straight away.
                    RunWithPinCheck(
                        onCancel = {
                            showPinCheck = false
                            restoreFocus()
                        },
                        onSuccess = {
                            showPinCheck = false
                            vm.switchProfile(focusedProfile)
                        },
                        reason = PinManager.PinCheckReason.ChangeProfile(focusedProfile),
                    )
                }

                // Gets the list state, the local index and the row's focus flag, so scrolling
                // follows the D-pad index rather than real focus.
                ScrollToFocusedItem(listState, profilesFocusedIndex, true, isProfilesRowFocused)

                SectionTitle(
                    Modifier.padding(top = NewDimens.titleTopPadding, bottom = NewDimens.smallSpacing),
                    stringResource(R.string.account_section_title),
                )

                // The IPTV block appears only when the state has an IPTV login. Its Box holds the
                // IPTV section requester.
                val iptvAccountName = profilesState.iptvLogin
                if (iptvAccountName != null) {
                    // Drives the block's scale and the merge button's focused look, since the
                    // button never receives real focus itself.
                    val isIptvSectionFocused = isScreenFocused &&
                        profilesState.currentFocusedSection == AccountProfileFocusedSection.IPTV_NON_MERGES_ACCOUNT_SECTION
                    Box(
                        modifier = Modifier
                            .then(
                                sectionFocusRequesters[AccountProfileFocusedSection.IPTV_NON_MERGES_ACCOUNT_SECTION]
                                    ?.let { Modifier.focusRequester(it) } ?: Modifier
                            )
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .defaultFocusBackground()
                            .focusedScale(isIptvSectionFocused)
                            .padding(NewDimens.itemSpacing),
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = stringResource(R.string.iptv_account_label),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                                Text(
                                    text = iptvAccountName,
                                    modifier = Modifier
                                        .padding(horizontal = NewDimens.itemSpacing)
                                        .runIf(enableMarquee) { basicMarquee() },
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                                )
                            }
                            // Clicking does the same as Enter on this section: it opens the merge
                            // dialog.
                            if (account?.username == null) {
                                NewButton(
                                    onClick = { showMergeDialog = true },
                                    height = buttonHeight,
                                    isFocused = isIptvSectionFocused,
                                    isLoading = false,
                                    text = stringResource(R.string.merge_accounts),
                                    horizontalPadding = NewDimens.smallSpacing,
                                )
                            }
                        }
                    }
                }

                // Display only: this row has no section requester, so D-pad navigation passes over
                // it.
                val linkedAccountNumber = account?.username
                if (linkedAccountNumber != null) {
                    Row(
                        modifier = Modifier
                            .padding(top = scale(NewDimens.smallSpacing))
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .defaultFocusBackground()
                            .padding(NewDimens.itemSpacing),
                        horizontalArrangement = Arrangement.spacedBy(NewDimens.contentPadding),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.linked_account_label),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        Text(
                            text = formatAccountNumber(linkedAccountNumber),
                            modifier = Modifier
                                .padding(horizontal = NewDimens.itemSpacing)
                                .runIf(enableMarquee) { basicMarquee() },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
            }

            // The root's SpaceBetween arrangement pushes this button group to the bottom of the
            // screen.
            Column(verticalArrangement = Arrangement.spacedBy(NewDimens.smallSpacing)) {
                val isExitFocused = isScreenFocused &&
                    profilesState.currentFocusedSection == AccountProfileFocusedSection.EXIT_BUTTON_SECTION
                val isDeleteFocused = isScreenFocused &&
                    profilesState.currentFocusedSection == AccountProfileFocusedSection.DELETE_BUTTON_SECTION
                Box(
                    modifier = sectionFocusRequesters[AccountProfileFocusedSection.EXIT_BUTTON_SECTION]
                        ?.let { Modifier.focusRequester(it) } ?: Modifier,
                ) {
                    NewButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultFocusBackground()
                            .focusedScale(isExitFocused),
                        onClick = { showLogOutDialog = true },
                        buttonType = ButtonType.Button,
                        cornerRadius = NewDimens.buttonCornerRadius,
                        isFocused = isExitFocused,
                        isLoading = false,
                        text = stringResource(R.string.log_out),
                    )
                }
                // Delete is offered only while the edit item is shown and no IPTV login is
                // present. A null or blank login both count as absent.
                if (profilesState.isEditProfilesButtonVisible && profilesState.iptvLogin.isNullOrBlank()) {
                    Box(
                        modifier = sectionFocusRequesters[AccountProfileFocusedSection.DELETE_BUTTON_SECTION]
                            ?.let { Modifier.focusRequester(it) } ?: Modifier,
                    ) {
                        NewButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultFocusBackground()
                                .focusedScale(isDeleteFocused),
                            onClick = { showDeleteDialog = true },
                            buttonType = ButtonType.Button,
                            cornerRadius = NewDimens.buttonCornerRadius,
                            isFocused = isDeleteFocused,
                            isLoading = false,
                            text = stringResource(R.string.delete_account),
                        )
                    }
                }
            }
        }

        // The dialog image is drawn 1.5 times as wide as it is tall.
        val dialogImageHeight = scale(NewDimens.dialogImageHeight)
        val dialogImage = rememberSafePainterResource(
            R.drawable.dialog_image,
            ResourcePainterType.IMAGE,
            dialogImageHeight * 1.5f,
            dialogImageHeight,
        )
        // Only one dialog is drawn. If several flags are set, the order of the branches decides
        // which one wins: create, then edit, then log out, then delete.
        when {
            showCreateProfileDialog -> {
                // The second argument is the current time in milliseconds as a string. Both
                // callbacks close the dialog and restore focus; the second also clears the
                // profile-creation-required flag.
                CreateProfileDialog(
                    enableMarquee,
                    System.currentTimeMillis().toString(),
                    {
                        showCreateProfileDialog = false
                        restoreFocus()
                    },
                    {
                        showCreateProfileDialog = false
                        vm.setProfileCreationRequired(false)
                        restoreFocus()
                    },
                )
            }
            showEditProfilesDialog -> {
                // Receives the view model itself, not callbacks for individual actions.
                EditProfilesDialog(
                    enableMarquee,
                    {
                        showEditProfilesDialog = false
                        restoreFocus()
                    },
                    vm,
                )
            }
            showLogOutDialog -> {
                // Confirm hands off to onLogOut without clearing the flag. Cancel and dismiss both
                // close the dialog and restore focus.
                WarningDialog(
                    modifier = Modifier
                        .width(scale(NewDimens.dialogWidth))
                        .aspectRatio(1.7777778f),
                    onConfirm = { onLogOut() },
                    onCancel = {
                        showLogOutDialog = false
                        restoreFocus()
                    },
                    onDismiss = {
                        showLogOutDialog = false
                        restoreFocus()
                    },
                    confirmText = stringResource(R.string.log_out_confirm),
                    image = dialogImage,
                    description = stringResource(R.string.log_out_dialog_description),
                    title = stringResource(R.string.log_out_dialog_title),
                    dismissText = stringResource(R.string.cancel),
                    textAlign = TextAlign.Center,
                    titleSpacing = NewDimens.dialogTitleSpacing,
                )
            }
            showDeleteDialog -> {
                // Confirm calls only deleteAccount. Leaving the screen depends on isAccountDeleted
                // becoming true, which triggers the navigation effect above.
                WarningDialog(
                    enableMarquee = enableMarquee,
                    modifier = Modifier
                        .height(dialogImageHeight)
                        .aspectRatio(1.5f),
                    onConfirm = { vm.deleteAccount() },
                    onCancel = {
                        showDeleteDialog = false
                        restoreFocus()
                    },
                    onDismiss = {
                        showDeleteDialog = false
                        restoreFocus()
                    },
                    confirmText = stringResource(R.string.delete_account_confirm),
                    image = dialogImage,
                    warningTitle = stringResource(R.string.delete_account_warning_title),
                    warningText = stringResource(R.string.delete_account_warning_text),
                    title = stringResource(R.string.delete_account_dialog_title),
                    dismissText = stringResource(R.string.cancel),
                    horizontalAlignment = Alignment.Start,
                )
            }
        }
    }

    // On confirm, focus goes straight to the profile row requester with no frame wait, unlike the
    // counter-based restore. hasIptvAccount repeats the readiness check because this dialog can be
    // shown outside the authorized branch.
    if (showMergeDialog) {
        MergeAccountDialog(
            onDismiss = { showMergeDialog = false },
            onConfirm = {
                showMergeDialog = false
                val section = AccountProfileFocusedSection.PROFILES_SECTION
                vm.setFocusedSection(section)
                sectionFocusRequesters[section]?.requestFocus()
            },
            hasIptvAccount = (profilesState.isAuthorized && !profilesState.isLoading) && profilesState.iptvLogin != null,
            showProgress = false,
        )
    }
}

/**
 * Draws one circular row item with its title below. The caller's modifier goes onto the focusable
 * Box, so a focus requester passed in targets that Box. The column is as wide as the image plus an
 * extra title width. A selected item gets a highlight border, and its image is inset by the border
 * width so the border stays visible.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ProfileItemWithTitle(
    enableMarquee: Boolean,
    painter: Painter,
    title: String,
    isFocused: Boolean,
    imageSize: Dp,
    clipImage: Boolean = true,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    isSelected: Boolean = false,
) {
    val shape = CircleShape
    // Title colour follows the D-pad highlight flag, not real focus.
    val titleColor = if (isFocused) FocusedColor else UnfocusedTextColor
    Column(
        modifier = Modifier.width(scale(NewDimens.profileTitleExtraWidth) + imageSize),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .then(modifier)
                .padding(bottom = NewDimens.smallSpacing)
                .size(imageSize)
                .runIf(isSelected) { border(BorderStroke(NewDimens.borderWidth, FocusedColor), shape) }
                .dropShadowIfFocused(isFocused, shape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(ProfileGradientStart, ProfileGradientEnd),
                        radius = imageSize.value * 4,
                    ),
                    shape,
                )
                .clip(shape)
                .focusable(),
        ) {
            // clipImage is false for the add and edit icons, so they are drawn unclipped inside
            // the clipped Box.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = imageModifier
                    .runIf(isSelected) { padding(NewDimens.borderWidth) }
                    .fillMaxSize()
                    .runIf(clipImage) { clip(shape) },
            )
        }
        // Scrolls only when marquee is enabled and this item is highlighted; otherwise long titles
        // are ellipsized on one line.
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = NewDimens.smallSpacing)
                .runIf(enableMarquee && isFocused) { basicMarquee() },
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(color = titleColor, fontWeight = FontWeight.W400),
        )
    }
}
