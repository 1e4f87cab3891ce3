/*
 * Pairs an availability flag with the promo details it refers to.
 */
package com.talnemex.v3.dto

data class PromoCodeData(
    val available: Boolean,
    val promo: PromoInfoData
)
