/*
 * Turns a paged card list into a flow of PageResult that also carries selection state, and passes
 * scroll-near-end signals on to the card source. Each new list from observeCards starts a fresh
 * selection observation over its items, and flatMapLatest cancels the previous one.
 */
package com.talnemex.smartphone.screens.cards.observeCards

import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.features.deletion.DeleteItemsUseCase
import com.talnemex.common.features.selection.SelectionGroup
import com.talnemex.common.ui.pagestate.PageResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import qe.ScrollNearEndListener
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObserveCardsState(
    private val scope: Scope,
    val deleteItemsUseCase: DeleteItemsUseCase<CardItem> = scope.getInstance(),
    private val observeWithCards: ObserveWithCards,
    private val onItemsDeleted: (suspend (List<CardItem>) -> Unit)? = null,
) : ScrollNearEndListener {

    init {
        // Each deletion launches on a new IO scope that is tied to no lifecycle, so the callback
        // keeps running even after the flow is cancelled.
        deleteItemsUseCase.setOnDeleted { items ->
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                onItemsDeleted?.invoke(items)
            }
        }
    }

    /**
     * The second argument is true only when an onItemsDeleted callback was supplied.
     */
    operator fun invoke(): Flow<PageResult> = observeWithCards.observeCards().flatMapLatest { listState ->
        deleteItemsUseCase.observeSelection(
            listOf(SelectionGroup("stub", items = listState.items)),
            onItemsDeleted != null,
        ).map {
            PageResult(
                selection = it,
                listState = listState.state
            )
        }
    }

    /**
     * Loading of further pages is left entirely to observeWithCards.
     */
    override fun handleScrollNearToEnd() {
        observeWithCards.handleScrollNearToEnd()
    }
}
