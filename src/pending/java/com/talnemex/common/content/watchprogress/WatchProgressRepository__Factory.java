/*
 * Supplies WatchProgressRepository by resolving a UserRepository from the given Toothpick scope
 * and handing it to the constructor. The annotation flags all report false, so this factory
 * declares no singleton, releasable or scope behaviour and builds a new repository on each
 * createInstance call.
 */
package com.talnemex.common.content.watchprogress;

import com.talnemex.common.users.UserRepository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.watchprogress.WatchProgressRepository}.
 */
public final class WatchProgressRepository__Factory implements Factory<WatchProgressRepository> {
    /**
     * Returning the argument means UserRepository is looked up in the same scope that requested
     * the watch-progress repository.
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
    public com.talnemex.common.content.watchprogress.WatchProgressRepository createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final UserRepository userRepositoryInstance = scope.getInstance(com.talnemex.common.users.UserRepository.class);
        final WatchProgressRepository watchProgressRepository = new WatchProgressRepository(
                userRepositoryInstance
        );
        return watchProgressRepository;
    }
}
