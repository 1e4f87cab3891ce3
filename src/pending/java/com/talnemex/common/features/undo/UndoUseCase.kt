/*
 * Holds one pending action and its cancel handler. scheduleUndo replaces any earlier pair without
 * running it and passes UndoEvent.Requested to event. commit runs the action and cancel runs the
 * handler; both then pass their outcome to event and drop the pair.
 */
package com.talnemex.common.features.undo

import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.flow.j_2
import toothpick.InjectConstructor
import undo.UndoController

@InjectConstructor
class UndoUseCase : UndoController {
    private var deferredTask: (() -> Unit)? = null
    private var onCancelTask: (() -> Unit)? = null
    private val eventFlow = FlowFactory.createEventFlow<UndoEvent>()

    override val event: j_2<UndoEvent>
        get() = eventFlow

    /**
     * With nothing scheduled, this still passes Committed.
     */
    override fun commit() {
        deferredTask?.invoke()
        event.a(UndoEvent.Committed)
        deferredTask = null
        onCancelTask = null
    }

    override fun cancel() {
        onCancelTask?.invoke()
        event.a(UndoEvent.Cancelled)
        deferredTask = null
        onCancelTask = null
    }

    fun scheduleUndo(stringId: Int, deferredTask: () -> Unit, onCancel: () -> Unit) {
        this.deferredTask = deferredTask
        onCancelTask = onCancel
        event.a(UndoEvent.Requested(stringId))
    }
}
