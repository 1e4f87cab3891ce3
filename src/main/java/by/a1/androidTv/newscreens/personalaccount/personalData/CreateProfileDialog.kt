/*
 * Shows a full-screen dialog for creating a profile, with a CreateProfileViewModel holding the
 * form that the shared create/edit screen shows and edits. Pressing save only sets a PIN-check
 * flag. A confirmed PIN then calls createProfile, and each event the model's createdEvents flow
 * emits calls onProfileCreated.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.users.security.PinManager
import by.a1.common.viewmodels.profile.CreateProfileViewModel
import kotlinx.coroutines.flow.collectLatest

@Composable
fun CreateProfileDialog(
    isKid: Boolean,
    key: String? = null,
    onDismiss: () -> Unit,
    onProfileCreated: () -> Unit,
) {
    FullScreenDialog(
        true,
        onDismiss = onDismiss
    ) {
        // The key separates model instances. With a null key, the default class-based key is used,
        // so dialogs under the same store owner share one model.
        val model: CreateProfileViewModel = viewModel(key = key) { CreateProfileViewModel() }
        var isPinCheckRequired by remember { mutableStateOf(false) }
        // Because it is keyed on Unit, collection starts once when the dialog enters composition
        // and is cancelled when it leaves.
        LaunchedEffect(Unit) {
            model.createdEvents.collectLatest { onProfileCreated() }
        }
        BaseCreateEditProfileScreen(
            isEditing = false,
            showKeyboardFirst = true,
            isAvatarEditing = true,
            vm = model,
            onDismissButtonClick = { onDismiss() },
            onSaveButtonClick = { isPinCheckRequired = true },
        )

        // Profile creation runs only after the PIN has been confirmed
        if (isPinCheckRequired) {
            // Both callbacks clear the flag, which removes the prompt and lets save be pressed
            // again. On success, createProfile is called before the flag is cleared.
            RunWithPinCheck(
                onCancel = { isPinCheckRequired = false },
                onSuccess = {
                    model.createProfile()
                    isPinCheckRequired = false
                },
                reason = PinManager.PinCheckReason.CreateProfile,
            )
        }
    }

}
