package by.a1.androidTv.newscreens.signin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.defaultTextFieldColors
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.signin.viewmodel.SignInAndroidTvViewModel
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.NewButton

/**
 * Sign-in: the welcome page with its sign-in options; the password option opens the sign-in
 * dialog. Shown over other content when a caller waits for the outcome ([onDismiss] set), as a
 * page otherwise. [predefinedUuid] keys the view model, so each request gets its own.
 */
@Composable
fun SignInScreen(
    isFromPlayer: Boolean = false,
    isForCustomers: Boolean = false,
    canGoBack: Boolean = false,
    predefinedUuid: String? = null,
    onSignedIn: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    isPurchase: Boolean = false,
) {
    val viewModel = viewModel<SignInAndroidTvViewModel>(key = predefinedUuid) { SignInAndroidTvViewModel() }
    var showSignInDialog by remember { mutableStateOf(false) }
    LaunchedEffect(viewModel) {
        viewModel.loginEvents.collect { onSignedIn?.invoke() }
    }
    WelcomePage(
        viewModel = viewModel,
        isEnabled = isForCustomers,
        isFocusEnabled = onDismiss != null,
        onShowSignInDialog = { showSignInDialog = true },
        onDialogDismiss = onDismiss,
    )
    if (showSignInDialog) {
        SignInDialog(viewModel, onDismiss = { showSignInDialog = false })
    }
}

/**
 * Login and password with the sign-in button; the loader covers it while signing in. With
 * [signInIptvMergingAccount] the sign-in also merges the current IPTV account into that account.
 */
@Composable
internal fun SignInDialog(
    viewModel: SignInAndroidTvViewModel,
    onDismiss: () -> Unit,
    signInIptvMergingAccount: Boolean = false,
) {
    val login by viewModel.loginState.collectAsStateWithLifecycle()
    val password by viewModel.passwordState.collectAsStateWithLifecycle()
    val loginError by viewModel.loginErrorState.collectAsStateWithLifecycle()
    val passwordError by viewModel.passwordErrorState.collectAsStateWithLifecycle()
    val error by viewModel.errorMessage.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val loginFocusRequester = remember { FocusRequester() }
    FullScreenDialog(gradientBackground = true, onDismiss = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth(0.5f),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextField(
                value = login,
                onValueChange = { viewModel.loginState.value = it },
                modifier = Modifier.fillMaxWidth().focusRequester(loginFocusRequester),
                label = { Text(stringResource(R.string.login)) },
                isError = loginError != null,
                singleLine = true,
                colors = defaultTextFieldColors(true),
            )
            TextField(
                value = password,
                onValueChange = { viewModel.passwordState.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.password)) },
                isError = passwordError != null,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                colors = defaultTextFieldColors(true),
            )
            (error ?: loginError ?: passwordError)?.let { Text(it) }
            NewButton(
                text = stringResource(R.string.sign_in),
                onClick = { viewModel.signInByPasswordIfAvailable(signInIptvMergingAccount) },
                isLoading = loading,
            )
        }
    }
    if (loading) {
        LoadingDialog()
    }
    LaunchedEffect(Unit) { loginFocusRequester.requestFocus() }
}
