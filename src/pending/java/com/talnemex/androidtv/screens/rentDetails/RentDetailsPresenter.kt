/*
 * Drives a rent screen for one content item. It loads rent plans of a given type, lets the user
 * pick a plan, shows that plan's payment methods and then starts a purchase. Plan loading, pin and
 * dialog callbacks, plan details and payment status each store their result in a field and then
 * call updateView, which builds one combined state from all of them. Status is observed only while
 * a view is attached, but plan loading runs for the whole presenter lifetime. A Purchased status
 * closes the flow instead of rendering.
 */
package com.talnemex.androidtv.screens.rentDetails

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.features.products.GetPlanDetails
import com.talnemex.features.products.PlanDetails
import com.talnemex.features.purchases.GetRentPlansInteractor
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.payments.PaymentMethodItem
import kotlinx.coroutines.flow.collect

class RentDetailsPresenter(
    private val content: ContentToPurchase,
    private val type: PaymentPlan.RentPlan.Type
) : MvpPresenter<RentDetailsContract.View>(),
    RentDetailsContract.Presenter {

    private val paymentIdentity = ProductIdentity.Purchase(content.id)
    private var isOffline: Boolean = false
    /**
     * Stays null until loading succeeds; while it is null and the presenter is not offline,
     * updateView renders nothing.
     */
    private var plans: List<PaymentPlan.RentPlan>? = null
    /**
     * A non-null id means the user has moved past plan selection. Both the back press and the
     * payment click clear it.
     */
    private var selectedPlanId: String? = null
    private var selectedPlanDetails: PlanDetails? = null
    private var status: PaymentStatus? = null
    private var pinInputState: PinCodeValidationHelper.State? = null
    private var dialogState: AlertDialogState? = null

    /**
     * purchaseHelper takes this helper as a constructor argument, so this property has to be
     * initialized first.
     */
    private val pinInputHelper = PinCodeValidationHelper(
        isViewAttached = isViewAttachedChannel,
        onStateChanged = {
            pinInputState = it
            updateView()
        },
        onPinChangeRequested = {
            withView { router.changePin() }
        }
    )

    private val purchaseHelper = PurchaseHelper(
        resources,
        pinInputHelper,
        { dialogState = it; updateView() },
        { action -> withView { action(router) } }
    )

    /**
     * If loading fails offline, the fallback sets isOffline, so updateView still renders an
     * offline state even though plans is null.
     */
    init {
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling({
                isOffline = true
                updateView()
            }) {
                isOffline = false
                plans = GetRentPlansInteractor.interact(content.id, type)
                updateView()
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // Each emission replaces status. Collection stops when the view detaches, so status can be
        // stale until the next attach.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling({
                isOffline = true
                updateView()
            }) {
                isOffline = false
                PaymentStatusManager.observeProductStatus(paymentIdentity)
                    .collect { timestamped ->
                        status = timestamped.data
                        if (status == PaymentStatus.Purchased) {
                            withView { closePurchaseFlow() }
                        } else {
                            updateView()
                        }
                    }
            }
        }
    }

    override fun onPlanSelected(plan: PaymentPlan.RentPlan) {
        // Selecting the plan that is already selected is ignored, so its details are not fetched
        // again.
        if (selectedPlanId != plan.id) {
            selectedPlanId = plan.id
            // Clearing the old details sends the screen back to plan selection until the new
            // details arrive, so the previous plan's methods are not shown.
            selectedPlanDetails = null
            updateView()
            // The task is keyed by GetPlanDetails so that handleBackPressed can cancel it.
            runWhilePresenterAlive(GetPlanDetails) {
                OfflineHandler.withOfflineHandling {
                    selectedPlanDetails = GetPlanDetails.get(plan)
                    updateView()
                }
            }
        }
    }

    override fun onPaymentMethodClick(method: PaymentMethodItem) {
        // The click is ignored when no plan is selected or the plans have not loaded.
        val plan = plans?.find { it.id == selectedPlanId }
        if (plan != null) {
            // The selection is cleared before buying. Purchase progress then shows through status
            // and the pin or dialog overlays.
            selectedPlanId = null
            selectedPlanDetails = null
            updateView()
            runWhilePresenterAlive(purchaseHelper) {
                purchaseHelper.purchase(content, plan, true, true, true, method) {
                    withView { closePurchaseFlow() }
                }
            }
        }
    }

    /**
     * Returns true when back only stepped from method selection to plan selection. Returns false
     * so the caller can handle back normally.
     */
    fun handleBackPressed(): Boolean =
        if (selectedPlanId != null) {
            cancelTask(GetPlanDetails)
            selectedPlanId = null
            selectedPlanDetails = null
            updateView()
            true
        } else {
            false
        }

    private fun updateView() {
        if (isOffline || plans != null) {
            // Checks run in this order: pending, purchased, method selection, plan selection. For
            // example, an Error status with details loaded gives MethodSelection, because the
            // error is shown only at plan selection.
            val state = when {
                // Nothing is rendered while the pending plan is not among the loaded plans
                status is PaymentStatus.Pending -> RentDetailsContract.PurchaseStage.Pending(plans?.find { it.id == (status as PaymentStatus.Pending).planId } ?: return)
                status == PaymentStatus.Purchased -> RentDetailsContract.PurchaseStage.Purchased
                selectedPlanDetails != null -> RentDetailsContract.PurchaseStage.MethodSelection(selectedPlanDetails!!.paymentMethods)
                else -> {
                    RentDetailsContract.PurchaseStage.PlanSelection(
                        plans.orEmpty(),
                        status as? PaymentStatus.Error
                    )
                }
            }

            withView {
                renderState(
                    RentDetailsContract.State(
                        content,
                        state,
                        isOffline = isOffline,
                        overlay = when {
                            // When both a pin state and a dialog are set, the pin overlay is shown
                            // and the dialog waits.
                            pinInputState != null -> RentDetailsContract.Overlay.Pin(
                                pinInputState!!
                            )
                            dialogState != null -> RentDetailsContract.Overlay.Dialog(dialogState!!)
                            else -> null
                        }
                    )
                )
            }
        }
    }

}
