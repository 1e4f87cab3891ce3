/*
 * Describes an external payment form: URL, plan, username and a browser flag.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import unnamed.hn7

/**
 * Only externalBrowser defaults to null.
 */
data class ExternalPaymentFormResponse(
    @hn7("url") val url: String? = "",
    @hn7("plan_id") val planId: String? = "",
    @hn7("username") val username: String? = "",
    @hn7("externalBrowser") val externalBrowser: Boolean? = null
)
