package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper

/**
 * Base class for [IMvpView] implementation
 * [PresenterContract] - type of the contract between view and it's presenter
 */
abstract class MvpView<PresenterContract> : IMvpView<PresenterContract> {
    /**
     * Get currently attached presenter or null if presenter isn't attached
     */
    var presenter: PresenterContract? = null
        private set

    protected val isAttached: Boolean
        get() = presenter != null

    private val applyToPresenterWhenReady: MutableList<PresenterContract.() -> Unit> = mutableListOf()
    protected val handler = Handler(Looper.getMainLooper())

    val applicationContext: Context by lazy { AppInstance.get() }
    val resources: Resources by lazy { applicationContext.resources }

    /**
     * Perform [task] on presenter right away if it's attached, otherwise when it will be attached
     */
    protected fun doWhenPresenterReady(task: PresenterContract.() -> Unit) {
        // Queued tasks run in onPresenterAttached once a presenter is set.
        presenter?.apply {
            task()
        } ?: applyToPresenterWhenReady.add(task)
    }

    /**
     * @see [IMvpView.attach]
     */
    protected open fun onPresenterAttached() {
        // This runs from a posted message. If detach happened in between, presenter is null and
        // the queue is kept for the next attach.
        presenter?.run {
            applyToPresenterWhenReady.forEach { it() }
            applyToPresenterWhenReady.clear()
        }
    }

    /**
     * @see [IMvpView.detach]
     */
    protected open fun onPresenterDetached() {}

    @Suppress("UNCHECKED_CAST")
    final override fun castAndAttach(target: Any?) {
        attach(target as PresenterContract?)
    }

    /**
     * onPresenterDetached runs here while the old presenter is still set. In detach it runs after
     * the presenter is cleared.
     */
    final override fun attach(target: PresenterContract?) {
        if (presenter != null) {
            onPresenterDetached()
        }
        presenter = target
        // Posted to the main looper, so onPresenterAttached runs after attach returns, never
        // inside it.
        this.handler.post { onPresenterAttached() }
    }

    final override fun detach() {
        if (presenter != null) {
            presenter = null
            onPresenterDetached()
        }
    }
}
