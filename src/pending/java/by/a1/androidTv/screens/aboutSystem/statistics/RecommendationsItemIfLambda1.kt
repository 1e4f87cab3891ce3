/*
 * Draws the trailing "more items" card of the recommendations row inside a lazy list item. The
 * three captured values are shared screen state: the card shows as focused only when the
 * more-items flag is set and recommendationsContentFocused reports the row as focused, and the
 * card takes the same width as the other recommendation cards. Before drawing, it records whether
 * the item scope changed and may skip the whole body. Tracing and a replace group wrap the drawing
 * step.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import by.a1.androidTv.screens.main.MoreItemsCard
import by.a1.common.content.cardCollection.CardLayoutType

import kotlin.jvm.functions.Function3

class RecommendationsItemIfLambda1(
    private val isMoreItemsCardFocused: MutableState<Boolean>,
    private val recommendationsItemWidth: Dp,
    private val isRecommendationsContentFocused: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
        ) {
        @Suppress("NAME_SHADOWING") var changed = changed
            sourceInformation(composer, "C41@1341L13:ComposeUtils.kt#ccx4yz")
            // Bits 1–2 of changed describe itemScope; when the caller left them at zero, the
            // composer is asked and 0b0100 (changed) or 0b0010 (unchanged) is set.
            if (changed and 0b0110 == 0) {
                changed = changed or if (composer.changed(itemScope)) 0b0100 else 0b0010
            }
            // Skips to the group end only when the mask matches the unchanged pattern and the
            // composer currently allows skipping; in every other case the card is drawn.
            if (changed and 0b10011 == 0b10010 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        391416400,
                        changed,
                        -1,
                        "by.a1.common.utils.itemIf.<anonymous> (ComposeUtils.kt:41)"
                    )
                }
                // This replace group must be closed by endReplaceGroup in the same branch, or the
                // composer's group stack goes out of balance.
                composer.startReplaceGroup(710921529)
                sourceInformation(
                    composer,
                    "C*366@15233L10,365@15168L611:StatisticsScreen.kt#clfqao"
                )
                MoreItemsCard(
                    type = CardLayoutType.VERTICAL,
                    isFocused =
                        isMoreItemsCardFocused.value &&
                                recommendationsContentFocused(isRecommendationsContentFocused),
                    modifier =
                    Modifier
                        .width(recommendationsItemWidth)
                        .wrapContentHeight(),
                    title2TextStyle =
                    MaterialTheme.typography.subtitle2
                        .copy(
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 14.sp
                        ),
                    composer = composer,
                    changed = 6
                )
                composer.endReplaceGroup()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
    }
}
