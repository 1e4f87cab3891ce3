/*
 * Wraps a page's state handler with the TV dialogs. BindPageToComposable receives a sign-in dialog
 * for the unauthorized state and a notification dialog for errors, and it renders loaded data
 * inside a Box through the caller's content lambda.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import by.a1.androidTv.screens.base.views.NotificationDialog
import by.a1.androidTv.screens.base.views.SignInRequiredDialog
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.pagestate.BindPageToComposable

@Composable
fun <T> AndroidTvPageStateComposable(
    stateHandler: PageStateHandler<T>,
    onLoad: (() -> Unit)? = null,
    onSignIn: (() -> Unit)? = null,
    onDecline: (() -> Unit)? = null,
    enabled: Boolean = true,
    showNetErrorDialog: MutableState<Boolean> = remember { mutableStateOf(true) },
    onDismissNetErrorDialog: (() -> Unit)? = null,
    content: @Composable BoxScope.(T) -> Unit
) {
    BindPageToComposable(
        stateHandler,
        onAuthClick = onSignIn,
        unauthorizedContent = {
            SignInRequiredDialog(
                onSignedIn = onSignIn ?: {},
                onDismiss = onDecline ?: {},
                canGoBack = true
            )
        },
        errorContent = { errorMessage, buttonText, onClick ->
            if (showNetErrorDialog.value) {
                NotificationDialog(
                    onAccept = onClick,
                    onDecline = onDismissNetErrorDialog
                        ?: { showNetErrorDialog.value = false },
                    title = errorMessage,
                    acceptButtonText = buttonText,
                    isVisible = true
                )
            }
        },
    ) { data ->
        Box { content(data) }
    }
}
