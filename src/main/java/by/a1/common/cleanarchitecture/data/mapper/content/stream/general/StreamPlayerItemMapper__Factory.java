/*
 * Toothpick factory for StreamPlayerItemMapper. It needs nothing from the scope and builds a new
 * instance on each call. It keeps the requesting scope as its target and reports every annotation
 * flag as false.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.general;

import toothpick.Factory;
import toothpick.Scope;

public final class StreamPlayerItemMapper__Factory implements Factory<StreamPlayerItemMapper> {
    @Override
    public StreamPlayerItemMapper createInstance(Scope toothpickScope) {
        // The scope argument is ignored because the class has no dependencies to resolve.
        return new StreamPlayerItemMapper();
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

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
