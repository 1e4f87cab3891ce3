/*
 * Adapts MvpFragmentBase for subclasses that supply a layout resource id: the root view is
 * inflated from layoutRes first, then passed with the activity to the View-based creation method.
 */
package com.talnemex.mvp

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.mvp.inflater.RootViewInflater

@Deprecated(message = "Use MvpFragmentBase class or bindMvp extension instead")
abstract class MvpFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragmentBase<TPresenter, TView>() {

    /**
     * Final, so subclasses implement only the View-based overload below.
     */
    final override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): TView =
        createMvpView(inflater.inflateRootView(layoutRes), activity)

    protected abstract fun createMvpView(view: View, activity: FragmentActivity): TView
    protected abstract val layoutRes: Int
}
