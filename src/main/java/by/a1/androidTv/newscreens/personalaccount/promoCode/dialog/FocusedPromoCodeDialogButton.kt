/*
 * Draws a focusable row with a text label of up to two lines followed by a fixed-size icon, for
 * use as a button in the promo code dialog. The row requests focus once when it first enters
 * composition. Its key handler calls onClick for the D-pad enter action and backClick for back,
 * and each handler returns true.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowN

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
internal fun FocusedPromoCodeDialogButton(
    modifier: Modifier,
    onClick: () -> Unit,
    backClick: () -> Unit,
    label: String = stringResource(id = R.string.M1),
) {
    // Remembering the requester keeps one instance across recompositions, so the effect below
    // targets the same node the modifier attaches.
    val focusRequester = remember {
        FocusRequester()
    }

    // A Unit key runs this only once per entry into composition; effects run after composition is
    // applied, so the requester is already attached.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // The focusRequester modifier comes before focusable, so focus requests reach this row's own
    // focus target.
    Row(
        modifier = modifier
            .focusRequester(focusRequester)
            .onDpadKeyWithHold(
                onEnterClick = { onClick(); true },
                onBackClick = { backClick(); true },
            )
            .focusable(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(NewDimens.contentSpacing.scale()),
    ) {
        Text(
            text = label,
            maxLines = 2,
            style = MaterialTheme.typography.bodyLarge.copy(color = paletteLowN),
        )

        // One scaled dimension drives both the painter's load size and the layout size, keeping
        // the icon square.
        val dm = NewDimens.iconSize.scale()
        val painter = rememberSafePainterResource(
            id = R.drawable.A,
            type = ResourcePainterType.ICON,
            width = dm,
            height = dm,
        )

        // A null contentDescription marks the icon as decorative, leaving the label as the row's
        // only text.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(dm),
        )
    }
}
