/*
 * Shows a full-screen profile-creation dialog. The shared create/edit screen gathers the input.
 * When it reports an update, a PIN check opens, and only that check's callback creates the
 * profile. The view model's success event then calls onProfileCreated.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.users.security.PinManager
import by.a1.common.viewmodels.profile.CreateProfileViewModel
import kotlinx.coroutines.flow.collectLatest

@Composable
fun CreateProfileDialog(
    viewModelKey: String? = null,
    onDismiss: () -> Unit,
    onProfileCreated: () -> Unit
) {
    FullScreenDialog(true, onDismiss = onDismiss) {
        // The key separates view model instances. With a null key, the default key for the type is
        // used.
        val model = viewModel<CreateProfileViewModel>(
            key = viewModelKey,
            factory = viewModelFactory {
                initializer { CreateProfileViewModel() }
            }
        )
        // Set to true by the form's update callback and reset when the PIN dialog is dismissed. It
        // keeps its value across recompositions.
        val showPinScreen = remember { mutableStateOf(false) }

        // Keyed on Unit, so collection starts once when the dialog enters composition and lasts
        // until it leaves.
        LaunchedEffect(Unit) {
            model.eventSuccess.collectLatest {
                onProfileCreated()
            }
        }

        BaseCreateEditProfileScreen(
            true,
            true,
            model = model,
            onProfileUpdated = {
                showPinScreen.value = true
            },
            onBack = onDismiss
        )
        if (showPinScreen.value) {
            // createProfile runs only after the PIN passes. Its result comes back through the
            // eventSuccess collection above.
            RunWithPinCheck(
                onDismissRequest = { showPinScreen.value = false },
                pinCode = { model.createProfile() },
                pinCheckReason = PinManager.PinCheckReason.CreateProfile
            )
        }
    }
}
