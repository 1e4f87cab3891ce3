/*
 * Toothpick factory for PurchasableUseCase that resolves the purchasable content use case and the
 * product use case from the requesting scope. Every annotation query returns false, so the result
 * is not declared as a singleton or bound to a scope.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import by.a1.common.cleanarchitecture.domain.usecase.content.PurchasableContentUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.product.ProductUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class PurchasableUseCase__Factory implements Factory<PurchasableUseCase> {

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
    public PurchasableUseCase createInstance(final Scope scope) {
        // The caller's own scope serves as the target. Lookups run in constructor order, and a
        // failed lookup means no PurchasableUseCase is created.
        final Scope targetScope = this.getTargetScope(scope);
        final PurchasableContentUseCase contentRepository = targetScope.getInstance(PurchasableContentUseCase.class);
        final ProductUseCase productUseCase = targetScope.getInstance(ProductUseCase.class);
        return new PurchasableUseCase(contentRepository, productUseCase);
    }
}
