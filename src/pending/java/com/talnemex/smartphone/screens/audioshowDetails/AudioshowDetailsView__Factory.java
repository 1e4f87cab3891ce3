/*
 * Toothpick factory that builds a new AudioshowDetailsView on each call from four dependencies
 * looked up in the scope it receives: a NavigationRouter, an MvpContext, an Activity and a
 * ScreenDialogsHolder. getTargetScope returns the incoming scope unchanged, so the view uses
 * whatever that scope binds. All annotation flags report false, marking the view as neither
 * scoped, singleton nor releasable.
 */
package com.talnemex.smartphone.screens.audioshowDetails;

import android.app.Activity;

import com.talnemex.mvp.context.MvpContext;
import com.talnemex.utils.ScreenDialogsHolder;
import com.talnemex.v3.navigation.NavigationRouter;

import toothpick.Factory;
import toothpick.Scope;

public final class AudioshowDetailsView__Factory implements Factory<AudioshowDetailsView> {

    @Override
    public AudioshowDetailsView createInstance(Scope scope) {
        // Resolving through getTargetScope keeps the lookups in step with the scope this factory
        // reports.
        Scope toplevelScope = getTargetScope(scope);
        NavigationRouter navigationRouter = toplevelScope.getInstance(NavigationRouter.class);
        MvpContext mvpContext = toplevelScope.getInstance(MvpContext.class);
        Activity activity = toplevelScope.getInstance(Activity.class);
        ScreenDialogsHolder screenDialogsHolder = toplevelScope.getInstance(ScreenDialogsHolder.class);
        // Here the router comes first, unlike the about screen's factory; arguments follow this
        // view's own constructor: router, context, activity, dialogs holder.
        return new AudioshowDetailsView(navigationRouter, mvpContext, activity, screenDialogsHolder);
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
