/*
 * Chooses the error string for an access result: a null item gives the generic no-access text,
 * each of the four fail reasons its own text, and any other reason null.
 */
@file:JvmName("AccessItemKt")

package com.talnemex.common.content.base

import com.talnemex.common.StringRes

fun AccessItem?.getErrorRes(): Int? = if (this == null) {
    StringRes.noAccessError
} else {
    when (reason) {
        AccessItem.ReasonType.NOT_PURCHASED -> StringRes.notPurchasedError
        AccessItem.ReasonType.NOT_AUTHORIZED -> StringRes.notAuthorizedError
        AccessItem.ReasonType.SUBSCRIPTION_ON_HOLD -> StringRes.subscriptionOnHoldError
        AccessItem.ReasonType.RESTRICTED_BY_GEO -> StringRes.restrictedByGeoError
        else -> null
    }
}
