/*
 * Holds the id and number of a season offered for purchase.
 */
package com.talnemex.v3.items

data class SeasonToPurchase(
        val id: String,
        val number: Int
)
