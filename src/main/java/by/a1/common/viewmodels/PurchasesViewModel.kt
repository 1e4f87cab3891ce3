/*
 * Exposes a paged list of purchases that restarts whenever the signed-in account changes. Each new
 * account value from the account flow goes through a hash check; when the hash changes, a fresh
 * loader is built from the first page and its states are emitted. Scroll-near-end events go to the
 * loader that is currently active.
 */
package by.a1.common.viewmodels

import androidx.lifecycle.ViewModel

import by.a1.common.api.PaginationParams
import by.a1.common.api.UserInfo
import by.a1.common.content.purchases.Purchase
import by.a1.common.content.purchases.PurchasesRepository
import by.a1.common.ui.pagestate.PageStateHandler

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

@Suppress("MemberVisibilityCanBePrivate")
class PurchasesViewModel(scope: Scope = KTP.openRootScope().openSubScope(PurchasesViewModel::class.java)) :
    ViewModel(),
    CanHandleScrollNearToEnd {
    private val purchasesRepository = scope.getInstance<PurchasesRepository>()
    private var observeItems: ObserveItemsListStateLoading<PaginationParams, Purchase>? = null
    private var lastAccountHash: Int? = null

    val stateHandler: PageStateHandler<ItemsListState<Purchase>> = UserInfo.accountFlow
        .filter {
            val currentHash = it?.hashCode() ?: 0
            val last = lastAccountHash
            // The first value always passes. After that, a value passes only if its hash differs.
            // A null account hashes to 0, so null followed by null is dropped.
            if (last == null || currentHash != last) true else false
        }
        .transformLatest {
            // The filter above reads this value, so it must be set before loading starts.
            // transformLatest cancels the previous account's collection when a new value arrives.
            lastAccountHash = it?.hashCode() ?: 0

            // Replacing the loader sends later scroll events to the new account's list rather than
            // the old one.
            observeItems = ObserveItemsListStateLoading(
                loadItemsInteractor = purchasesRepository::get,
                firstNextChunkParams = PaginationParams(),
            )

            emitAll(observeItems!!())
        }.let { PageStateHandler(it, true) }

    override fun handleScrollNearToEnd() {
        // Before the first account value, this does nothing.
        observeItems?.handleScrollNearToEnd()
    }
}
