/*
 * Shows a full-screen dialog that lists the view model's profiles and lets the user open an edit
 * dialog or a delete confirmation for one of them. Each row is built by myItemEditProfilePop,
 * which receives the selected-profile state, both dialog-visibility states and the focus
 * requester. This composable reads those states to choose which overlay to show. It asks for focus
 * on the first row once, when the content first appears.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import android.widget.ImageView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.base.views.PopUpNotificationDialog
import by.a1.common.composable.Dimens
import by.a1.common.users.profiles.items.ProfileItem
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

@Composable
internal fun EditProfilesDialog(
    onDismiss: () -> Unit,
    vm: AccountProfilesAndroidTvViewModel
) {
    FullScreenDialog(onDismiss = onDismiss) {
        val profileState = vm.state.collectAsState()

        // The list is rebuilt only when the profiles reference changes. A null state or null
        // profiles gives an empty list, so the column shows no rows.
        val profiles = remember(key1 = profileState.value?.profiles) {
            profileState.value?.profiles ?: listOf()
        }
        // Remembered so the same requester survives recomposition. It is shared between the first
        // row and the LaunchedEffect below.
        val firstItemFocusRequester = remember { FocusRequester() }

        val isProfileDialogEditVisible = remember { mutableStateOf(value = false) }
        val isProfileDialogDeleteVisible = remember { mutableStateOf(value = false) }
        // Holds the profile chosen in a row. Both the edit and the delete branch run only while it
        // is non-null, which is what backs the `!!` reads further down.
        val selectedProfile: MutableState<ProfileItem?> = remember { mutableStateOf(value = null) }
        val isLoadingVisible = vm.loading.collectAsState()

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.7f)
                .align(alignment = Alignment.TopCenter),
            contentPadding = PaddingValues(top = Dimens.dimen60dp),
            verticalArrangement = Arrangement.spacedBy(space = Dimens.dimen12dp)
        ) {
            items(
                count = profiles.size, itemContent = myItemEditProfilePop(
                    profiles, selectedProfile, isProfileDialogEditVisible,
                    isProfileDialogDeleteVisible, firstItemFocusRequester
                )
            )
        }

        // The branches are exclusive in this order: edit, then delete, then loading. For example,
        // if both loading and delete-visible are true, only the delete confirmation is shown.
        if (isProfileDialogEditVisible.value && selectedProfile.value != null) {
            EditProfileDialog(
                profile = selectedProfile.value!!,
                onDismiss = remember { { isProfileDialogEditVisible.value = false } },
                currentTime = System.currentTimeMillis().toString(),
                onReloadProfile = remember(vm) {
                    {
                        // The edit dialog is hidden before the reload starts. The reload passes
                        // forceUpdate = false.
                        isProfileDialogEditVisible.value = false
                        vm.reloadProfiles(forceUpdate = false)
                    }
                }
            )
        } else if (isProfileDialogDeleteVisible.value && selectedProfile.value != null) {
            val yes = stringResource(R.string.delete)
            val no = stringResource(R.string.cancel)
            val title = stringResource(R.string.delete_profile_pop_up_title)
            val subtitle = stringResource(R.string.delete_profile_pop_up_message)

            val avatar = selectedProfile.value?.avatar
            // A network painter is built only when the profile has an avatar. It requests a 65×65
            // center-cropped image, matching the 65.dp icon below. Without an avatar, the
            // ic_profile drawable is used instead.
            val avatarPainter = avatar?.let {
                rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(it.image.getImageUrl(65, 65, ImageView.ScaleType.CENTER_CROP))
                        .build()
                )
            }

            PopUpNotificationDialog(
                title = title,
                subtitle = subtitle,
                iconRes = avatarPainter ?: painterResource(id = R.drawable.ic_profile),
                iconModifier = Modifier
                    .padding(vertical = Dimens.dimen8dp)
                    .size(size = 65.dp)
                    .clip(shape = CircleShape),
                name = selectedProfile.value!!.name,
                positiveButtonLabel = yes,
                negativeButtonLabel = no,
                positiveButtonClick = remember(vm) {
                    {
                        // The delete call uses the id of the profile that is still selected, and
                        // only then is the confirmation hidden. The selection itself is not
                        // cleared here.
                        vm.deleteProfile(selectedProfile.value!!.id)
                        isProfileDialogDeleteVisible.value = false
                    }
                },
                negativeButtonClick = remember { { isProfileDialogDeleteVisible.value = false } },
                onDismiss = remember { { isProfileDialogDeleteVisible.value = false } },
            )
        } else if (isLoadingVisible.value) {
            LoadingDialog()
        }

        // Keyed on Unit, so it runs once when this content enters composition and not on later
        // recompositions.
        LaunchedEffect(key1 = Unit) {
            firstItemFocusRequester.requestFocus()
        }
    }
}
