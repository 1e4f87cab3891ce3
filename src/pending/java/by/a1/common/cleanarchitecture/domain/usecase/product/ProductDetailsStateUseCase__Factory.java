/*
 * Toothpick factory that assembles ProductDetailsStateUseCase from four dependencies looked up in
 * the requesting scope. None of the annotation queries returns true, so the factory declares no
 * singleton, scope or releasable behaviour, and caching is left to how the scope is configured.
 */
package by.a1.common.cleanarchitecture.domain.usecase.product;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.page.GetBlocksWithItemsForPage;
import by.a1.common.cleanarchitecture.domain.usecase.payment.PurchasableUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.subscriptions.SubscriptionUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductDetailsStateUseCase__Factory implements Factory<ProductDetailsStateUseCase> {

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
    public ProductDetailsStateUseCase createInstance(final Scope scope) {
        // Using the caller's scope as the target means each dependency comes from the scope where
        // the request was made.
        final Scope targetScope = this.getTargetScope(scope);
        // The four lookups follow constructor parameter order. PurchasableUseCase in turn needs
        // ProductUseCase, which needs PaymentsUseCase, so this lookup can build a chain of
        // factories.
        final PurchasableUseCase observePurchasable = targetScope.getInstance(PurchasableUseCase.class);
        final GetBlocksWithItemsForPage getBlocksWithItems = targetScope.getInstance(GetBlocksWithItemsForPage.class);
        final ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
        final SubscriptionUseCase subscriptionUseCase = targetScope.getInstance(SubscriptionUseCase.class);
        // Argument order must match the constructor. A lookup failure above throws before this
        // line runs.
        return new ProductDetailsStateUseCase(observePurchasable, getBlocksWithItems, configUseCase, subscriptionUseCase);
    }
}
