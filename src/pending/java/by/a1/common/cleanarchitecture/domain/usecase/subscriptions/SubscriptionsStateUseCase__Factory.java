/*
 * Lets Toothpick build SubscriptionsStateUseCase. It resolves a ProductUseCase, a
 * SubscriptionsAndProductsUseCase and a UserProfileUseCase from the given scope, in constructor
 * order, and reports no annotation flags.
 */
package by.a1.common.cleanarchitecture.domain.usecase.subscriptions;

import by.a1.common.cleanarchitecture.domain.usecase.product.ProductUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionsStateUseCase__Factory implements Factory<SubscriptionsStateUseCase> {
    @Override
    public SubscriptionsStateUseCase createInstance(Scope scope) {
        scope = getTargetScope(scope);
        ProductUseCase productUseCase = scope.getInstance(ProductUseCase.class);
        // Resolving this may run SubscriptionsAndProductsUseCase__Factory, which itself asks for a
        // UserProfileUseCase and a SubscriptionUseCase. One construction here can therefore ask
        // the scope for UserProfileUseCase up to three times.
        SubscriptionsAndProductsUseCase subscriptionsAndProductsUseCase = scope.getInstance(SubscriptionsAndProductsUseCase.class);
        UserProfileUseCase userProfileUseCase = scope.getInstance(UserProfileUseCase.class);
        // The arguments are passed in the same order they were fetched. A new object is returned
        // on each call.
        return new SubscriptionsStateUseCase(productUseCase, subscriptionsAndProductsUseCase, userProfileUseCase);
    }
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
    /**
     * All flags are false, so Toothpick keeps no shared SubscriptionsStateUseCase through this
     * factory.
     */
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
}
