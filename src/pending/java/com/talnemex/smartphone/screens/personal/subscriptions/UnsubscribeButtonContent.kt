/*
 * Composable content of the unsubscribe button for one subscription. While canceling is in
 * progress it shows a progress indicator. When the subscription is active or accessible, can't be
 * canceled and isn't being canceled, it shows a hint text instead. The hint condition excludes
 * canceling in progress, so at most one of the two is emitted, and in every other case the content
 * is empty.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.smartphone.screens.productDetails.notCancelableHint

import o0.c_2

import res.AppColors

internal class UnsubscribeButtonContent(
    private val subscription: SubscriptionItem
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        i: Int
    ) {
        // This is the inverse of the mask test on i used by SubscriptionLambda13ConstraintLayout2:
        // content is skipped only when (i and 0xb) equals 2 and composer.j() is true.
        if ((i and 0xb) == 2 && composer.j()) {
            composer.K()
        } else {
            if (ComposerKt.I()) {
                ComposerKt.U(
                    -536439969, i, -1,
                    "com.talnemex.smartphone.screens.personal.subscriptions.SubscriptionsFragment.UnsubscribeButton.<anonymous> (SubscriptionsFragment.kt:329)"
                )
            }
            composer.y(-1021103563)
            // The indicator depends only on cancelingInProgress, whatever the subscription's
            // active or cancelable state.
            if (subscription.cancelingInProgress) {
                ProgressIndicatorKt.b(SizeKt.A(Modifier.a, null, false, 3, null), 0L, 0.0f, 0L, 0, composer, 6, 30)
            }
            composer.R()
            // For example, an active subscription with isCancelable false and no cancel running
            // passes this test, while the same subscription with a cancel running shows only the
            // indicator above.
            if (subscription.isActiveOrAccessible && !subscription.isCancelable &&
                !subscription.cancelingInProgress
            ) {
                val hint = subscription.notCancelableHint()
                // notCancelableHint may give null, and then the button content is empty even
                // though the subscription can't be canceled.
                if (hint != null) {
                    val textModifier = SizeKt.A(Modifier.a, null, false, 3, null)
                    val textAlign = TextAlign.b.e()
                    val textStyle = MaterialTheme.a.c(composer, MaterialTheme.b).d()
                    // The hint uses AppColors.captionText, resolved through c_2.a, as its color,
                    // and a text style read from MaterialTheme.
                    TextKt.b(hint, textModifier, c_2.a(AppColors.captionText, composer, 0), 0L, null, null, null, 0L, null, TextAlign.h(textAlign), 0L, 0, false, 0, 0, null, textStyle, composer, 48, 0, 65016)
                }
            }
            if (ComposerKt.I()) {
                ComposerKt.T()
            }
        }
    }
}
