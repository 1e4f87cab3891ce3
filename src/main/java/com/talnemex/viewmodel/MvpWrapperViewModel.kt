package com.talnemex.viewmodel

import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

/**
 * An older view model that wraps one MVP pair on its activity's lifecycle (written from its
 * caller, SearchWidgetViewModel): the presenter is kept per activity under the view model's
 * class name, and the view is made once, when the view model is.
 */
abstract class MvpWrapperViewModel<TPresenter : MvpPresenter<*>, TView>(context: ViewModelContextDeprecated) {
    val activity: FragmentActivity = context.activity

    protected abstract fun createPresenter(): TPresenter
    protected abstract fun createView(): TView

    private val mvpLifecycle = MvpLifecycle.withActivityLifecycle<TPresenter, TView>(activity, key = javaClass.name) { createPresenter() }

    init {
        mvpLifecycle.onViewCreated(createView())
    }
}
