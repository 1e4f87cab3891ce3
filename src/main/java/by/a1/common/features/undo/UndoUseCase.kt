/*
 * Holds one pending undoable action: invoke stores a deferred task and a cancel callback and emits
 * Created, then commitTask or cancelTask runs the matching callback, emits the final state and
 * clears both.
 */
package by.a1.common.features.undo

import com.talnemex.kotlin.extensions.coroutine.eventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import toothpick.InjectConstructor

@InjectConstructor
class UndoUseCase : UndoHandler {

    // deferredTask runs on commit, onCancel runs on cancel
    private var deferredTask: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override val event: MutableSharedFlow<TransactionState> = eventFlow()

    operator fun invoke(
        count: Int,
        deferredTask: () -> Unit,
        onCancel: () -> Unit,
    ) {
        // A later invoke before finishing replaces these callbacks, so the earlier ones never run.
        this.deferredTask = deferredTask
        this.onCancel = onCancel
        event.tryEmit(TransactionState.Created(count))
    }

    override fun commitTask() {
        deferredTask?.invoke()

        event.tryEmit(TransactionState.Committed)

        deferredTask = null
        onCancel = null
    }

    override fun cancelTask() {
        onCancel?.invoke()

        event.tryEmit(TransactionState.Canceled)

        deferredTask = null
        onCancel = null
    }
}
