package by.a1.common.payments.inapp

import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.products.items.PlanItem
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlinx.coroutines.flow.MutableStateFlow

object InAppBilling {

    val inProgress = MutableStateFlow(false)

    /** No billing service stands in the build (a billing stand-in): in-app purchase is never offered. */
    val serviceAvailable = false

    /** Nothing to check: no billing service stands in the build. */
    fun checkServiceBillingAvailabilityIfNeeded() = Unit

    /** Nothing to disconnect: no billing service stands in the build. */
    fun disconnect() = Unit

    fun finishStartedActivity(
        productId: String,
        plan: PlanItem.Subscription,
        analyticInfo: PaymentInfo,
    ) {
        // Only plans with an in-app product id reach the activity check; other plans return
        // without any effect.
        if (plan.inAppSku != null) {
            // Only checks the last started activity; no purchase is launched here.
            LastStartedActivityLink.lastStartedActivity?.let { activity ->
                activity.isFinishing
            }
        }
    }
}
