/*
 * Draws one statistics row per lazy-list index from a list of view summaries. For each index it
 * passes StatisticsItem the summary's localized name, its duration in seconds and as text, and the
 * shared totalAmount and width, so every row is measured against the same total. Scope and index
 * change tracking uses the same bit scheme as the recommendation rows and can skip the body.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import kotlin.jvm.functions.Function4

class StatisticsItemsContent(
    private val items: List<ViewSummaryState.ViewSummary>,
    private val statisticsItemWidth: Dp,
    private val totalAmount: Float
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
        if (changed1 and 0b00110000 == 0) {
            changed = changed or if (composer.changed(index)) 0b0100000 else 0b00010000
        }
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
            composer.startReplaceGroup(1086193797)
            sourceInformation(
                composer,
                "C*193@7673L30,190@7524L370:StatisticsScreen.kt#clfqao"
            )
            StatisticsItem(
                modifier =
                Modifier
                    .width(statisticsItemWidth),
                viewName = stringResource(item.nameResId, composer, 0),
                totalAmount = totalAmount,
                viewDurationSec = item.durationSec,
                viewDurationString = item.durationString,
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
