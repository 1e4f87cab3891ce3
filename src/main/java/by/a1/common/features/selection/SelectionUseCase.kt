/*
 * Keeps a selection mode flag and a set of selected item ids, and turns the given item groups into
 * selection states that are rebuilt on every change. Each handler method mutates that state and
 * signals changed; the flow from invoke maps every signal into a fresh SelectionState over the
 * same groups. commit hands a snapshot of the ids to the registered callback after leaving
 * selection mode.
 */
package by.a1.common.features.selection

import androidx.annotation.VisibleForTesting
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class SelectionUseCase<Item : WithId> : SelectionHandler<String> {
    private val changed: MutableSharedFlow<Unit> = eventFlow<Unit>()

    private var onCommit: ((List<String>) -> Unit)? = null

    @VisibleForTesting
    internal var selectionMode = false
    @VisibleForTesting
    internal val selectedIds = mutableSetOf<String>()

    fun setOnCommitCallback(callback: (List<String>) -> Unit) {
        onCommit = callback
    }

    operator fun invoke(
        groups: List<ItemsGroup<out Item>>,
        isSelectionAllowed: Boolean
    ): Flow<SelectionState<ItemsGroup<ItemWithSelection<Item>>>> {
        // onStart emits once so collectors get a state immediately, before any selection change.
        return changed.onStart { emit(Unit) }
            .map {
                SelectionState(
                    groups = groups.map { group ->
                        ItemsGroup(group.id, group.type, group.items.map {
                            ItemWithSelection(
                                item = it,
                                selected = if (selectionMode) selectedIds.contains(it.id) else null
                            )
                        })
                    },
                    isSelectionMode = selectionMode,
                    isSelectionAllowed = isSelectionAllowed
                )
            }
    }

    override fun startSelection(id: String?) {
        selectionMode = true
        // A null id enters selection mode without selecting anything; ids already in the set are
        // kept.
        if (id != null) {
            selectedIds.add(id)
        }
        changed.tryEmit(Unit)
    }

    override fun stopSelection() {
        selectedIds.clear()
        selectionMode = false
        changed.tryEmit(Unit)
    }

    override fun toggle(id: String) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            selectedIds.add(id)
        }

        changed.tryEmit(Unit)
    }

    override fun markAll(ids: List<String>, select: Boolean) {
        if (select) {
            selectedIds.addAll(ids)
        } else {
            selectedIds.removeAll(ids.toSet())
        }
        changed.tryEmit(Unit)
    }

    override fun commit() {
        // Copied first because stopSelection clears the set; with {a, b} selected, the callback
        // still gets [a, b].
        val resultIds = selectedIds.toList()
        stopSelection()

        onCommit?.invoke(resultIds)
    }
}
