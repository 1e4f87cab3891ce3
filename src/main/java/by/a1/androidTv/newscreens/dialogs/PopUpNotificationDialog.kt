/*
 * Shows a centered notification card inside a full-screen dialog, filled either with
 * caller-supplied column content or with the optional header, image, message and title, followed
 * by a row of buttons. The accept button is always shown, and a decline button appears only when
 * onDecline is given. A single FocusRequester is attached to whichever button acceptFocused
 * selects. A launched effect then requests focus on it, so a TV remote starts on the preferred
 * button.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf

/**
 * The modifier parameter is passed only to the image, not to the card or the dialog, so callers
 * use it to size or place the picture. The dismiss callback is passed straight to
 * FullScreenDialog.
 */
@Composable
fun PopUpNotificationDialog(
    onAccept: () -> Unit,
    onDecline: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    title: String? = null,
    header: String? = null,
    image: Painter? = null,
    modifier: Modifier = Modifier,
    message: String? = null,
    acceptText: String = stringResource(id = R.string.n1),
    declineText: String? = null,
    acceptFocused: Boolean = true,
    content: @Composable() (ColumnScope.() -> Unit)? = null
) {
    // remember keeps the same requester across recompositions, so the modifier attached to a
    // button and the later requestFocus call refer to one object.
    val focusRequester = remember { FocusRequester() }

    FullScreenDialog(
        onDismiss = onDismiss
    ) {
        // The card takes 65% of the available width over a background at 80% opacity of the
        // palette colour, and is centered in the dialog.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.65f)
                .background(color = paletteLowR.copy(alpha = 0.8f))
                .borderIfFocused(true)
                .align(Alignment.Center),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(NewDimens.dp20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When content is supplied it replaces all the built-in fields, so header, image,
                // message and title are ignored even if set, while the button row below still
                // renders.
                if (content != null) {
                    content()
                } else {
                    // isNullOrEmpty skips both null and "", so an absent field leaves no empty
                    // Text taking space; the fixed order is header, image, message, then title
                    // last.
                    if (!header.isNullOrEmpty()) {
                        Text(
                            text = header,
                            style = MaterialTheme.typography.titleLarge,
                        )
                    }

                    if (image != null) {
                        Image(
                            painter = image,
                            contentDescription = "avatar",
                            modifier = modifier,
                            contentScale = ContentScale.Fit
                        )
                    }

                    if (!message.isNullOrEmpty()) {
                        Text(
                            text = message,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }

                    // The title is centered and limited to 60% of the column width, with vertical
                    // padding separating it from the message above.
                    if (!title.isNullOrEmpty()) {
                        Text(
                            text = title,
                            style = MaterialTheme.typography.headlineMedium.copy(color = paletteLowN),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(vertical = NewDimens.dp8.dp)
                                .fillMaxWidth(fraction = 0.6f)
                        )
                    }
                }

                // The row sits outside the if/else, so the buttons appear with custom content as
                // well as with the built-in fields.
                Row(
                    modifier = Modifier.padding(top = NewDimens.dp16.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (onDecline != null) {
                        // The decline button is placed before the accept button. A null
                        // declineText becomes an empty label, and this button takes the focus
                        // requester only when acceptFocused is false.
                        NewButton(
                            width = NewDimens.dp180.scale(),
                            text = declineText.orEmpty(),
                            onClick = onDecline,
                            modifier = Modifier
                                .runIf(!acceptFocused) { focusRequester(focusRequester) },
                        )
                    }

                    // With the default acceptFocused = true, this button receives the requester
                    // and gets the initial focus.
                    NewButton(
                        width = NewDimens.dp180.scale(),
                        text = acceptText,
                        onClick = onAccept,
                        modifier = Modifier
                            .runIf(acceptFocused) { focusRequester(focusRequester) },
                    )
                }
            }
        }
        // Moves the initial focus to the preferred button once the dialog is shown
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
