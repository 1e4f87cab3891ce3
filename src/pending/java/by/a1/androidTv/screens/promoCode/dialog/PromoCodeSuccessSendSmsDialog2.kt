/*
 * Draws a promo code over a background image inside a BoxWithConstraints. The image is emitted
 * first and the code text second, so the text is drawn on top of it, centred in the box. Content
 * must be called from a BoxWithConstraintsScope, which provides both the maxWidth and the align
 * modifier it uses.
 */
package by.a1.androidTv.screens.promoCode.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.common.composable.Dimens
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.widgets.autosizetext.AutoSizeText

/**
 * When the item or its code is null, the text is still drawn, with empty content.
 */
class PromoCodeSuccessSendSmsDialog2(
    private val promoItem: PromoCodeItem?,
) {

    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The box's maximum width is used as the text width, and the start and end padding from
        // Dimens then narrow it, unevenly, inside that width.
        val rootMaxWidth = this.maxWidth

        // The null content description gives the image no accessibility label.
        Image(
            painter = painterResource(id = R.drawable.img_promocode),
            contentDescription = null
        )
        // The 40 sp and 14 sp sizes and the one-line limit are passed as bounds to AutoSizeText.
        AutoSizeText(
            text = promoItem?.code ?: "",
            modifier = Modifier
                .width(rootMaxWidth)
                .padding(start = Dimens.dimen80dp, end = Dimens.dimen10dp)
                .align(Alignment.Center),
            color = colorResource(id = R.color.white_v3),
            textAlign = TextAlign.Center,
            maxLines = 1,
            fontSize = 40.sp,
            minTextSize = 14.sp,
            lineSpacing = 20.sp,
            fontWeight = FontWeight.Bold,
            typografy = MaterialTheme.typography.h3
        )
    }
}
