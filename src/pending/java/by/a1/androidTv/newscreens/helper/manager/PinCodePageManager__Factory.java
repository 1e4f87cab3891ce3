/*
 * Toothpick factory that builds PinCodePageManager through its no-argument constructor. Every
 * annotation query returns false, so the factory declares no scope, singleton or releasable
 * behaviour. The target scope is whatever scope is passed in.
 */
package by.a1.androidTv.newscreens.helper.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class PinCodePageManager__Factory implements Factory<PinCodePageManager> {

    @Override
    public final Scope getTargetScope(Scope scope) {
        // The caller's scope is returned unchanged because no scope annotation is reported.
        return scope;
    }

    @Override
    public final boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public final boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public final boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public final boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public final boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public final PinCodePageManager createInstance(Scope scope) {
        return new PinCodePageManager();
    }
}
