/*
 * Toothpick factory that builds a new DownloadedAudioshowPartsView on each call. It fetches an
 * MvpContext, a NavigationRouter, a ScreenDialogsHolder and an Activity from the scope it receives
 * and hands them to the constructor. getTargetScope returns that same scope, so no parent or named
 * scope is involved. Every annotation flag is false, so the view is marked as neither scoped,
 * singleton nor releasable.
 */
package com.talnemex.smartphone.screens.downloads.audioshow;

import android.app.Activity;

import com.talnemex.mvp.context.MvpContext;
import com.talnemex.utils.ScreenDialogsHolder;
import com.talnemex.v3.navigation.NavigationRouter;

import toothpick.Factory;
import toothpick.Scope;

public final class DownloadedAudioshowPartsView__Factory implements Factory<DownloadedAudioshowPartsView> {

    @Override
    public DownloadedAudioshowPartsView createInstance(Scope scope) {
        // All four lookups go through this one scope, which is the caller's own scope.
        Scope toplevelScope = getTargetScope(scope);
        MvpContext mvpContext = toplevelScope.getInstance(MvpContext.class);
        NavigationRouter router = toplevelScope.getInstance(NavigationRouter.class);
        ScreenDialogsHolder screenDialogsHolder = toplevelScope.getInstance(ScreenDialogsHolder.class);
        Activity activity = toplevelScope.getInstance(Activity.class);
        // Argument order matches this view's constructor: context, router, dialogs holder,
        // activity. It differs from the sibling view factories, so copying a call from one of them
        // would not fit this constructor.
        return new DownloadedAudioshowPartsView(mvpContext, router, screenDialogsHolder, activity);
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
