/*
 * Toothpick factory for PaymentMethodsStateUseCase that resolves its two use cases from the
 * requesting scope. With every annotation query false, Toothpick is not asked to cache or scope
 * the instance it returns.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentMethodsStateUseCase__Factory implements Factory<PaymentMethodsStateUseCase> {

    @Override
    public Scope getTargetScope(final Scope scope) {
        return scope;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public PaymentMethodsStateUseCase createInstance(final Scope scope) {
        // Lookups use the caller's scope, in constructor parameter order; a failed lookup stops
        // construction before the constructor runs.
        final Scope targetScope = this.getTargetScope(scope);
        final PurchasableUseCase purchasableUseCase = targetScope.getInstance(PurchasableUseCase.class);
        final PaymentsUseCase paymentsUseCase = targetScope.getInstance(PaymentsUseCase.class);
        return new PaymentMethodsStateUseCase(purchasableUseCase, paymentsUseCase);
    }
}
