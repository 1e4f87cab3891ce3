@file:Suppress("DEPRECATION_ERROR")

package com.talnemex.mvp

import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.Task
import com.talnemex.mvp.tasks.TaskExecutor
import com.talnemex.utils.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel

/**
 * Base class for [IMvpPresenter] implementations
 * [ViewContract] - type of the contract between presenter and it's view
 */
abstract class MvpPresenterBase<ViewContract> : IMvpPresenter<ViewContract> {
    private var isActiveInternal: Boolean = false

    /**
     * True after presenter has been attached to view until it's detached
     */
    val isActive get() = isActiveInternal

    /**
     * Currently attached view or null if view isn't attached
     */
    internal var viewInternal: ViewContract? = null

    /**
     * [TaskExecutor] whose state follows the presenter's lifecycle:
     * view attached, alive (view detached) or destroyed.
     */
    protected val taskExecutor: TaskExecutor = TaskExecutor()
    internal var isViewRequired: Boolean = true

    protected open fun onViewAttached() {}
    protected open fun onViewDetached() {}
    protected open fun onDestroyed() {}

    /**
     * Broadcasts true when view is attached
     * and false when view is detached
     */
    protected val isViewAttachedChannel: BroadcastChannel<Boolean> = ConflatedBroadcastChannel<Boolean>().also { it.offer(false) }

    init {
        Log.d(this) { "presenter created" }
    }

    /**
     * Calling attach again while active has no effect. A null target is ignored unless
     * isViewRequired is false.
     */
    final override fun attach(target: ViewContract?) {
        if (isActiveInternal) return
        if (isViewRequired && target == null) return
        Log.d(this) { "view attached" }
        // The executor enters VIEW_ATTACHED before onViewAttached, so view-bound tasks started in
        // the hook run under the attached state.
        taskExecutor.state = TaskExecutor.State.VIEW_ATTACHED
        viewInternal = target
        isActiveInternal = true
        isViewAttachedChannel.offer(true)
        onViewAttached()
    }

    final override fun detach() {
        if (!isActiveInternal) return
        Log.d(this) { "view detached" }
        // The hook runs first, while viewInternal is still set. The executor moves to ALIVE only
        // after the view has been cleared.
        onViewDetached()
        isViewAttachedChannel.offer(false)
        isActiveInternal = false
        viewInternal = null
        taskExecutor.state = TaskExecutor.State.ALIVE
    }

    @Suppress("UNCHECKED_CAST")
    final override fun castAndAttach(target: Any?) = attach(target as ViewContract?)

    /**
     * This does not detach the view and has no guard against being called more than once.
     */
    override fun destroy() {
        Log.d(this) { "presenter destroyed" }
        taskExecutor.state = TaskExecutor.State.DESTROYED
        onDestroyed()
    }

    /**
     * Run [task] while UI isn't destroyed ([onViewDetached] hasn't occurred)
     */
    fun runWhileViewAttached(task: Task) {
        taskExecutor.executeWhileViewAttached(task)
    }

    /**
     * Run [task] while presenter isn't destroyed ([onDestroyed] hasn't occurred)
     */
    fun runWhilePresenterAlive(task: Task) {
        taskExecutor.executeWhileAlive(task)
    }

    /**
     * The same as [runWhileViewAttached] and [runWhilePresenterAlive], for presenters that chain
     * them after `toTask(...)`.
     */
    @JvmName("runTaskWhileViewAttached")
    protected fun Task.runWhileViewAttached() = runWhileViewAttached(this)

    @JvmName("runTaskWhilePresenterAlive")
    protected fun Task.runWhilePresenterAlive() = runWhilePresenterAlive(this)

    /**
     * The default key is a fresh Any() on every call, so tasks conflict only when the caller
     * passes the same key.
     */
    protected fun runWhileViewAttached(
            key: Any = Any(),
            onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
            block: suspend CoroutineScope.() -> Unit
    ) {
        taskExecutor.executeWhileViewAttached(key, onConflict, block)
    }

    protected fun runWhilePresenterAlive(
            key: Any = Any(),
            onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
            block: suspend CoroutineScope.() -> Unit
    ) {
        taskExecutor.executeWhileAlive(key, onConflict, block)
    }

    protected fun cancelTask(key: Any) {
        taskExecutor.cancel(key)
    }

}
