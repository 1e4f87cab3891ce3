/*
 * Draws one recommendation card per lazy-list index from a card list and shared screen state. For
 * the index, it builds a vertical CardItem from the CardInfo. When that index equals the focused
 * index, recommendationsContentFocused reports the row as focused and the more-items card is not
 * focused, it stores that item in the shared current-item state through
 * setRecommendationsCurrentItem. It then draws the card with the same focus test at the shared
 * width, while change tracking for the scope and index decides whether the body runs or is
 * skipped.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.screens.main.CardItemView
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem

import com.talnemex.difflist.WithId

import kotlin.jvm.functions.Function4

class RecommendationsItemsContent(
    private val items: List<CardInfo>,
    private val recommendationsFocusedIndex: MutableIntState,
    private val isMoreItemsCardFocused: MutableState<Boolean>,
    private val recommendationsItemWidth: Dp,
    private val isRecommendationsContentFocused: MutableState<Boolean>,
    private val currentItemDelegate: MutableState<WithId?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed1: Int
    ) {
        sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        var changed = changed1
        if (changed1 and 0b0110 == 0) {
            changed = changed or if (composer.changed(itemScope)) 0b0100 else 0b0010
        }
        // Bits 4–5 describe index the same way: 0b0100000 when it changed and 0b00010000 when it
        // did not, asked only when the caller left them at zero.
        if (changed1 and 0b00110000 == 0) {
            changed = changed or if (composer.changed(index)) 0b0100000 else 0b00010000
        }
        // shouldExecute gets whether the mask differs from the all-unchanged pattern plus the
        // lowest bit; when it returns false the body is skipped through skipToGroupEnd.
        if (composer.shouldExecute(changed and 0b10010011 != 0b10010010, changed and 0b0001)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2039820996,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }
            // items[index] throws for an index outside the list, so the list must match the item
            // count given to the lazy list.
            val item = items[index]
            composer.startReplaceGroup(709928568)
            sourceInformation(
                composer,
                "C*355@14682L407:StatisticsScreen.kt#clfqao"
            )
            val currentItem =
                CardItem
                    .fromInfo(
                        cardInfo = item,
                        layoutSettings = CardLayoutSettings(CardLayoutType.VERTICAL, enableOverlay = false)
                    )
            // Example: with focused index 2, the row focused and the more-items card unfocused,
            // only the call for index 2 writes its item, and every other index leaves the shared
            // state untouched.
            if (index == recommendationsFocusedIndex.intValue &&
                recommendationsContentFocused(isRecommendationsContentFocused) &&
                !isMoreItemsCardFocused.value
            ) {
                setRecommendationsCurrentItem(currentItemDelegate, currentItem)
            }
            // The drawn item is a new CardItem.Vertical of the raw info rather than currentItem,
            // and the focus test repeats the one above so the highlighted card matches the stored
            // item.
            CardItemView(
                item = CardItem.Vertical(item),
                isFocused =
                index == recommendationsFocusedIndex.intValue &&
                        recommendationsContentFocused(isRecommendationsContentFocused) &&
                        !isMoreItemsCardFocused.value,
                modifier =
                    Modifier
                        .width(recommendationsItemWidth)
                        .wrapContentHeight(),
                composer = composer,
                changed = 0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
