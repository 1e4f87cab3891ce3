/*
 * Shows a full-screen dialog for editing a profile, backed by an EditProfileViewModel built from
 * the given profile. Confirming on the edit screen raises a flag that shows a pin check, a passed
 * check calls vm.submit, and a Submit action then emitted by the view model triggers onSubmit.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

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
    profile: ProfileItem,
    onDismiss: () -> Unit,
    viewModelKey: String? = null,
    onSubmit: () -> Unit
) {
    FullScreenDialog(
        true,
        onDismissRequest = onDismiss
    ) {
        // The factory runs only when no view model exists yet for this key, so an existing one
        // keeps the profile it was built with.
        val vm = viewModel<EditProfileViewModel>(key = viewModelKey) {
            EditProfileViewModel(profile)
        }

        // Until the flows emit, the screen sees no changes and no action.
        val profileChanged by vm.profileChanged.collectAsState(false)
        val action by vm.eventActionResult.collectAsState(null)

        // When true, the pin check is shown before the changes are submitted
        var pinCodeHidden by remember { mutableStateOf(false) }

        // This runs as an effect keyed on the action, so onSubmit is called once per Submit action.
        LaunchedEffect(action) {
            if (action is EditProfileViewModel.Action.Submit) {
                onSubmit()
            }
        }

        BaseCreateEditProfileScreen(
            profileChanged = profileChanged,
            viewModel = vm,
            isAccountCreator = profile.isAccountCreator,
            onDismiss = { onDismiss() }
        ) {
            // Confirming does not submit directly; it only asks for the pin check.
            pinCodeHidden = true
        }

        if (pinCodeHidden) {
            // Submitting happens only on success, and hiding resets the flag so the check can be
            // shown again.
            RunWithPinCheck(
                reason = PinManager.PinCheckReason.EditProfile(profile),
                onHidePinCode = {
                    pinCodeHidden = false
                },
                onSuccess = {
                    vm.submit()
                }
            )
        }
    }
}
