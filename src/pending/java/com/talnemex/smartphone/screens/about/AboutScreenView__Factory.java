/*
 * Toothpick factory that builds a new AboutScreenView on each call. It pulls an MvpContext, a
 * NavigationRouter and an Activity from the scope it is given and passes them to the constructor.
 * getTargetScope returns that same scope, so every dependency comes from the scope that asked for
 * the view. All annotation flags are false, marking the view as neither scoped nor singleton.
 */
package com.talnemex.smartphone.screens.about;

import android.app.Activity;

import com.talnemex.mvp.context.MvpContext;
import com.talnemex.v3.navigation.NavigationRouter;

import toothpick.Factory;
import toothpick.Scope;

public final class AboutScreenView__Factory implements Factory<AboutScreenView> {

    @Override
    public AboutScreenView createInstance(Scope scope) {
        // The target scope is the incoming scope itself, so lookups below use whatever that scope
        // binds.
        Scope toplevelScope = getTargetScope(scope);
        MvpContext mvpContext = toplevelScope.getInstance(MvpContext.class);
        NavigationRouter navigationRouter = toplevelScope.getInstance(NavigationRouter.class);
        Activity activity = toplevelScope.getInstance(Activity.class);
        // Arguments go in the constructor's order: context, router, activity. Reordering the
        // lookups above is harmless, but this call must follow the parameter list.
        return new AboutScreenView(mvpContext, navigationRouter, activity);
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
