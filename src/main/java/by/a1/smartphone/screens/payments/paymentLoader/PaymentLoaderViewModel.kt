/*
 * Empty ViewModel for the payment loader screen, holding no state.
 */
package by.a1.smartphone.screens.payments.paymentLoader

import androidx.lifecycle.ViewModel

class PaymentLoaderViewModel : ViewModel()
