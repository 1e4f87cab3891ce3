/*
 * Describes one PIN screen request. instanceKey defaults to a fresh random UUID, so two otherwise
 * equal instances compare unequal.
 */
package by.a1.smartphone.screens.pincode.data

import java.util.UUID

data class PinCodeData(
    val instanceKey: String = UUID.randomUUID().toString(),
    val pinCodeTarget: PinCodeTarget,
    val isParentControl: Boolean = false,
    val actions: PinCodeActions,
)
