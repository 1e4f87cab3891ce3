package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import by.a1.androidTv.screens.base.views.NotificationDialog
import by.a1.androidTv.screens.base.views.SignInRequiredDialog
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.pagestate.bindPageToComposable

/**
 * Binds the page state handler to the content and adds the TV sign-in and network-error dialogs.
 */
@Composable
fun AndroidTvPageStateComposable(
    stateHandler: PageStateHandler,
    onLoad: (() -> Unit)? = null,
    onSignIn: (() -> Unit)? = null,
    onDecline: (() -> Unit)? = null,
    enabled: Boolean = true,
    showNetErrorDialog: MutableState<Boolean> = mutableStateOf(true),
    onDismissNetErrorDialog: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    stateHandler.bindPageToComposable(
        onLoad = onLoad,
        signInDialog = {
            SignInRequiredDialog(
                onOk = onSignIn ?: {},
                onClose = onDecline ?: {},
                isCancelable = true
            )
        },
        null,
        onNetConnectionError = { errorMessage, buttonText, onClick ->
            if (showNetErrorDialog.value) {
                // The dialog shows only while showNetErrorDialog is true. Without
                // onDismissNetErrorDialog, declining sets it to false, and it stays hidden until
                // someone sets it back to true.
                NotificationDialog(
                    onRetry = onClick,
                    onDecline = onDismissNetErrorDialog
                        ?: { showNetErrorDialog.value = false },
                    text = errorMessage,
                    errorButtonText = buttonText
                )
            }
        },
        enabled = enabled,
        content = content
    )
}
