/*
 * Hides items the user deletes from a grouped selection list while an undo is offered, and carries
 * out the real deletion only later. invoke stores the full item list and re-runs selection on each
 * change of the hidden-id set, dropping those ids and any group left empty. A committed selection
 * calls mayUndoDelete. It first settles any earlier pending ids, then hides the new ones and
 * registers two undo callbacks: one deletes the hidden items, the other shows them again.
 * Selection and undo handling are delegated to the injected use cases.
 */
package by.a1.common.features.deletion

import by.a1.common.cache.CacheDbManager
import by.a1.common.content.CardsCachedItems
import by.a1.common.content.ContentIdentity
import by.a1.common.content.cards.CardItem
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.features.selection.ItemsGroup
import by.a1.common.features.selection.SelectionHandler
import by.a1.common.features.selection.SelectionState
import by.a1.common.features.selection.SelectionUseCase
import by.a1.common.features.undo.UndoHandler
import by.a1.common.features.undo.UndoUseCase
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import toothpick.Scope
import toothpick.ktp.extension.getInstance

@InjectConstructor
class DeleteItemsUseCase<Item : WithId>(
    private val scope: Scope,
    private val selectionUseCase: SelectionUseCase<Item> = scope.getInstance(),
    private val undoUseCase: UndoUseCase = scope.getInstance(),
    private val favoritesManager: FavoritesManager = scope.getInstance()
) : SelectionHandler<String> by selectionUseCase, UndoHandler by undoUseCase {

    /**
     * Set through setDeleteItemsCallback. While it is null, the deleteItems calls below do
     * nothing.
     */
    private var deleteItems: ((List<Item>) -> Unit)? = null
    /**
     * Ids hidden from the list but not yet deleted. Each new value re-runs the flow returned by
     * invoke.
     */
    private val localDeletedItems: MutableStateFlow<List<String>> = stateFlow(emptyList())
    /**
     * Snapshot from the latest invoke call, used to map hidden ids back to items.
     */
    private var items: List<Item> = emptyList()

    init {
        selectionUseCase.setOnCommitCallback {
            // An empty commit starts no undo.
            if (it.isNotEmpty()) {
                mayUndoDelete(
                    it,
                )
            }
        }
    }

    fun setDeleteItemsCallback(callback: (List<Item>) -> Unit) {
        deleteItems = callback
    }

    operator fun invoke(
        groups: List<ItemsGroup<Item>>,
        isSelectionAllowed: Boolean,
    ): Flow<SelectionState<ItemsGroup<ItemWithSelection<Item>>>> {
        items = groups.flatMap { it.items }

        return localDeletedItems.flatMapLatest { deletedIds ->
            val filteredGroups = groups.map { group ->
                ItemsGroup(
                    group.id,
                    group.type,
                    group.items.filter { it.id !in deletedIds }
                )
            }.filter { it.items.isNotEmpty() }

            selectionUseCase.invoke(
                filteredGroups,
                isSelectionAllowed,
            )
        }
    }

    fun mayUndoDelete(ids: List<String>) {
        // Settles earlier pending ids first, so the hidden set then holds only this call's ids.
        clearPreviousCache()

        localDeletedItems.value = localDeletedItems.value.plus(ids)

        undoUseCase.invoke(
            ids.size,
            {
                // Works on whatever ids are hidden when it runs, not on a copy of ids.
                deleteItems?.invoke(items.filter { it.id in localDeletedItems.value })
            },
            {
                // Undo removes only this call's ids, so their items reappear in the flow.
                localDeletedItems.value = localDeletedItems.value.minus(ids)
            }
        )
    }

    private fun clearPreviousCache() {
        if (localDeletedItems.value.isNotEmpty()) {
            if (items.isNotEmpty()) {
                // The type of the first item decides the path for all hidden items. Cards are
                // removed from favorites, and anything else goes to deleteItems.
                when (items.firstOrNull()) {
                    is CardItem -> {
                        favoritesManager.removeFromFavorites(
                            items.filter {
                                it.id in localDeletedItems.value
                            }.map {
                                (it as CardItem).cardInfo.run {
                                    ContentIdentity(resourceId ?: "", contentType)
                                }
                            }
                        )
                    }

                    else -> {
                        deleteItems?.invoke(items.filter { it.id in localDeletedItems.value })
                    }
                }
            }
            // Emptied here so mayUndoDelete adds the new ids to an empty set.
            localDeletedItems.value = emptyList()

            // Runs in a new coroutine that is not tied to any owner, so the caller does not wait
            // for the cache removal.
            CoroutineScope(Dispatchers.IO).launch {
                CacheDbManager.removeByType(CardsCachedItems::class.java)
            }
        }
    }
}
