/*
 * Shows the view model's profiles in a full-screen dialog as focusable rows, each with a circular
 * avatar and a one-line name. A click on a row saves that profile in local state and opens either
 * an edit dialog or a delete confirmation, chosen by isVisible. The edit dialog comes first, then
 * the delete popup, then the loading indicator, so only one of the three shows at a time. A saved
 * edit reloads the profiles, and a confirmed delete calls deleteProfile with the saved profile's
 * id.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.personalaccount.personalData.viewmodel.AccountProfilesAndroidTvViewModel
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.uikit.view.modifier.runIf
import by.a1.androidTv.screens.base.views.PopUpNotificationDialog
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale

import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest

@Composable
fun EditProfilesDialog(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    vm: AccountProfilesAndroidTvViewModel,
) {
    FullScreenDialog(onDismiss = onDismiss) {
        // The state is collected inside the dialog content, so the rows, the dialogs and the
        // loading flag all recompose from the same snapshot.
        val accountProfilesState by vm.mutableState.collectAsState()
        // Keyed on the list itself, so this returns the same instance until the state holds a
        // different list.
        val profiles = remember(accountProfilesState.profiles) { accountProfilesState.profiles }
        val firstItemFocusRequester = remember { FocusRequester() }
        var showEditDialog by remember { mutableStateOf(false) }
        var showDeleteDialog by remember { mutableStateOf(false) }
        // Holds the last clicked profile; it is never reset to null when a dialog closes, so it
        // stays until the next click replaces it.
        var profile by remember { mutableStateOf<ProfileItem?>(null) }
        val isLoading = accountProfilesState.isLoading
        // The sum of 65 dp and NewDimens.dp12 is passed through scale and turned back into dp; the
        // same size sets the row avatars, the popup icon and the fallback drawable's width and
        // height.
        val avatarSize = scale((65.dp + NewDimens.dp12.dp).value).dp

        LazyColumn(
            contentPadding = PaddingValues(top = NewDimens.dp60.dp, bottom = NewDimens.dp28.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .align(Alignment.Center),
        ) {
            // Rows are indexed by position without keys, so state remembered inside a row, such as
            // isFocused, belongs to the position and not to a profile.
            items(profiles.size) { index ->
                val item = profiles[index]
                // Set by onFocusChanged below and read only to turn the name marquee on or off.
                var isFocused by remember { mutableStateOf(false) }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        // Attach focusRequester to the first item
                        .runIf(index == 0) { focusRequester(firstItemFocusRequester) }
                        .onFocusChanged { isFocused = it.isFocused }
                        .clickable {
                            // The profile is saved before a flag is set, so whichever dialog opens
                            // already sees the clicked item.
                            profile = item
                            // The same flag also goes to the edit dialog as isKid; when it is
                            // false, a click offers deletion instead of editing.
                            if (isVisible) {
                                showEditDialog = true
                            } else {
                                showDeleteDialog = true
                            }
                        },
                ) {
                    // A profile with an avatar loads its image URL through Coil; one without an
                    // avatar falls back to the bundled drawable at avatarSize.
                    Image(
                        painter = item.avatar?.let { avatar ->
                            rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(avatar.imageUrl)
                                    .build(),
                            )
                        } ?: rememberSafePainterResource(
                            R.drawable.K,
                            ResourcePainterType.ICON,
                            avatarSize,
                            avatarSize,
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(avatarSize)
                            .clip(CircleShape),
                    )
                    BasicText(
                        text = item.name.orEmpty(),
                        maxLines = 1,
                        // Scroll the name endlessly while the item is focused
                        modifier = Modifier.runIf(isFocused) { basicMarquee(iterations = Int.MAX_VALUE) },
                    )
                }
            }
        }

        // The null check is what lets profile!! below be used; it also keeps the edit branch
        // closed before any row has been clicked.
        if (showEditDialog && profile != null) {
            // The key is remembered per profile, so clicking a different profile gives a new
            // timestamp string, while recompositions for the same profile keep it unchanged.
            EditProfileDialog(
                isKid = isVisible,
                onDismiss = { showEditDialog = false },
                profile = profile!!,
                key = remember(profile) { System.currentTimeMillis().toString() },
                onSubmit = {
                    showEditDialog = false
                    vm.reloadProfiles(silentMode = false)
                },
            )
        } else {
            // Reached only while the edit dialog is closed, so setting showEditDialog always hides
            // the delete popup.
            if (showDeleteDialog && profile != null) {
                val title = stringResource(R.string.N)
                val content = stringResource(R.string.u)
                val leftButton = stringResource(R.string.Q)
                val rightButton = stringResource(R.string.P)
                // Uses the same avatar-or-drawable choice as the list rows, so the popup shows the
                // same picture as the clicked row.
                val icon = profile?.avatar?.let { avatar ->
                    rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(avatar.imageUrl)
                            .build(),
                    )
                } ?: rememberSafePainterResource(
                    R.drawable.K,
                    ResourcePainterType.ICON,
                    avatarSize,
                    avatarSize,
                )
                // Arguments are positional: the first callback confirms the delete, and the next
                // two only close the popup.
                PopUpNotificationDialog(
                    {
                        // The popup closes right after the call; the list changes only when the
                        // view model publishes new state.
                        vm.deleteProfile(profile!!.id)
                        showDeleteDialog = false
                    },
                    { showDeleteDialog = false },
                    { showDeleteDialog = false },
                    rightButton,
                    leftButton,
                    icon,
                    Modifier
                        .padding(vertical = NewDimens.dp8.dp)
                        .size(avatarSize)
                        .clip(CircleShape),
                    profile!!.name.orEmpty(),
                    title,
                    content,
                )
            } else {
                // The loading indicator shows only when neither dialog is open, so an open dialog
                // hides it even while loading.
                if (isLoading) {
                    LoadingDialog()
                }
            }
        }

        // Request focus when the dialog is first displayed
        LaunchedEffect(profiles.isNotEmpty()) {
            // Keyed on whether the list has items, so this runs once the first item exists and
            // recompositions do not pull focus back to the first item.
            if (profiles.isNotEmpty()) {
                // This only works once row 0 has been composed with its focusRequester, which is
                // why the request waits for a non-empty list.
                firstItemFocusRequester.requestFocus()
            }
        }
    }
}
