/*
 * Toothpick uses this factory to build RawEventMapper. It fetches an ImageMapper and an
 * ImageUrlResolver from the target scope, so both must be bound there or in a parent scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class RawEventMapper__Factory implements Factory<RawEventMapper> {
    @Override
    public RawEventMapper createInstance(Scope scope) {
        // The target scope is computed once and used for both dependency lookups.
        Scope targetScope = getTargetScope(scope);
        return new RawEventMapper(
                targetScope.getInstance(ImageMapper.class),
                targetScope.getInstance(ImageUrlResolver.class)
        );
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Returning the incoming scope keeps dependency resolution in the scope that requested
        // RawEventMapper.
        return scope;
    }

    /**
     * Every annotation flag is false, so Toothpick does not tie this mapper to a scope or keep it
     * as a singleton or releasable instance.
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
