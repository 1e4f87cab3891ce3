package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources

import com.talnemex.libcommonutils.ThreadUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [IMvpPresenter] (which ensures view is ready when apply tasks to) implementation.
 */
abstract class MvpPresenter<ViewContract> : MvpPresenterBase<ViewContract>() {

    protected val applicationContext: Context by lazy { AppInstance.get() }
    val resources: Resources by lazy { applicationContext.resources }

    private val applyToViewWhenReady: MutableList<ViewContract.() -> Unit> = mutableListOf()

    /**
     * Get currently attached view or null if view isn't attached
     * Use [doWhenViewReady], [withView] or [suspendWithView] instead
     */
    @Deprecated("Use withView or suspendWithView instead")
    val view: ViewContract?
        get() = viewInternal

    /**
     * Perform [task] on view right away if it's attached, otherwise when it will be attached
     */
    fun doWhenViewReady(task: ViewContract.() -> Unit) {
        // Tasks queued here run in onViewAttached, in the order they were added.
        viewInternal
                ?.apply { task() }
                ?: applyToViewWhenReady.add(task)
    }

    /**
     * Perform [task] on view from UI thread, if it's attached, otherwise do nothing
     */
    fun withView(task: ViewContract.() -> Unit) {
        // The view is checked inside the posted block, so a view detached before the UI thread
        // runs it drops the task.
        ThreadUtils.runOnUiThread { viewInternal?.also { it.task() } }
    }

    /**
     * Perform [task] on view from UI thread, if it's attached, suspending until it's done
     */
    suspend fun suspendWithView(task: ViewContract.() -> Unit) {
        withContext(Dispatchers.Main) { viewInternal?.also { it.task() } }
    }

    /**
     * Order matters: children get their views before queued tasks run, so those tasks can reach
     * bound children. The queue is cleared only after every task has run.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        viewInternal?.run {
            if (this is IMvpView<*>) castAndAttach(this@MvpPresenter)
            children.forEach { it.attach(this) }
            applyToViewWhenReady.forEach { it() }
            applyToViewWhenReady.clear()
        }
    }

    /**
     * Runs before the base class clears viewInternal, so the view is still reachable here.
     * Children are detached before the view itself.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        children.forEach { it.detach() }
        viewInternal?.run {
            if (this is CanDetach) detach()
        }
    }

    @Deprecated("Don't use nested presenters")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract>
            Presenter.bindChildTo(findView: ViewContract.() -> ChildViewContract?): Presenter =
            apply { this@MvpPresenter.children.add(Child(this, findView)) }


    /**
     * The same as [bindChildTo] on the child, for presenters that pass the child first; findView
     * reads the view as its receiver or as `it`.
     */
    @Deprecated("Don't use nested presenters")
    @JvmName("bindChildPresenterTo")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract>
            bindChildTo(childPresenter: Presenter, findView: ViewContract.(ViewContract) -> ChildViewContract?): Presenter =
            childPresenter.bindChildTo { findView(this, this) }

    @Deprecated("Don't use nested presenters")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract>
            /**
             * The child is always attached with a null view. It becomes active only if it called
             * setViewRequired(false); otherwise its attach returns early.
             */
            bindChildNoUi(childPresenter: Presenter): Presenter =
            childPresenter.bindChildTo { null }

    @Deprecated("Don't use nested presenters")
    protected fun setViewRequired(viewRequired: Boolean) {
        isViewRequired = viewRequired
    }

    /** [setViewRequired] as a property, as v3's presenters set it. */
    protected var viewRequired: Boolean
        get() = isViewRequired
        @JvmName("setViewRequiredValue") set(value) = setViewRequired(value)

    private class Child<ParentViewContract, ChildPresenter : MvpPresenter<ChildViewContract>, ChildViewContract>(
            val presenter: ChildPresenter,
            val findView: ParentViewContract.() -> ChildViewContract?
    ) {
        /**
         * A null container or a null findView result attaches the child with no view.
         */
        fun attach(container: ParentViewContract?) = presenter.attach(container?.findView())
        fun detach() = presenter.detach()
    }

    private val children: MutableList<Child<ViewContract, *, *>> = mutableListOf()
}
