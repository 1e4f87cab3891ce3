/*
 * Empty view model that gives the fragment its required model type.
 */
package by.a1.smartphone.screens.payments.indirectPayments.cashPayment

import androidx.lifecycle.ViewModel

class CashPaymentViewModel : ViewModel()
