/*
 * Toothpick factory that builds a new ObserveMovieDetailsStateInteractor on each call with no
 * arguments, so nothing is read from the scope it receives. Every annotation flag reports false,
 * marking the interactor as neither scoped, singleton nor releasable.
 */
package com.talnemex.v3.interactors.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveMovieDetailsStateInteractor__Factory implements Factory<ObserveMovieDetailsStateInteractor> {

    @Override
    public ObserveMovieDetailsStateInteractor createInstance(Scope scope) {
        return new ObserveMovieDetailsStateInteractor();
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Returns the requesting scope unchanged, since the interactor declares no scope of its
        // own.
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
