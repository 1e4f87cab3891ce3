/*
 * Keeps the payment-method screen state for one plan, and remembers the purchasable, the plan and
 * the chosen method between calls. observePaymentMethods joins the purchasable flow with its
 * status flow into PaymentMethodsInfo, and it caches the matching purchasable and plan as a side
 * effect. selectMethod reads that cache to run the caller's action. setPurchasable and setPlan
 * overwrite the cache directly, outside the flow.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.ObservePurchasable
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.smartphone.screens.payments.ObservePurchasableStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.f_2
import toothpick.Scope

class ObservePaymentMethodsState(
    private val planId: String,
    scope: Scope,
) {
    private val observePurchasable = scope.getInstance(ObservePurchasable::class.java, null)
    private val observePurchasableStatus = scope.getInstance(ObservePurchasableStatus::class.java, null)

    /**
     * These stay null until an emission finds the plan or a setter fills them. Until then
     * selectMethod runs no action.
     */
    private var purchasable: Purchasable? = null
    private var plan: PlanItem? = null
    var method: PaymentMethodItem? = null
        private set

    /**
     * Each emission is null when the purchasable is null, has no plans, or has no plan whose id
     * equals planId. In that case the cache keeps its earlier values.
     */
    fun observePaymentMethods(
        purchasableId: PurchasableIdentity,
        promoCode: PromoCodeItem?
    ): Flow<PaymentMethodsInfo?> = f_2.z(
        f_2.o(
            observePurchasable(
                purchasableId,
                promoCode
            ),
            observePurchasableStatus(
                purchasableId
            )
        ) { pur, status ->
            pur
                ?.let { pur ->
                    pur.plans
                        ?.find { it.id == this@ObservePaymentMethodsState.planId }
                        ?.let { newPlan ->
                            purchasable = pur
                            plan = newPlan
                            // selectedPaymentMethod holds whatever method was last selected when
                            // this emission is built. It is not updated in emissions that were
                            // already sent.
                            PaymentMethodsInfo(
                                purchasable = pur,
                                plan = newPlan,
                                status = status,
                                selectedPaymentMethod = method
                            )
                        }
                }
        }
    )

    fun selectMethod(
        method: PaymentMethodItem,
        action: (Purchasable, PlanItem, PaymentMethodItem) -> Unit
    ) {
        // The method is stored before the null checks. A choice made before the cache is filled is
        // therefore kept and carried into later emissions, even though the action is skipped.
        this.method = method
        val purchasable = purchasable ?: return
        val plan = plan ?: return
        action(purchasable, plan, method)
    }

    fun setPurchasable(purchasable: Purchasable?) {
        this.purchasable = purchasable
    }

    fun setPlan(plan: PlanItem?) {
        this.plan = plan
    }
}
