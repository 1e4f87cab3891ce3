/*
 * Composable lambda that lays out one subscription inside a ConstraintLayout scope: a column with
 * the product title and two caption lines, plus an unsubscribe button. The column is constrained
 * by a SubscriptionConstrainBelowButton block built from the button's reference. The button is
 * placed on that reference with SubscriptionApplyConstraints.constrainFill. The title, captions
 * and button are all drawn through the SubscriptionsFragment it holds, using data from the
 * subscription. The scope's helpers hash is read before the content is built and again after it,
 * and onHelpersChanged runs only when the two differ.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.smartphone.screens.productDetails.primaryCaption
import com.talnemex.smartphone.screens.productDetails.secondaryCaption

class SubscriptionLambda13ConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val changedFlags: Int,
    private val onHelpersChanged: () -> Unit,
    private val fragment: SubscriptionsFragment,
    private val subscription: SubscriptionItem,
    private val dirty: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        i: Int
    ) {
        // Only bits 0, 1 and 3 of i are tested: for i = 3, (3 and 0xb) xor 2 = 1, so the body
        // runs; for i = 2 the result is 0, and the body runs only if composer.j() is false.
        if (((i and 0xb) xor 2) != 0 || !composer.j()) {
            // This hash is compared with scope.b() after the button is laid out, and
            // onHelpersChanged fires only if the two differ.
            val helpersHashCode = scope.b()
            scope.d()
            composer.y(-1585776000)
            val refs = scope.g()
            // Both references come from the same refs object: contentRef anchors the text column
            // and buttonRef anchors the unsubscribe button.
            val contentRef = refs.a()
            val buttonRef = refs.b()
            val modifier = Modifier.a
            composer.y(-466792358)
            val changed = composer.S(buttonRef)
            var constrainBlock = composer.z()
            // A new SubscriptionConstrainBelowButton is built only when changed is true or the
            // stored value equals Composer.a.a(); otherwise the stored block is reused, so the
            // column's constraints follow the current buttonRef.
            if (changed || constrainBlock == Composer.a.a()) {
                constrainBlock = SubscriptionConstrainBelowButton(buttonRef)
                composer.r(constrainBlock)
            }
            @Suppress("UNCHECKED_CAST")
            val columnConstraints = constrainBlock as (ConstrainScope) -> Unit
            composer.R()
            val columnModifier = scope.e(modifier, contentRef, columnConstraints)
            composer.y(-483455358)
            val columnMeasurePolicy = ColumnKt.a(Arrangement.a.h(), Alignment.a.k(), composer, 0)
            composer.y(-1323940314)
            val compositeKeyHash = ComposablesKt.a(composer, 0)
            val localMap = composer.p()
            val nodeCompanion = ComposeUiNode.i0
            val factory = nodeCompanion.a()
            val skippableUpdate = LayoutKt.c(columnModifier)
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.F()
            if (composer.g()) {
                composer.G(factory)
            } else {
                composer.q()
            }
            val updater = Updater.a(composer)
            Updater.c(updater, columnMeasurePolicy, nodeCompanion.e())
            Updater.c(updater, localMap, nodeCompanion.g())
            val setCompositeKeyHash = nodeCompanion.b()
            // The key hash is written only when updater.g() is true or updater.z() differs from
            // compositeKeyHash, so an equal hash is not written again.
            if (updater.g() || updater.z() != compositeKeyHash) {
                updater.r(compositeKeyHash)
                updater.b(compositeKeyHash, setCompositeKeyHash)
            }
            skippableUpdate.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.y(2058660585)
            val columnScopeInstance = ColumnScopeInstance.a
            // Title, primary caption and secondary caption are stacked in this order inside the
            // column, all read from the same subscription.
            fragment.ProductTitle(subscription.product.name, composer, 64)
            fragment.CaptionText(subscription.primaryCaption(), composer, 64)
            fragment.CaptionText(subscription.secondaryCaption(), composer, 64)
            composer.R()
            composer.t()
            composer.R()
            composer.R()
            val modifier3 = scope.e(SizeKt.w(SizeKt.A(modifier, null, false, 3, null), 0.0f, v0.i_2.n(150), 1, null), buttonRef, SubscriptionApplyConstraints.constrainFill)
            // The flags passed to the button keep only the bits of dirty masked by 0xe; for dirty
            // = 0x16 that part is 0x6, combined with the fixed bits and SubscriptionItem.$stable.
            fragment.UnsubscribeButton(subscription, modifier3, composer, SubscriptionItem.`$stable` or 0x200 or (dirty and 0xe))
            composer.R()
            if (scope.b() != helpersHashCode) {
                onHelpersChanged.invoke()
            }
        } else {
            composer.K()
        }
    }
}
