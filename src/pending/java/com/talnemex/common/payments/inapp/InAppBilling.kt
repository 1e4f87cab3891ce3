/*
 * Tracks the signed-in profile against a stored preference naming the last user whose in-app
 * purchases were checked, and gates purchase launches. forceValidatePurchases starts an IO
 * coroutine that collects profile changes; for each new id it switches to the main thread, resets
 * that preference, then hands the id to saveLastUserId.
 */
package com.talnemex.common.payments.inapp

import com.talnemex.common.api.UserInfo
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.tools.preferences.StringPreference
import dh.CurrentActivityHolder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

object InAppBilling {
    val validatingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Emits only when the profile id changes, so repeated emissions of the same profile are
     * dropped.
     */
    private val profileIds = UserInfo.profileFlow.distinctUntilChangedBy { it?.id }

    private val purchaseCache: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()


    private val lastCheckedUserPref: StringPreference = StringPreference("last_user_with_checked_inapp")

    private fun saveLastUserId(userId: String?) {
        // Null, empty or blank ids end the call here.
        if (userId.isNullOrBlank()) {
            return
        }
        if (userId == lastCheckedUserPref.getValue()) {
            return
        }
    }

    fun forceValidatePurchases() {
        CoroutineScope(Dispatchers.IO).launch {
            // collectLatest cancels the block still running for an earlier profile once a newer id
            // arrives.
            profileIds.collectLatest { profile ->
                withContext(Dispatchers.Main.immediate) {
                    lastCheckedUserPref.resetDefault()
                    saveLastUserId(profile?.id)
                }
            }
        }
    }

    fun launchPurchase(
        productId: String,
        plan: PlanItem.Subscription,
        analyticInfo: PaymentInfo
    ) {
        // A plan without an in-app SKU ends the call.
        val sku = plan.inAppSku ?: return
        CurrentActivityHolder.getActivity()?.let { activity ->
            if (activity.isFinishing) return
        }
    }
}
