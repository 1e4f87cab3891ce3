/*
 * Toothpick factory that builds a ContentPaymentOptionsUseCase from two dependencies resolved in
 * the requesting scope. Every annotation query answers false, so Toothpick is not told to keep the
 * result as a singleton or tie it to a scope.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentPaymentOptionsUseCase__Factory implements Factory<ContentPaymentOptionsUseCase> {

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
    public ContentPaymentOptionsUseCase createInstance(final Scope scope) {
        // The target scope is the caller's own scope, and dependencies are resolved in constructor
        // parameter order; if either lookup fails, no instance is built.
        final Scope targetScope = this.getTargetScope(scope);
        final PurchasableUseCase purchasableUseCase = targetScope.getInstance(PurchasableUseCase.class);
        final PaymentsUseCase paymentsUseCase = targetScope.getInstance(PaymentsUseCase.class);
        return new ContentPaymentOptionsUseCase(purchasableUseCase, paymentsUseCase);
    }
}
