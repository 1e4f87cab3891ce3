/*
 * Shows sign-in UI: a full-screen sign-in dialog or, for an authorized user, a welcome screen with
 * buttons that reopen that dialog or start automatic sign-in through the provider. SignInScreen
 * takes a SignInAndroidTvViewModel scoped by key. It overlays a loading dialog while the model's
 * loading flag is set and calls onSignedIn on each auth-completed event. A local showDialog flag
 * switches between dialog and welcome screen, and the IPTV-support check reruns whenever the
 * connection status changes to connected. QrDialog draws a QR image, a caption and a close button
 * inside a bordered card.
 */
package by.a1.androidTv.screens.signIn

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.base.views.TextButtonWithIcon
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.composable.Dimens
import by.a1.common.utils.onBackgroundHigh
import by.a1.common.utils.runIf
import com.talnemex.connectivity.ConnectionManager
import java.util.concurrent.TimeUnit

/**
 * One minute in milliseconds, i.e. 60_000.
 */
private val SMS_REQUEST_PERIOD = TimeUnit.MINUTES.toMillis(1)

@Composable
fun SignInScreen(
    isAuthorized: Boolean = false,
    isFocused: Boolean = false,
    menuState: MutableState<MenuUiState>? = null,
    key: String? = null,
    onSignedIn: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    isBackgroundVisible: Boolean = false
) {
    // Passing key gives each distinct key its own view model instance in the current
    // ViewModelStoreOwner. The factory lambda runs only when no instance exists yet for that key.
    val model = viewModel<SignInAndroidTvViewModel>(key = key) {
        SignInAndroidTvViewModel()
    }
    val loading by model.loading.collectAsState()

    // The starting value comes from isAuthorized, so an unauthorized user sees the dialog first.
    // remember has no key, so later changes to isAuthorized do not reset this flag.
    var showDialog by remember { mutableStateOf(!isAuthorized) }

    // Keyed on Unit, so the collection starts once when the screen enters composition and lasts
    // until it leaves. The onSignedIn lambda is the one captured at that first composition.
    LaunchedEffect(Unit) {
        model.eventAuthCompleted.collect {
            onSignedIn?.invoke()
        }
    }

    // Order of checks: an open dialog wins regardless of authorization. The welcome screen needs
    // both a closed dialog and authorization. An unauthorized user with the dialog closed sees
    // nothing here except a possible loading overlay.
    if (showDialog) {
        FullScreenDialog(
            true,
            onDismissRequest = { onDismiss?.invoke() }
        ) {
            // onClose only flips showDialog, which returns an authorized user to the welcome
            // screen below.
            SignInScreenContent(
                model,
                isAuthorized = isAuthorized,
                onDismiss = onDismiss,
                onClose = { showDialog = false },
                isFocused = isFocused
            )
        }
    } else if (isAuthorized) {
        // Decides whether the auto-login button is shown.
        val isIptvSupported by model.isIptvSupported.collectAsStateWithLifecycle()

        // Reading .value in composition makes this branch recompose on every connection status
        // change, which in turn restarts the effect keyed on it.
        val connectionStatus = ConnectionManager.connectionStatusFlow.collectAsStateWithLifecycle().value

        // Pressing left on a button opens the side menu
        val keyModifier = Modifier.onKeyEvent(
            left = {
                menuState?.value = MenuUiState.Expanded()
                true
            }
        )

        val requester = remember { FocusRequester() }

        // Restarts on every status change, but the IPTV check runs only when the status is not
        // disconnected, so losing the connection leaves the last result in place.
        LaunchedEffect(connectionStatus) {
            val isConnected = !connectionStatus.isDisconnected
            if (isConnected) {
                model.checkIsIptvSupported()
            }
        }

        // The back handler returns true to consume the key only when onDismiss exists; otherwise
        // it returns false so the event propagates.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onKeyEvent(
                    back = {
                        if (onDismiss != null) {
                            onDismiss()
                            true
                        } else {
                            false
                        }
                    }
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            // Full-screen background drawn first, so the column below renders on top of it.
            Image(
                painter = painterResource(id = R.drawable.backgroung_overlay),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .runIf(isBackgroundVisible) {
                        this
                    }
            )
            Column(
                modifier = Modifier.padding(top = Dimens.dimen170dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.welcome),
                    color = MaterialTheme.colors.onBackgroundHigh,
                    style = MaterialTheme.typography.h5.copy(
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.3.sp
                    )
                )
                // One colour is shared by both buttons so they look the same.
                val textColor = colorResource(id = R.color.light_grey_v3)
                // This is the button that receives initial focus through requester. Clicking it
                // reopens the sign-in dialog on top of this screen. keyModifier makes left open
                // the side menu.
                TextButtonWithIcon(
                    text = stringResource(id = R.string.log_in_with_password_or_register),
                    color = textColor,
                    onClick = {
                        showDialog = true
                    },
                    modifier = Modifier
                        .width(Dimens.dimen350dp)
                        .padding(top = Dimens.dimen24dp)
                        .then(keyModifier),
                    focusRequester = requester
                )
                // Auto-login is offered only after the model reports IPTV support. The welcome
                // text and the password button render either way.
                if (isIptvSupported) {
                    TextButtonWithIcon(
                        text = stringResource(id = R.string.auto_login),
                        color = textColor,
                        onClick = { model.signInByProviderUrl() },
                        modifier = Modifier
                            .width(Dimens.dimen350dp)
                            .padding(top = Dimens.dimen16dp)
                            .then(keyModifier)
                    )
                }
            }
        }

        // Placed after the Box so the requester is already attached to the first button when focus
        // is requested. It runs once each time this branch enters composition.
        LaunchedEffect(Unit) {
            requester.requestFocus()
        }
    }

    // Drawn after both branches, so the loading dialog appears over the sign-in dialog or the
    // welcome screen alike.
    if (loading) {
        LoadingDialog()
    }
}

@Composable
private fun QrDialog(text: String, qrResId: Int, onDismiss: () -> Unit) {
    FullScreenDialog(onDismissRequest = onDismiss) {
        val shape = RoundedCornerShape(Dimens.dimen8dp)
        // The same rounded shape is used for the 90%-opaque background and the 2dp border, so
        // their corners match.
        Box(
            modifier = Modifier
                .width(Dimens.dimen300dp)
                .background(colorResource(R.color.input_background_v3).copy(alpha = 0.9f), shape)
                .border(BorderStroke(Dimens.dimen2dp, colorResource(R.color.card_background_stroke_v3)), shape)
                .align(Alignment.Center),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(
                modifier = Modifier.padding(horizontal = Dimens.dimen16dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(qrResId),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = Dimens.dimen8dp)
                        .size(Dimens.dimen200dp)
                )
                // The caption is limited to two centred lines with an ellipsis. The -2dp offset
                // pulls it slightly up toward the QR image.
                Text(
                    text = text,
                    modifier = Modifier.offset(y = -2.dp),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.subtitle2.copy(
                        color = MaterialTheme.colors.secondary,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp
                    )
                )
                // Uses the same onDismiss as the dialog's dismiss request, so the close button and
                // a dismiss request both lead to the same callback.
                Button(
                    text = stringResource(id = R.string.close),
                    isPrimary = false,
                    height = Dimens.dimen32dp,
                    modifier = Modifier
                        .padding(top = Dimens.dimen18dp, bottom = Dimens.dimen16dp)
                        .width(Dimens.dimen200dp),
                    textStyle = MaterialTheme.typography.body2.copy(fontSize = 12.sp),
                    fontWeight = FontWeight.SemiBold,
                    onClick = onDismiss
                )
            }
        }
    }
}
