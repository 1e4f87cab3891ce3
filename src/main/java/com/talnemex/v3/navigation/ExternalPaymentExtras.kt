/*
 * Stores one indirect payment item in a Bundle as a Serializable under the key "payment".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.payments.IndirectPaymentItem

internal class ExternalPaymentExtras(private val payment: IndirectPaymentItem) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("payment", payment)
    }
}
