/*
 * Shows the purchase options for one piece of content and keeps them current while the view is
 * attached. Each payment status update is merged into the options; once the content counts as
 * purchased the payment flow closes, otherwise the screen is redrawn. Clicks route to rent,
 * purchase, subscription or season screens using the latest options.
 */
package com.talnemex.androidtv.screens.contentPurchaseOptions

import com.talnemex.mvp.MvpPresenter
import by.a1.common.payments.PaymentStatusManager
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.PurchaseOptions
import kotlinx.coroutines.flow.collect

class ContentPurchaseOptionsPresenter(
    private val content: ContentToPurchase,
    private var options: PurchaseOptions
) : MvpPresenter<ContentPurchaseOptionsContract.View>(), ContentPurchaseOptionsContract.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached {
            PaymentStatusManager
                .observeProductsStatuses()
                .collect {
                    // Replaces the stored options so later renders and season clicks use the
                    // newest statuses.
                    options = options.copyWithUpdatedStatuses(it.data)
                    // A purchased status closes the flow instead of rendering, since no further
                    // options need to be shown.
                    if (options.paymentStatus is PaymentStatus.Purchased) {
                        withView { closePaymentFlow() }
                    } else updateView()
                }
        }
        // Renders at once with the initial options, without waiting for the first status emission.
        updateView()
    }

    private fun updateView() {
        withView {
            renderState(
                ContentPurchaseOptionsContract.State(
                    content,
                    options
                )
            )
        }
    }

    override fun onPurchaseClick() {
        // Purchase and rent open the same rents screen, differing only in the plan type, EST here
        // and TVOD for rent.
        withView { router.showRentsByContent(content, PaymentPlan.RentPlan.Type.EST) }
    }

    override fun onRentClick() {
        withView { router.showRentsByContent(content, PaymentPlan.RentPlan.Type.TVOD) }
    }

    override fun onSubscriptionClick() {
        withView { router.showProductsByContent(content) }
    }

    override fun onSeasonsOptionsClick() {
        // Uses the current options, so seasons reflect any status updates received so far.
        withView { router.showPurchaseOptionsBySeasons(content, options.seasons) }
    }
}
