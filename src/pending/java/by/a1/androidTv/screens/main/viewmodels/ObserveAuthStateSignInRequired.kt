/*
 * Logs the auth state and opens the authorization dialog with its welcome page and background
 * applied.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.base.authorization.AuthorizationDialogActions
import by.a1.androidTv.newscreens.base.authorization.AuthorizationDialogData
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager
import com.talnemex.utils.Log

private suspend fun NewMainAndroidTvViewModel.onAuthStateSignInRequired(authState: AuthStateManager.AuthState) {
    Log.debugWithTag("SignInState", "authState => $authState")
    // Both signing in and dismissing call reloadPages(), so pages reload whichever way the dialog
    // closes.
    authorizationDialogManager.show(
        AuthorizationDialogData(
            actions = AuthorizationDialogActions(
                onSignedIn = { reloadPages() },
                onDismiss = { reloadPages() },
            ),
            showWelcomePage = true,
            applyBackground = true
        )
    )
}
