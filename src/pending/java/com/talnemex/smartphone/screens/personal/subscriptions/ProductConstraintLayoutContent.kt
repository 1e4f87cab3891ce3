// helpersHashCode is published by ConstraintLayout only for inlining.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import by.a1.common.content.purchasableContent.Purchasable
import com.talnemex.smartphone.screens.payments.PaymentTexts
import resources.Dimens

/**
 * Builds one product row inside a ConstraintLayout: a title and caption column on the left and a
 * subscribe button on the right.
 */
private class ProductConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val fragment: SubscriptionsFragment,
    private val product: Purchasable.Product,
    private val dirty: Int,
    private val price: PaymentTexts?
) {
    @Composable
    fun Content() = with(scope) {
        // The hash is read before reset so that the check at the end can tell whether building the
        // constraints below changed the scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()

        val marginTiny = dimensionResource(Dimens.marginTiny)
        val marginSmall = dimensionResource(Dimens.marginSmall)
        val (title, button) = createRefs()

        Column(
            modifier = Modifier.constrainAs(title) {
                linkTo(top = parent.top, bottom = parent.bottom, topMargin = marginTiny)
                // The title spans from the parent start to the button start with a small gap; bias
                // 0 keeps it at the start when it is narrower than that space.
                linkTo(start = parent.start, end = button.start, endMargin = marginSmall, bias = 0f)
                // The width wraps the text but can shrink to fit the space left by the button.
                width = Dimension.preferredWrapContent
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            fragment.ProductTitle(product.title)

            // The secondary text is used only when the primary text is null; with a null price
            // both calls are skipped and the caption is null.
            val caption =
                price?.primaryText() ?: price?.secondaryText()
            fragment.CaptionText(caption)
        }

        fragment.SubscribeButton(
            product = product,
            modifier = Modifier.wrapContentSize().constrainAs(button) {
                // Centered vertically and pinned to the parent end, the button fixes the edge the
                // title is laid out against.
                linkTo(top = parent.top, bottom = parent.bottom)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            },
        )

        // Notify the layout when the helpers changed during this composition
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
