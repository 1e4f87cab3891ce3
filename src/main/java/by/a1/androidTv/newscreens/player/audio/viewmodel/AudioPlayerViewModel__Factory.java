/*
 * Toothpick factory that builds AudioPlayerViewModel through its no-argument constructor. Every
 * annotation query returns false, so the factory declares no scope, singleton or releasable
 * behaviour. The target scope is the one requested.
 */
package by.a1.androidTv.newscreens.player.audio.viewmodel;

import toothpick.Factory;
import toothpick.Scope;

public final class AudioPlayerViewModel__Factory implements Factory<AudioPlayerViewModel> {

    @Override
    public final Scope getTargetScope(Scope scope) {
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
    public final AudioPlayerViewModel createInstance(Scope scope) {
        // A fresh instance on each call, since nothing here asks Toothpick to keep one.
        return new AudioPlayerViewModel();
    }
}
