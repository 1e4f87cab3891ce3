/*
 * Builds a StreamRepository by taking a ConfigRepository and a StreamApiInterface from the given
 * Toothpick scope and passing them to its constructor. Every annotation flag returns false, so no
 * singleton, releasable or scope rule is declared, and each createInstance call makes a new
 * repository.
 */
package com.talnemex.common.content.stream;

import com.talnemex.common.configs.ConfigRepository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.stream.StreamRepository}.
 */
public final class StreamRepository__Factory implements Factory<StreamRepository> {
    /**
     * The caller's scope is returned unchanged, so both dependencies are looked up in the scope
     * that asks for the repository.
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
    public com.talnemex.common.content.stream.StreamRepository createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final ConfigRepository configsInstance = scope.getInstance(com.talnemex.common.configs.ConfigRepository.class);
        final StreamApiInterface streamApiInterfaceInstance = scope.getInstance(com.talnemex.common.content.stream.StreamApiInterface.class);
        final StreamRepository streamRepository = new StreamRepository(
                configsInstance,
                streamApiInterfaceInstance
        );
        return streamRepository;
    }
}
