/*
 * Toothpick factory for ProductUseCase that resolves the products repository, three use cases and
 * the app coroutine scopes from the requesting scope. All annotation queries answer false, so the
 * factory itself declares no singleton. Unless the scope binds ProductUseCase differently, each
 * request creates a new instance, and each new instance builds and shares its own products stream
 * in its constructor.
 */
package by.a1.common.cleanarchitecture.domain.usecase.product;

import by.a1.common.cleanarchitecture.domain.usecase.payment.PaymentsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.subscriptions.SubscriptionUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.AppCoroutineScopes;
import unnamed.ProductsRepository;

public final class ProductUseCase__Factory implements Factory<ProductUseCase> {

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
    public ProductUseCase createInstance(final Scope scope) {
        // The caller's scope is the target. Lookups run in constructor order, and any that cannot
        // be resolved make Toothpick throw before construction.
        final Scope targetScope = this.getTargetScope(scope);
        final ProductsRepository productsRepository = targetScope.getInstance(ProductsRepository.class);
        final PaymentsUseCase paymentsUseCase = targetScope.getInstance(PaymentsUseCase.class);
        final UserProfileUseCase userProfileUseCase = targetScope.getInstance(UserProfileUseCase.class);
        final SubscriptionUseCase subscriptionUseCase = targetScope.getInstance(SubscriptionUseCase.class);
        final AppCoroutineScopes appCoroutineScopes = targetScope.getInstance(AppCoroutineScopes.class);
        // Arguments are passed in the constructor's parameter order. The coroutine scopes are used
        // only inside the constructor and are not stored.
        return new ProductUseCase(
                productsRepository,
                paymentsUseCase,
                userProfileUseCase,
                subscriptionUseCase,
                appCoroutineScopes);
    }
}
