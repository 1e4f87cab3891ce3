/*
 * Turns a card source into a stream of CardsState that carries a selection state used for deleting
 * cards. Each time observeWithCards emits, invoke wraps all of its items in one group and passes
 * them to deleteItemsUseCase. When items are confirmed for deletion, the use case calls back into
 * the deleteItems handler that init registers. Scroll-near-end events go straight through to the
 * card source.
 */
package by.a1.common.content.observeCards

import by.a1.common.content.cards.CardItem
import by.a1.common.features.cards.ObserveWithCards
import by.a1.common.features.deletion.DeleteItemsUseCase
import by.a1.common.features.selection.ItemsGroup
import by.a1.common.features.selection.Stub
import by.a1.common.ui.pagestate.CardsState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObserveCardsState(
    private val scope: Scope,
    val deleteItemsUseCase: DeleteItemsUseCase<CardItem> = scope.getInstance(),
    private val observeWithCards: ObserveWithCards,
    internal val deleteItems: (suspend (List<CardItem>) -> Unit)? = null,
    ) : CanHandleScrollNearToEnd {

    init {
        // Each callback starts a fresh IO scope that nothing here cancels, so deletion runs on its
        // own and outlives any collector. When deleteItems is null, the launched job does nothing.
        deleteItemsUseCase.setDeleteItemsCallback { items ->
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                deleteItems?.invoke(items)
            }
        }
    }

    operator fun invoke(): Flow<CardsState> {
        // flatMapLatest drops the previous selection flow, so selection always tracks the newest
        // items. All items form one group, and they can be selected for deletion only when a
        // deleteItems handler exists.
        return observeWithCards().flatMapLatest { data ->
            deleteItemsUseCase(
                groups = listOf(ItemsGroup(id = "stub", type = Stub, items = data.items)),
                isSelectionAllowed = deleteItems != null,
            ).mapLatest { selectionState ->
                CardsState(selectionState = selectionState, isItemsLoading = data.isLoading)
            }
        }
    }

    /**
     * The class exposes the list's scroll hook by forwarding it to the same observeWithCards that
     * feeds invoke.
     */
    override fun handleScrollNearToEnd() {
        observeWithCards.handleScrollNearToEnd()
    }
}
