/*
 * Hides items chosen for deletion at once, while undo can still bring them back, and commits
 * earlier pending removals when a new deletion starts. A submitted selection calls markDeleted,
 * which adds ids to pendingIds, and observeSelection re-filters its groups on each change of that
 * state. observeSelection should run first, since it fills the item list that commits resolve ids
 * against.
 */
package com.talnemex.common.features.deletion

import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.features.selection.Selection
import com.talnemex.common.features.selection.SelectionGroup
import com.talnemex.common.features.selection.SelectionUseCase
import com.talnemex.common.features.undo.UndoUseCase
import com.talnemex.common.utils.FlowFactory
import com.talnemex.difflist.DiffListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import pd.UndoRedo
import toothpick.InjectConstructor
import toothpick.Scope

@InjectConstructor
class DeleteItemsUseCase<Item : DiffListItem>(
    private val scope: Scope,
    private val selectionUseCase: SelectionUseCase<Item>,
    private val undoUseCase: UndoUseCase,
    private val favoritesManager: FavoritesManager,
) : UndoRedo {

    /**
     * Stays null until setOnDeleted runs; until then, commits of non-card items reach no one.
     */
    private var onDeleted: ((List<Item>) -> Unit)? = null

    /**
     * Ids hidden from the view but not yet committed; each new value re-runs the filter in
     * observeSelection.
     */
    private val pendingIds = FlowFactory.stateFlow<List<String>>(emptyList())

    init {
        // A submitted selection with at least one id is treated as a delete request.
        selectionUseCase.setCallback {
            if (it.isNotEmpty()) markDeleted(it)
        }
    }

    /**
     * Flat snapshot of the groups from the last observeSelection call, used to turn pending ids
     * back into items.
     */
    private var items = emptyList<Item>()

    // Commits the deletions that are still pending before new ones are scheduled
    private fun applyDeletion() {
        if (pendingIds.value.isNotEmpty()) {
            if (items.isNotEmpty()) {
                // The commit path is chosen from the first item alone; on the card path every
                // matched item is cast to CardItem and removed from favorites by content identity.
                if (items.first() is CardItem) {
                    val ids =
                        items.filter{ it.id in pendingIds.value }.map { val cardItem: CardItem = it as CardItem
                        ContentIdentity(cardItem.cardInfo.resourceId ?: "", cardItem.cardInfo.contentType)}
                    favoritesManager.removeFromFavorites(ids)
                }else {
                    onDeleted?.invoke(items.filter { it.id in pendingIds.value })
                }
            }
            // The cache is cleared on a background coroutine that nothing waits for, so the reset
            // below can happen before the clear finishes.
            CoroutineScope(Dispatchers.IO).launch {
                DbCache.clear(CardsCachedItems::class.java)
            }
            pendingIds.value = emptyList()
        }
    }
    override fun undo() {
        undoUseCase.undo()
    }

    override fun redo() {
        undoUseCase.redo()
    }

    override val event
        get() = undoUseCase.event

    fun exitSelection() {
        selectionUseCase.submitSelection()
    }

    fun observeSelection(
        groups: List<SelectionGroup<out Item>>,
        isSelectionAllowed: Boolean,
    ): Flow<Selection<Item>> {
        items = groups.flatMap { it.items }
        // transformLatest cancels the previous selection flow whenever the pending ids change, so
        // only the latest filtering emits.
        return pendingIds.transformLatest { ids ->
            // Hide pending items and drop groups that became empty
            val newGroups = groups.map { group ->
                group.copy(items = group.items.filter { it.id !in ids })
            }.filter { it.items.isNotEmpty() }
            emitAll(selectionUseCase.observeItems(newGroups, isSelectionAllowed))
        }
    }

    fun selectIds(ids: List<String>, isSelectionAllowed: Boolean) {
        selectionUseCase.updateSelection(ids, isSelectionAllowed)
    }

    fun markDeleted(ids: List<String>) {
        // Earlier pending ids are committed first: with [a, b] pending, markDeleted([c]) commits a
        // and b, then leaves only [c] pending.
        applyDeletion()
        pendingIds.value += ids
        // The undo entry gets the count of ids, a lambda reporting the items still pending when it
        // runs, and a lambda that removes just this batch's ids.
        undoUseCase.scheduleUndo(
            ids.size,
            {
              onDeleted?.invoke(items.filter { it.id in pendingIds.value })
            },
            {
                // Undo: restore the items hidden by this deletion
                pendingIds.value -= ids
            }
        )
    }

    fun setOnDeleted(callback: (List<Item>) -> Unit) {
        onDeleted = callback
    }


    fun toggleSelection(id: String?) {
        selectionUseCase.toggleSelection(id)
    }

    fun clearSelection() {
        selectionUseCase.clearSelection()
    }

    fun selectItem(id: String) {
        selectionUseCase.selectItem(id)
    }

}
