/*
 * Toothpick uses this factory to build ShortEventChannelMapper. It looks up a
 * CatchupAvailabilityMapper and an ImageUrlResolver in the target scope; the former is in turn
 * built from a PeriodMapper by its own factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ShortEventChannelMapper__Factory implements Factory<ShortEventChannelMapper> {
    @Override
    public ShortEventChannelMapper createInstance(Scope scope) {
        // The target scope is resolved once and shared by both lookups.
        Scope targetScope = getTargetScope(scope);
        return new ShortEventChannelMapper(
                targetScope.getInstance(CatchupAvailabilityMapper.class),
                targetScope.getInstance(ImageUrlResolver.class)
        );
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The target scope is the requesting scope, so both dependencies resolve where
        // ShortEventChannelMapper is requested.
        return scope;
    }

    /**
     * All flags return false, so Toothpick treats this as a plain unscoped binding with no
     * singleton or releasable handling.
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
