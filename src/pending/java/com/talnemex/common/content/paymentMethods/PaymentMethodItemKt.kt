/*
 * Maps a type string to its base type's value, or null if unknown.
 */
package com.talnemex.common.content.paymentMethods

fun String.toBaseType() = try {
    PaymentMethodItem.Type.values().find { it.value == this }!!
    .toBaseType().value
} catch (th: Throwable) {
    null
}
