/*
 * Emits one lazy-grid cell: a Box with bottom padding that holds SubscriptionDetailsBenefits.
 * invoke either skips its group, or emits the Box node, fills it through the updater, composes the
 * child inside it and closes the node. The benefits list and the view model's feature flag are
 * read on each pass that is not skipped.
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
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel.SubscriptionDetailsViewModel

import kotlin.jvm.functions.Function3

internal class BenefitsCell(
    private val bottomPadding: Dp,
    private val benefits: List<SubscriptionBenefitData>,
    private val model: SubscriptionDetailsViewModel,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(fullWidthItem: LazyGridItemScope, composer: Composer, changed: Int) {
        val dirty = changed
        // The body is skipped only when the masked bits equal 16 and the composer can skip. For
        // example, changed 16 gives 16 and 17 = 16, so the body is skipped, while changed 17 masks
        // to 17 and the body runs.
        if ((dirty and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -370112096,
                    dirty,
                    -1,
                    "by.a1.androidTv.newscreens.newsubscriptions.details.ui.SubscriptionDetailsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SubscriptionDetailsScreen.kt:680)"
                )
            }
            // The Box and the child both start from SizeKt.g(Modifier, 0.7f), but only the Box
            // adds bottomPadding.
            val modifier = PaddingKt.r(SizeKt.g(Modifier, 0.7f), 0.0f, 0.0f, 0.0f, bottomPadding, 7, null)
            val alignment = Alignment.a.h()
            // Box node that holds the benefits list
            val measurePolicy = BoxKt.i(alignment, false)
            val compositeKeyHash = ComposablesKt.b(composer, 0).hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(modifier)
            val nodeFactory = ComposeUiNode.m0.b()
            // invalidApplier throws here when the applier is not an Applier, before any node is
            // started.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // startReusableNode is paired with endNode after the child. createNode runs only while
            // inserting; otherwise useNode reuses the existing node.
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
            // the third to fifth arguments take their defaults (mask 28)
            SubscriptionDetailsBenefits(
                SizeKt.g(Modifier, 0.7f),
                benefits,
                0,
                0.0f,
                0.0f,
                model.getIsFeatureEnabled(),
                composer,
                6,
                28
            )
            // The Box node is closed only after SubscriptionDetailsBenefits has composed, so the
            // child's content is placed under this Box.
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The skipped path emits nothing and leaves the earlier output in place.
            composer.skipToGroupEnd()
        }
    }
}
