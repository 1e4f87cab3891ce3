/*
 * Shows a full-screen dialog for editing an existing profile through an EditProfileViewModel built
 * from that profile. Save sets a PIN-check flag only while the model's hasChanges flow reports
 * changes, and a confirmed PIN calls submit. The caller's onSubmit runs when the model emits a
 * Submit action, not when the button is pressed.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.users.security.PinManager
import by.a1.common.viewmodels.profile.EditProfileViewModel

@Composable
fun EditProfileDialog(
    isKid: Boolean,
    profile: ProfileItem,
    onDismiss: () -> Unit,
    key: String? = null,
    onSubmit: () -> Unit,
) {
    FullScreenDialog(
        true,
        onDismiss = onDismiss
    ) {
        // The profile argument is read only when no model exists yet for this key. Later
        // compositions with another profile keep the existing model.
        val model: EditProfileViewModel =
            viewModel(key = key) { EditProfileViewModel(item = profile) }
        // This starts as false, so save does nothing until the model first reports changes.
        val isSaveEnable by model.hasChanges.collectAsState(false)
        val action by model.actionEvents.collectAsState(null)

        var isPinCheckRequired by remember { mutableStateOf(false) }

        // This check runs in an effect keyed on the action, so onSubmit is called once each time
        // a Submit action is collected.
        LaunchedEffect(action) { if (action is EditProfileViewModel.Action.Submit) onSubmit() }

        BaseCreateEditProfileScreen(
            isEditing = true,
            isAgeEditing = profile.isAccountCreator,
            vm = model,
            onDismissButtonClick = { onDismiss() },
            onSaveButtonClick = { if (isSaveEnable) isPinCheckRequired = true },
        )
        // Changes are submitted only after the PIN has been confirmed
        if (isPinCheckRequired) {
            RunWithPinCheck(
                onCancel = { isPinCheckRequired = false },
                onSuccess = {
                    model.submit()
                    isPinCheckRequired = false
                },
                reason = PinManager.PinCheckReason.EditProfile(profile),
            )
        }
    }
}
