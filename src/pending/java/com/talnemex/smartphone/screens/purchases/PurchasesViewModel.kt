package com.talnemex.smartphone.screens.purchases

import androidx.lifecycle.ViewModel
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.purchases.PurchasesRepository
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import scrolling.ScrollNearEndListener
import toothpick.Scope

/**
 * ViewModel for [PurchasesFragment].
 *
 * Manages the state of the purchases list. It uses a [PageStateHandler] to expose
 * the state to the UI.
 *
 * The list is built by observing user account changes and using an [ObserveItemsListStateLoading]
 * to fetch paginated purchase data from the [PurchasesRepository]. It re-initializes the
 * list state if the user's account information changes.
 */
class PurchasesViewModel(scope: Scope) : ViewModel(), ScrollNearEndListener {

    private val repository = scope.getInstance(PurchasesRepository::class.java, null)
    private var listState: ObserveItemsListStateLoading<PaginationParams, Purchase>? = null
    private var accountHash: Int? = null

    val stateHandler = PageStateHandler(
        UserInfo.accountFlow
            .filter { accountHash == null || it.hashCode() != accountHash }
            .flatMapLatest {
                accountHash = it.hashCode()
                listState =
                    ObserveItemsListStateLoading({ repository.get(it) }, PaginationParams())
                listState!!.stateFlow
            },
        true
    )

    override fun handleScrollNearToEnd() {
        // Ignored until the first account has been received.
        listState?.handleScrollNearToEnd()
    }
}
