/*
 * View model with no state or behaviour.
 */
package by.a1.smartphone.screens.payments.indirectPayments.externalPayment

import androidx.lifecycle.ViewModel

class ExternalPaymentViewModel : ViewModel()
