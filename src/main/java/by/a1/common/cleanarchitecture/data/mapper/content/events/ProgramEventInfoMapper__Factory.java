/*
 * Toothpick uses this factory to build ProgramEventInfoMapper. It supplies a
 * ShortEventChannelMapper and an ImageUrlResolver from the target scope, so both must be bound
 * there.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ProgramEventInfoMapper__Factory implements Factory<ProgramEventInfoMapper> {
    @Override
    public ProgramEventInfoMapper createInstance(Scope scope) {
        // The target scope is resolved once and reused for both lookups.
        Scope targetScope = getTargetScope(scope);
        return new ProgramEventInfoMapper(
                targetScope.getInstance(ShortEventChannelMapper.class),
                targetScope.getInstance(ImageUrlResolver.class)
        );
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The target scope is just the requesting scope, so no separate scope annotation moves the
        // lookup elsewhere.
        return scope;
    }

    /**
     * All annotation flags return false, so Toothpick keeps no singleton or releasable instance of
     * this mapper.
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
