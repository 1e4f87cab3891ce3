/*
 * Builds a ScreenDialogsHolder from the Activity and a u_2 instance, both taken from the Toothpick
 * scope passed to createInstance. No annotation flag is set, so every call produces a new holder
 * rather than a shared one.
 */
package com.talnemex.common.dialog;

import android.app.Activity;

import androidx.lifecycle.u_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.dialog.ScreenDialogsHolder}.
 */
public final class ScreenDialogsHolder__Factory implements Factory<ScreenDialogsHolder> {
    /**
     * The scope is not redirected, so the holder gets the Activity bound in the scope that
     * requests it.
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
    public com.talnemex.common.dialog.ScreenDialogsHolder createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final Activity activityInstance = scope.getInstance(android.app.Activity.class);
        final u_2 lifecycleInstance = scope.getInstance(androidx.lifecycle.u_2.class);
        // The Activity comes first and the u_2 instance second, matching the constructor's
        // parameter order.
        final ScreenDialogsHolder screenDialogsHolder = new ScreenDialogsHolder(
                activityInstance,
                lifecycleInstance
        );
        return screenDialogsHolder;
    }
}
