/*
 * Holds the payment method selection state: an observable holder that starts as null, a separately
 * stored selected method, and the purchasable and payments use cases.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod;

import toothpick.InjectConstructor;

import unnamed.MutableStateHolder;
import unnamed.StateHolderKt;

@InjectConstructor
public final class PaymentMethodsStateUseCase {

    public final PurchasableUseCase purchasableUseCase;

    public final PaymentsUseCase paymentsUseCase;

    public final MutableStateHolder paymentMethodsState;

    public PaymentMethod selectedPaymentMethod;

    public PaymentMethodsStateUseCase(PurchasableUseCase purchasableUseCase, PaymentsUseCase paymentsUseCase) {
        this.purchasableUseCase = purchasableUseCase;
        this.paymentsUseCase = paymentsUseCase;
        // The holder starts as null, so readers must handle the no-value case.
        this.paymentMethodsState = StateHolderKt.mutableStateOf(null);
    }
}
