/*
 * Builds a pop-up notification dialog from three string resources, one drawable and an upper-cased
 * accept label, and passes the caller's dismiss and accept callbacks straight through to
 * PopUpNotificationDialog.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale

@Composable
fun EmptyContentDialog(onDismiss: () -> Unit, onAccept: () -> Unit) {
    val title: String = stringResource(R.string.b0)
    val description: String = stringResource(R.string.a0)
    val positiveButton: String = stringResource(R.string.n1)

    val imageSize: Dp = NewDimens.dp90.scale()

    // Both image sizes come from one scaled dimension, one being 1.5 times the other, so the image
    // keeps a fixed 3:2 proportion at any scale.
    val img = rememberSafePainterResource(
        R.drawable.a0,
        ResourcePainterType.IMAGE,
        imageSize * 1.5f,
        imageSize,
    )

    PopUpNotificationDialog(
        onDismiss = onDismiss,
        onAccept = onAccept,
        title = description,
        message = title,
        image = img,
        acceptText = positiveButton.uppercase(),
    )
}
