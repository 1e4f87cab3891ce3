/*
 * Creates the wrapped interactor lazily and caches it. Scroll-near-end events are forwarded to it
 * when it supports them.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd

abstract class WrapperInteractor<TInteractor : Any>(
    private val createInteractor: () -> TInteractor
) : CanHandleScrollNearToEnd {
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null

    var wrappedInteractor: TInteractor? = null
        private set

    /**
     * After a reset, the next getOrCreate call builds a new instance, and scroll events are
     * ignored until then.
     */
    fun resetWrapped() {
        wrappedInteractor = null
        scrollNearToEndHandler = null
    }

    fun getOrCreateWrappedInteractor(): TInteractor {
        var interactor = wrappedInteractor
        if (interactor == null) {
            interactor = createInteractor()
            this.wrappedInteractor = interactor
            // The handler is only set when an instance is created, so scroll events before the
            // first getOrCreate call do nothing.
            this.scrollNearToEndHandler = interactor as? CanHandleScrollNearToEnd
        }
        return interactor
    }

    override fun handleScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }
}
