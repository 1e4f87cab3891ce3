/*
 * Drives the subscriptions screen. It keeps the latest loading, offline or content state and the
 * latest PIN-entry state, and rebuilds one view state from both whenever either changes. While a
 * view is attached, it collects screen content and switches to offline when the offline handler
 * reports it. Clicks on subscriptions and products both go through a PIN check before product
 * details open.
 */
package com.talnemex.androidtv.screens.subscriptions

import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsScreenStateInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import kotlinx.coroutines.flow.collect

class SubscriptionsPresenter() : MvpPresenter<SubscriptionsContract.View>(), SubscriptionsContract.Presenter {
    /**
     * Starts as loading, so the first render on attach shows loading before any content arrives.
     */
    private var state: MayOfflineOrLoading<SubscriptionsScreenContent> = MayOfflineOrLoading.loading()

    /**
     * Stays null until the PIN helper reports a state, and is passed unchanged into each view
     * state.
     */
    private var pinInputState: PinCodeValidationHelper.State? = null
    private val pinInputHelper = PinCodeValidationHelper(
        isViewAttachedChannel,
        { newState ->
            pinInputState = newState
            // Re-renders so the PIN prompt appears together with the current content.
            updateView()
        },
        { withView { router.changePin() } }
    )
    private val observeContent = ObserveSubscriptionsScreenStateInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // Renders the stored state at once, so a reattached view shows the last known content
        // before the flow emits again.
        updateView()

        runWhileViewAttached {
            OfflineHandler.withOfflineHandling(
                {
                    state = MayOfflineOrLoading.offline()
                    updateView()
                },
                {
                    observeContent.interact(NoParams()).toFlow()
                        .collect { content ->
                            state = MayOfflineOrLoading.content(content)
                            updateView()
                        }
                }
            )
        }
    }

    private fun updateView() {
        withView {
            renderState(state.map {
                SubscriptionsContract.State(
                    it.subscriptions,
                    it.products,
                    pinInputState
                )
            })
        }
    }

    override fun onSubscriptionClick(item: SubscriptionItem) {
        // A subscription opens the details of its own product, so both click kinds share one path.
        goToProductDetailsAfterPinCheck(item.product.id)
    }

    override fun onProductClick(item: ProductItem) {
        goToProductDetailsAfterPinCheck(item.id)
    }

    private fun goToProductDetailsAfterPinCheck(id: String) {
        // The check is tied to the presenter's lifetime rather than to view attachment, and
        // navigation still goes through withView.
        runWhilePresenterAlive {
            pinInputHelper.requestPinIfRequiredForSecurity {
                withView { router.showProductDetailsInfo(id) }
            }
        }
    }
}
