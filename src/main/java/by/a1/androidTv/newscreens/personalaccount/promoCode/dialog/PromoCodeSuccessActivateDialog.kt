/*
 * Shows a pop-up notification after a promo code is activated successfully. It has a title, an
 * uppercased accept label and an image whose size comes from a scaled base height at a 16:9 ratio.
 * Accepting calls onAccept.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode.dialog

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.dialogs.PopUpNotificationDialog
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale

@Composable
fun PromoCodeSuccessActivateDialog(onAccept: () -> Unit) {
    // Height is the scaled dp120 dimension and width is derived from it. For example, a scaled
    // height of 120 gives a width of about 213.3.
    val height = NewDimens.dp120.scale()
    // 16:9 icon
    val width = height * 1.7777778f
    PopUpNotificationDialog(
        title = stringResource(id = R.string.L1),
        acceptText = stringResource(id = R.string.n1).uppercase(),
        image = rememberSafePainterResource(
            id = R.drawable.d0,
            type = ResourcePainterType.IMAGE,
            width = width,
            height = height
        ),
        onAccept = onAccept
    )
}
