/*
 * Shows a full-screen dialog whose centre holds a translucent bordered card with an image,
 * optional text and one button, stacked in a padded column. The image painter is requested at the
 * same 240 size the image is drawn at. The button and the FullScreenDialog's own dismiss path both
 * call the same onDismiss callback, so the caller handles every way of closing in one place.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.theme.paletteUpS
import by.a1.uikit.view.button.NewButton

@Composable
fun QrDialog(
    text: String,
    imageRes: Int,
    onDismiss: () -> Unit
) {
    FullScreenDialog(onDismiss = onDismiss) {
        // The card width is the image width plus a scaled extra amount, and the column's padding
        // is taken out of that width.
        Box(
            modifier = Modifier
                .width(
                    (NewDimens.dp240 + scale(NewDimens.dp90)).dp
                )
                .background(
                    color = paletteLowR.copy(alpha = 0.9f),
                    shape = MaterialTheme.shapes.medium
                )
                .border(
                    border = BorderStroke(
                        width = NewDimens.dp2.dp,
                        color = paletteUpS
                    ),
                    shape = MaterialTheme.shapes.medium
                )
                .align(Alignment.Center),
            contentAlignment = Alignment.TopCenter
        ) {
            // The padding is applied inside the Box, so the background and border reach the card's
            // edge while the content stays inset.
            Column(
                modifier = Modifier.padding(NewDimens.dp36.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The painter is asked for the same 240 by 240 size as the Image below, so the
                // loaded resource matches the drawn size.
                val painter = rememberSafePainterResource(
                    imageRes,
                    ResourcePainterType.IMAGE,
                    NewDimens.dp240.dp,
                    NewDimens.dp240.dp
                )
                // A null contentDescription makes accessibility services treat the image as
                // decorative.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.size(NewDimens.dp240.dp),
                )

                // Empty or whitespace-only text skips the Text and its 16/32 padding, which puts
                // the button directly under the image.
                if (text.isNotBlank()) {
                    // Text that runs longer than four lines is cut off with an ellipsis.
                    Text(
                        modifier = Modifier.padding(
                            top = NewDimens.dp16.dp,
                            bottom = NewDimens.dp32.dp
                        ),
                        text = text,
                        style = MaterialTheme.typography.bodyLarge.copy(color = paletteLowN),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4
                    )
                }

                // The button spans the padded column's width and calls onDismiss, like dismissing
                // the dialog.
                NewButton(
                    modifier = Modifier.fillMaxWidth(),
                    height = NewDimens.buttonHeight,
                    text = stringResource(R.string.H),
                    onClick = onDismiss
                )
            }
        }
    }
}
