package by.a1.androidTv.screens.base.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.newscreens.signin.ui.SignInDialog
import by.a1.androidTv.newscreens.signin.ui.WelcomePage
import by.a1.androidTv.newscreens.signin.viewmodel.SignInAndroidTvViewModel

/**
 * Asks for sign-in over the current screen: the welcome page first when [showWelcomePage], else
 * the sign-in dialog at once. [onSignedIn] runs after a sign-in, [onDismiss] when the user backs
 * out; [applyBackground] puts the welcome background under it.
 */
@Composable
fun AuthorizationDialog(
    applyBackground: Boolean,
    onSignedIn: () -> Unit,
    onDismiss: () -> Unit,
    dismissOnClickOutside: Boolean = true,
    showWelcomePage: Boolean = false,
) {
    val viewModel = viewModel<SignInAndroidTvViewModel>(key = "authorization_dialog") { SignInAndroidTvViewModel() }
    var showSignInDialog by remember { mutableStateOf(!showWelcomePage) }
    LaunchedEffect(viewModel) {
        viewModel.loginEvents.collect { onSignedIn() }
    }
    if (showWelcomePage) {
        WelcomePage(
            viewModel = viewModel,
            isEnabled = applyBackground,
            isFocusEnabled = true,
            onShowSignInDialog = { showSignInDialog = true },
            onDialogDismiss = onDismiss,
        )
    }
    if (showSignInDialog) {
        SignInDialog(viewModel, onDismiss = {
            if (showWelcomePage) showSignInDialog = false else onDismiss()
        })
    }
}
