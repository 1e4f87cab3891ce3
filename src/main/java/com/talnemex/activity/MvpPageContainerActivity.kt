/*
 * Base activity that keeps a presenter and view pair in an MvpLifecycle delegate whose presenter
 * factory is createMvpPresenter. onCreate builds the view with createMvpView and hands it to the
 * delegate. onDestroy tells the delegate that the view is gone. Subclasses reach both through
 * nullable accessors.
 */
package com.talnemex.activity

import android.os.Bundle
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

abstract class MvpPageContainerActivity<TPresenter : MvpPresenter<*>, TView>
    : PageContainerActivity() {

    protected val mvpPresenter: TPresenter?
        get() = delegate.presenter

    protected val mvpView: TView?
        get() = delegate.view

    protected abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createMvpView(): TView

    /**
     * The lazy delegate is built on first access, not while the activity is constructed.
     */
    private val delegate: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() }
    }

    protected fun doWhenPresenterReady(task: (TPresenter) -> Unit) {
        delegate.doWhenPresenterReady(task)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the base setup is done before the subclass inflates
        // its view.
        delegate.onViewCreated(createMvpView())
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onViewDestroyed()
    }

}
