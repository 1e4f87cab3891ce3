/*
 * Shows one centered line of text, taken from a string resource id, inside the parent Box. It uses
 * a white light font whose size is scaled down by the screen ratio.
 */
package by.a1.androidTv.screens.main.menu.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.common.composable.Dimens

/**
 * This must be called from BoxScope because the outer Box uses align(Alignment.Center) on the
 * caller's Box.
 */
@Composable
internal fun BoxScope.MenuEmptyText(stringRes: Int) {
    // The Box fills the parent's width and centers its content, so the Text, sized to its own
    // width, lands in the horizontal middle.
    Box(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // maxLines = 1 keeps the message on a single line, so text too long for the width is
        // clipped, not wrapped.
        Text(
            modifier = Modifier
                .wrapContentWidth(),
            text = stringResource(id = stringRes),
            maxLines = 1,
            style = MaterialTheme.typography.h5.copy(
                color = Color.White,
                // Font size is scaled down by the screen ratio
                fontSize = 30.sp / Dimens.ratio,
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily(Font(R.font.nunito_sans_light)),
            )
        )
    }
}
