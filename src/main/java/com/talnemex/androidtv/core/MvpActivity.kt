/*
 * Gives an activity a presenter and a view that follow its lifecycle by handing each step to one
 * shared MvpLifecycle delegate. The delegate is built lazily on first access with a factory that
 * calls createMvpPresenter. onCreate then builds the view and reports it to the delegate, and
 * onDestroy reports its teardown. Subclasses reach both through mvpView and mvpPresenter.
 */
package com.talnemex.androidtv.core

import android.os.Bundle
import com.talnemex.mvp.CustomMvpLifecycleOwner
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

/**
 * Activity for showing content using MVP pattern.
 * Creates the MVP view and presenter and binds them to the activity lifecycle.
 */
abstract class MvpActivity<TPresenter : MvpPresenter<*>, TView> : AndroidTvActivity(), CustomMvpLifecycleOwner {
    /**
     * Built on first access, which is normally the delegate.onViewCreated call in onCreate.
     */
    private val delegate: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle.withActivityLifecycle(this) { createMvpPresenter() }
    }

    protected val mvpView: TView
        get() = delegate.view as TView

    /**
     * Throws if the delegate holds no presenter; doWhenPresenterReady avoids this by deferring the
     * task.
     */
    protected val mvpPresenter: TPresenter
        get() = delegate.presenter!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = createMvpView()
        delegate.onViewCreated(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onViewDestroyed()
    }

    protected fun doWhenPresenterReady(task: TPresenter.() -> Unit) {
        delegate.doWhenPresenterReady(task)
    }

    protected abstract fun createMvpPresenter(): TPresenter

    protected abstract fun createMvpView(): TView

    override fun needKeepMvpActiveOnPause() = false
}
