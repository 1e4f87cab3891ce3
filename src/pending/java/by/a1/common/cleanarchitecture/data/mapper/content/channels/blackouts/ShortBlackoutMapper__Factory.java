/*
 * Toothpick uses this factory to build ShortBlackoutMapper. createInstance looks up a
 * ContentTypedItemMapper in the target scope and passes it to the constructor, so that dependency
 * must be bound in, or reachable from, that scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels.blackouts;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class ShortBlackoutMapper__Factory implements Factory<ShortBlackoutMapper> {
    @Override
    public ShortBlackoutMapper createInstance(Scope scope) {
        return new ShortBlackoutMapper((ContentTypedItemMapper)
                ((Scope) getTargetScope(scope)).getInstance(ContentTypedItemMapper.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The target scope is the requesting scope itself, so the dependency is resolved wherever
        // the mapper was asked for.
        return scope;
    }

    /**
     * Every annotation flag reports false, so Toothpick neither binds the mapper to a scope nor
     * keeps it as a singleton or releasable instance.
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
