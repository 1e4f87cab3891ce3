/*
 * Picks the string resource for an access error. A null record gets one fixed message, each denial
 * reason gets its own, and any other reason gives null.
 */
package by.a1.common.content.base

import by.a1.common.R
import by.a1.common.content.base.AccessItem.ReasonType

fun getErrorRes(accessItem: AccessItem?): Int? = if (accessItem == null) {
    R.string.H4
} else {
    when (accessItem.reason) {
        ReasonType.NOT_PURCHASED -> R.string.X1
        ReasonType.NOT_AUTHORIZED -> R.string.N1
        ReasonType.SUBSCRIPTION_ON_HOLD -> R.string.b1
        ReasonType.RESTRICTED_BY_GEO -> R.string.a
        else -> null
    }
}
