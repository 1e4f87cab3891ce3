/*
 * Produces a card's cutout ImageBitmap by passing every input unchanged to
 * CutoutImageHelper.getCutoutBitmap and returning its possibly null result.
 */
package by.a1.androidTv.newscreens

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import by.a1.androidTv.newscreens.helper.CutoutImageHelper
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

internal suspend fun loadCutoutBitmap(
    context: Context,
    fontSizePx: Float,
    cardItem: CardItem?,
    cardWidthPx: Int,
    cardHeightPx: Int,
): ImageBitmap? {
    // A null cardItem is passed through as well, so null handling rests with the helper.
    return CutoutImageHelper.getCutoutBitmap(
        context = context,
        fontSizePx = fontSizePx,
        cardItem = cardItem,
        cardWidthPx = cardWidthPx,
        cardHeightPx = cardHeightPx
    )
}
