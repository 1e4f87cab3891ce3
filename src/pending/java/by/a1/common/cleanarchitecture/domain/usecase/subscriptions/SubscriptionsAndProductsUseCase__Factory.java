/*
 * Lets Toothpick build SubscriptionsAndProductsUseCase by resolving a UserProfileUseCase and a
 * SubscriptionUseCase from the given scope. That second lookup can in turn pull another
 * UserProfileUseCase through SubscriptionUseCase__Factory.
 */
package by.a1.common.cleanarchitecture.domain.usecase.subscriptions;

import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionsAndProductsUseCase__Factory implements Factory<SubscriptionsAndProductsUseCase> {
    @Override
    public SubscriptionsAndProductsUseCase createInstance(Scope scope) {
        scope = getTargetScope(scope);
        // UserProfileUseCase is asked for here and again while SubscriptionUseCase is built.
        // Whether both get the same object depends on how the scope binds that type, not on this
        // factory.
        UserProfileUseCase userProfileUseCase = scope.getInstance(UserProfileUseCase.class);
        SubscriptionUseCase subscriptionUseCase = scope.getInstance(SubscriptionUseCase.class);
        // A new instance comes back on each call, so each one starts with its own empty set and
        // map.
        return new SubscriptionsAndProductsUseCase(userProfileUseCase, subscriptionUseCase);
    }
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
    /**
     * No flag is set, so Toothpick does not treat the result as a singleton or as scoped.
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
