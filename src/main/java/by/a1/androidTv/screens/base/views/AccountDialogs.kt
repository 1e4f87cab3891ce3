package by.a1.androidTv.screens.base.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.signin.ui.SignInDialog
import by.a1.androidTv.newscreens.signin.viewmodel.SignInAndroidTvViewModel
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf

/**
 * Asks to confirm an action that can't be undone: its picture, title, texts and the confirm and
 * dismiss buttons. Back dismisses it; the focus starts on dismiss.
 */
@Composable
fun WarningDialog(
    modifier: Modifier = Modifier,
    enableMarquee: Boolean = false,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    confirmText: String,
    dismissText: String,
    image: Painter,
    title: String,
    description: String? = null,
    warningTitle: String? = null,
    warningText: String? = null,
    textAlign: TextAlign = TextAlign.Start,
    titleSpacing: Dp = NewDimens.dp16.dp,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
) {
    val dismissFocusRequester = remember { FocusRequester() }
    FullScreenDialog(onDismiss = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth(0.5f),
            verticalArrangement = Arrangement.spacedBy(titleSpacing),
            horizontalAlignment = horizontalAlignment,
        ) {
            Image(painter = image, contentDescription = null, modifier = modifier)
            Text(
                text = title,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = textAlign,
                maxLines = 1,
                modifier = Modifier.runIf(enableMarquee) { basicMarquee() },
            )
            description?.let { Text(text = it, style = MaterialTheme.typography.bodyLarge, textAlign = textAlign) }
            warningTitle?.let { Text(text = it, style = MaterialTheme.typography.titleMedium, textAlign = textAlign) }
            warningText?.let { Text(text = it, style = MaterialTheme.typography.bodyMedium, textAlign = textAlign) }
            Row(horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
                NewButton(text = confirmText, onClick = onConfirm)
                NewButton(
                    text = dismissText,
                    onClick = onCancel,
                    modifier = Modifier.focusRequester(dismissFocusRequester),
                )
            }
        }
    }
    LaunchedEffect(Unit) { dismissFocusRequester.requestFocus() }
}

/**
 * Merges the IPTV account into an account the user signs in to: the sign-in dialog, whose sign-in
 * merges when [hasIptvAccount]. [onConfirm] runs once signed in.
 */
@Composable
fun MergeAccountDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    hasIptvAccount: Boolean,
    showProgress: Boolean,
) {
    val viewModel = viewModel<SignInAndroidTvViewModel>(key = "merge_account") { SignInAndroidTvViewModel() }
    LaunchedEffect(viewModel) {
        viewModel.loginEvents.collect { onConfirm() }
    }
    SignInDialog(viewModel, onDismiss = onDismiss, signInIptvMergingAccount = hasIptvAccount)
    if (showProgress) {
        LoadingDialog()
    }
}

/**
 * Tells that something is done: its picture and title with the one button, which closes it like
 * Back does.
 */
@Composable
fun InfoDialog(
    closeAction: () -> Unit,
    image: Painter,
    imageModifier: Modifier = Modifier,
    title: String,
    buttonTitle: String,
) {
    val buttonFocusRequester = remember { FocusRequester() }
    FullScreenDialog(onDismiss = closeAction) {
        Column(
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painter = image, contentDescription = null, modifier = imageModifier)
            Text(text = title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
            NewButton(
                text = buttonTitle,
                onClick = closeAction,
                modifier = Modifier.focusRequester(buttonFocusRequester),
            )
        }
    }
    LaunchedEffect(Unit) { buttonFocusRequester.requestFocus() }
}
