/*
 * Lets Toothpick build SubscriptionUseCase. It resolves a SubscriptionRepository and a
 * UserProfileUseCase from the scope it is given and passes them to the constructor, and all
 * annotation flags report false.
 */
package by.a1.common.cleanarchitecture.domain.usecase.subscriptions;

import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.SubscriptionRepository;

public final class SubscriptionUseCase__Factory implements Factory<SubscriptionUseCase> {
    @Override
    public SubscriptionUseCase createInstance(Scope scope) {
        // getTargetScope returns its argument, so the scope the caller supplies is the one that
        // must provide both dependencies.
        scope = getTargetScope(scope);
        SubscriptionRepository subscriptionRepository = scope.getInstance(SubscriptionRepository.class);
        // Requesting UserProfileUseCase may make the scope build it through its own factory, so
        // that object can be created before the repository lookup returns control here.
        UserProfileUseCase userProfileUseCase = scope.getInstance(UserProfileUseCase.class);
        return new SubscriptionUseCase(subscriptionRepository, userProfileUseCase);
    }
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
    /**
     * All flags being false means this factory never asks Toothpick to hold one shared
     * SubscriptionUseCase.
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
