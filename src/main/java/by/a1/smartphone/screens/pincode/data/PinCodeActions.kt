/*
 * Groups the access and back callbacks so they travel together inside PinCodeData.
 */
package by.a1.smartphone.screens.pincode.data

data class PinCodeActions(
    val onAccess: () -> Unit,
    val onBack: () -> Unit,
)
