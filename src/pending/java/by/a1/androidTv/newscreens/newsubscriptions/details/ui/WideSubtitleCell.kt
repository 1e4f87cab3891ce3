/*
 * Emits one lazy-grid cell: a Box with bottom padding that holds SubscriptionDetailsText with the
 * subtitle and a Medium-weight theme style. invoke skips its group when allowed. Otherwise it
 * emits the Box node, writes its values through the updater, composes the text and closes the
 * node. Compared with HalfWidthTitleCell, it passes 3 instead of 2, a 0.7f fraction instead of
 * 0.5f, and a different theme getter and font weight.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme

import kotlin.jvm.functions.Function3

internal class WideSubtitleCell(
    private val bottomPadding: Dp,
    private val text: String,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(fullWidthItem: LazyGridItemScope, composer: Composer, changed: Int) {
        val dirty = changed
        // changed 16 gives 16 and 17 = 16, so the group is skipped while the composer can skip.
        // Any value with bit 0 set, such as 17, fails this test and composes.
        if ((dirty and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The trace start here and traceEventEnd below each sit under their own
                // isTraceInProgress check, so the label is passed only while tracing runs.
                traceEventStart(
                    1441455105,
                    dirty,
                    -1,
                    "by.a1.androidTv.newscreens.newsubscriptions.details.ui.SubscriptionDetailsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SubscriptionDetailsScreen.kt:655)"
                )
            }
            val modifier = PaddingKt.r(SizeKt.g(Modifier, 0.7f), 0.0f, 0.0f, 0.0f, bottomPadding, 7, null)
            val alignment = Alignment.a.h()
            // Box node that holds the subtitle text
            val measurePolicy = BoxKt.i(alignment, false)
            val compositeKeyHash = ComposablesKt.b(composer, 0).hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(modifier)
            val nodeFactory = ComposeUiNode.m0.b()
            // invalidApplier throws before any node starts if the applier is not an Applier.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // This must pair with endNode below; composer.inserting picks createNode, and
            // otherwise useNode is called.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val updater = Updater.c(composer)
            Updater.k(updater, measurePolicy, ComposeUiNode.m0.d())
            Updater.k(updater, localMap, ComposeUiNode.m0.f())
            Updater.k(updater, compositeKeyHash, ComposeUiNode.m0.c())
            Updater.i(updater, ComposeUiNode.m0.a())
            Updater.k(updater, materialized, ComposeUiNode.m0.e())
            // The 0.7f passed here matches the Box fraction. The style is a copy of a
            // MaterialTheme style with Medium weight, so the theme's style itself is unchanged.
            SubscriptionDetailsText(
                text,
                3,
                0.7f,
                MaterialTheme.a.c(
                    composer,
                    MaterialTheme.b
                ).g().copy(
                    fontWeight = FontWeight.Medium
                ),
                composer,
                432
            )
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipped, nothing is emitted and the earlier output is kept.
            composer.skipToGroupEnd()
        }
    }
}
