/*
 * Ties a presenter and view pair to the activity lifecycle through MvpLifecycle. The lifecycle
 * object is built lazily on first access, with createMvpPresenter as its factory. onCreate builds
 * the view after super.onCreate and passes it in, and onDestroy reports the view gone after
 * super.onDestroy.
 */
package com.talnemex.v3.activity

import android.os.Bundle

import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

abstract class MvpActivity<TPresenter : MvpPresenter<*>, TView> : BaseToolbarActivity() {
    private val mvpLifecycle: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle<TPresenter, TView>(this, presenterFactory = { createMvpPresenter() })
    }

    protected val mvpPresenter: TPresenter?
        get() = mvpLifecycle.presenter

    protected val mvpView: TView?
        get() = mvpLifecycle.view

    /**
     * The intent's extras, or an empty bundle when it has none.
     */
    protected val argumentsSafe: Bundle
        get() = intent.extras ?: Bundle()

    protected abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createMvpView(): TView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses call setContentView inside createMvpView, so layout inflation happens at this
        // point.
        mvpLifecycle.onViewCreated(createMvpView())
    }

    override fun onDestroy() {
        super.onDestroy()
        mvpLifecycle.onViewDestroyed()
    }
}
