/*
 * Holds whether a subscription can autorenew and its next renewal date as text.
 */
package by.a1.common.cleanarchitecture.data.model.subscriptions

import unnamed.hn7

data class SubscriptionsAutorenewResponse(
    @hn7("autorenewable")
    val autorenewable: Boolean? = null,
    @hn7("next_renew_date")
    val nextRenewDate: String? = ""
)
