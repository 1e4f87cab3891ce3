/*
 * Shows the success popup after a promo code is activated. It reuses PopUpNotificationDialog with
 * a fixed image, a fixed title and an upper-cased OK button that calls onAccept.
 */
package by.a1.androidTv.screens.promoCode.dialog

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.views.PopUpNotificationDialog
import by.a1.common.composable.Dimens

@Composable
fun PromoCodeSuccessActivateDialog(onAccept: () -> Unit) {
	// The image is 100dp tall and, at a ratio of 1.6, 160dp wide.
	PopUpNotificationDialog(
		onAccept = onAccept,
		image = painterResource(id = R.drawable.img_muvik_promocode_dialog),
		imageSize = Modifier
			.height(Dimens.dimen100dp)
			.aspectRatio(1.6f),
		title = stringResource(id = R.string.promo_code_successfully_activated),
		positiveButtonTitle = stringResource(R.string.ok).uppercase()
	)
}
