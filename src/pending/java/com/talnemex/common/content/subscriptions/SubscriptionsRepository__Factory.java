/*
 * Builds a SubscriptionsRepository from its single dependency, a SubscriptionsApiInterface taken
 * from the Toothpick scope. Every has...Annotation method returns false, so no singleton or scope
 * binding is declared, and each call makes a new repository.
 */
package com.talnemex.common.content.subscriptions;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.subscriptions.SubscriptionsRepository}.
 */
public final class SubscriptionsRepository__Factory implements Factory<SubscriptionsRepository> {
    /**
     * Because the incoming scope is kept, SubscriptionsApiInterface must be bound in that scope or
     * in one it can reach.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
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
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public com.talnemex.common.content.subscriptions.SubscriptionsRepository createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final SubscriptionsApiInterface subscriptionsApiInterfaceInstance = scope.getInstance(com.talnemex.common.content.subscriptions.SubscriptionsApiInterface.class);
        final SubscriptionsRepository subscriptionsRepository = new SubscriptionsRepository(
                subscriptionsApiInterfaceInstance
        );
        return subscriptionsRepository;
    }
}
