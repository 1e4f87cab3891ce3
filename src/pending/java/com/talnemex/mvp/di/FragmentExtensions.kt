/*
 * Wraps a fragment's MvpLifecycle in Mvp together with the view class, building the presenter
 * through Di with the given modules.
 */
package com.talnemex.mvp.di

import androidx.fragment.app.Fragment

import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle

import toothpick.config.Module

inline fun <reified TPresenter : IMvpPresenter<*>, reified TView : Any> Fragment.bindMvp(
        vararg presenterModules: Module
): Mvp<TPresenter, TView> {
    return Mvp(
            MvpLifecycle.withFragmentLifecycle(this, "presenterKey") {
                Di.createInPresenterScope(
                        TPresenter::class.java,
                        activity!!.applicationContext,
                        *presenterModules
                )
            },
            TView::class.java
    )
}
