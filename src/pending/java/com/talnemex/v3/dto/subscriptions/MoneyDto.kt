/*
 * An amount, its display text and currency; Serializable for Java serialization.
 */
package com.talnemex.v3.dto.subscriptions

import java.io.Serializable

class MoneyDto(
    val value: Long,
    val formatted: String,
    val currency: String
) : Serializable
