/*
 * Lets Toothpick build a SubscriptionsRepository from a single ApiProvider dependency taken from
 * the requesting scope. Every annotation query returns false, so each request is treated as
 * unscoped and non-singleton.
 */
package by.a1.common.content.subscriptions;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionsRepository__Factory implements Factory<SubscriptionsRepository> {

    @Override // toothpick.Factory
    public SubscriptionsRepository createInstance(Scope scope) {
        // The target scope is resolved and queried inline because only one dependency is needed;
        // it is the caller's scope unchanged.
        return new SubscriptionsRepository(getTargetScope(scope).getInstance(ApiProvider.class));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
