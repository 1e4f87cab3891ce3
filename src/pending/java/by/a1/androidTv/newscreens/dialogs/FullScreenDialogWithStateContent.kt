/*
 * Draws a full-screen dialog body in layers: an optional cropped background image, then the
 * caller's content, then a button row at the bottom centre. Button clicks are passed on together
 * with the dialog's current state. When asked, the first button gets focus after composition.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource

private class FullScreenDialogWithStateContent(
    private val data: FullScreenDialogWithStateData<*>,
    private val content: @Composable BoxWithConstraintsScope.(FullScreenDialogWithStateData<*>) -> Unit,
    private val showButtons: Boolean,
    private val buttons: List<FullScreenDialogButtonData>,
    private val buttonsModifier: Modifier,
    private val requestFirstButtonFocus: Boolean,
    private val firstButtonFocusRequester: FocusRequester,
    private val onButtonClick: FullScreenDialogWithStateButtonClick,
) {
    @Composable
    fun BoxScope.renderContent() {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize()
        ) {
            // With no resource id there is no background; when there is one, it is drawn first so
            // content and buttons sit above it.
            if (data.backgroundImgResId != null) {
                // maxWidth and maxHeight come from BoxWithConstraints, so the painter is given the
                // space available.
                Image(
                    painter = rememberSafePainterResource(data.backgroundImgResId, ResourcePainterType.IMAGE, maxWidth, maxHeight),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            content(data)
            // The row and the focus effect below exist only when buttons are shown and the list is
            // not empty.
            if (showButtons && buttons.isNotEmpty()) {
                FullScreenDialogButtons(
                    list = buttons,
                    modifier =
                        Modifier
                            .align(Alignment.BottomCenter)
                            .then(buttonsModifier),
                    requestFirstButtonFocus = requestFirstButtonFocus,
                    firstButtonFocusRequester = firstButtonFocusRequester,
                    onButtonClick = { button -> onButtonClick(data.state, button) }
                )
                // The effect runs after composition, once the requester is attached to the first
                // button, and runs again when the state, the buttons or the flag changes.
                LaunchedEffect(data.state, buttons, requestFirstButtonFocus) {
                    if (requestFirstButtonFocus) firstButtonFocusRequester.requestFocus()
                }
            }
        }
    }
}
