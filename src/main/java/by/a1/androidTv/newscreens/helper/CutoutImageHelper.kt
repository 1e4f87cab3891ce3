/*
 * Builds overlay bitmaps of a gradient with a text label for cards, on the Default dispatcher, and
 * reuses them through a small shared cache. getCutoutBitmap picks the label from the card's
 * content type and scales the overlay height for horizontal layouts. It then looks the bitmap up
 * under a key made of layout, label and size, drawing a new one only on a miss. Every cache access
 * is synchronized on the map, because callers run on the shared Default pool.
 */
package by.a1.androidTv.newscreens.helper

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import by.a1.androidTv.newscreens.createTextGradientBitmap
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.theme.paletteUpK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Generates cutout images and keeps the most recently used ones, keyed by layout type, text and size.
 */

object CutoutImageHelper {
    // Access-ordered cache holding at most 20 bitmaps.
    private val cutoutCache = object : LinkedHashMap<String, ImageBitmap>(20, 0.75f, true) {
        // With access order on, the eldest entry is the one read least recently, so adding a 21st
        // key evicts it.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String?, ImageBitmap?>?): Boolean {
            return size > 20
        }
    }
    fun clearCache() {
        synchronized(cutoutCache) { cutoutCache.clear() }
    }

    suspend fun getCutoutBitmap(
        context: Context,
        fontSizePx: Float,
        cardItem: CardItem,
        cardWidthPx: Int,
        cardHeightPx: Int,
    ): ImageBitmap {
        return withContext(Dispatchers.Default) {
            val extraText = context.resources.getString(
                when (cardItem.contentIdentity.type) {
                    ContentType.CHANNELS -> R.string.o4
                    ContentType.PROGRAM_EVENTS -> R.string.p4
                    else -> R.string.p4
                }
            )
            val cardLayoutType = cardItem.layoutType
            // Horizontal cards get twice the height ratio: 0.3 × 2 = 0.6 of the card height,
            // against 0.3 for other layouts.
            val scaleFactor = when (cardLayoutType) {
                CardLayoutType.HORIZONTAL -> 2f
                else -> 1f
            }
            // fontSizePx is not part of the key, so a later call with the same layout, label and
            // size gets the bitmap drawn at the first call's font size.
            val key = "${cardLayoutType}_${extraText}_${cardWidthPx}x$cardHeightPx"

            // The bitmap is drawn inside the lock, so concurrent callers with the same key share
            // one bitmap.
            return@withContext synchronized(cutoutCache) {
                cutoutCache.getOrPut(key) {
                    createTextGradientBitmap(
                        width = cardWidthPx, height = cardHeightPx,
                        heightRatio = 0.3f * scaleFactor,
                        gradientColors = listOf(
                            paletteUpJ,
                            paletteUpK,
                        ),
                        text = extraText,
                        fontSize = fontSizePx,
                        textColor = paletteLowI
                    )
                }
            }
        }
    }
}
