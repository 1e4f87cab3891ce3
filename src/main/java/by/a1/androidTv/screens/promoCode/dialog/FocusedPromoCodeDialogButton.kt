/*
 * Draws a focusable row with up to two lines of purple subtitle text and a 20dp arrow icon, and
 * sends its Enter and Back keys to the two callbacks. Key handling sits on the Row itself, so the
 * text and image take no focus of their own. The caller's modifier is applied first, then the
 * focus requester, the key handler and focusable.
 */
package by.a1.androidTv.screens.promoCode.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.common.composable.Dimens

/**
 * The default label is read from resources on each call that omits text; this works because
 * default values of a composable are evaluated in composable scope.
 */
@Composable
fun FocusedPromoCodeDialogButton(
	modifier: Modifier,
	onClick: () -> Unit,
	backClick: () -> Unit,
	text: String = stringResource(id = R.string.promo_dialog_finish_button)
) {
	val initRequester = remember { FocusRequester() }
	// The lambda is rebuilt only when onClick changes. It runs the callback and then returns true,
	// and the back handler below does the same for backClick.
	val onEnter = remember(onClick) { { onClick.invoke(); true } }
	val onBack = remember(backClick) { { backClick.invoke(); true } }
	Row(
		modifier = modifier
			.focusRequester(initRequester)
			.onKeyEvent(enter = onEnter, back = onBack)
			.focusable(),
		horizontalArrangement = Arrangement.spacedBy(Dimens.dimen12dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(
			text = text,
			color = colorResource(id = R.color.light_purple_v3),
			maxLines = 2,
			style = MaterialTheme.typography.subtitle2.copy(lineHeight = 18.sp)
		)
		Image(
			painter = painterResource(id = R.drawable.ic_focused_arrow_in_circle),
			contentDescription = null,
			modifier = Modifier.size(Dimens.dimen20dp)
		)
	}
}
