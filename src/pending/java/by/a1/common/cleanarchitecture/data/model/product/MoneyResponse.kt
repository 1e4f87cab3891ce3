/*
 * Holds an amount as a Long value together with its formatted text and currency string, each
 * nullable.
 */
package by.a1.common.cleanarchitecture.data.model.product

import unnamed.hn7

data class MoneyResponse(
    @hn7("value")
    val value: Long? = null,
    @hn7("formatted")
    val formatted: String? = "",
    @hn7("currency")
    val currency: String? = ""
)
