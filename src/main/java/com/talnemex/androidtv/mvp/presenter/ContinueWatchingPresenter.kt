/*
 * Shows the watch history as a paged list and lets single entries be deleted. A child
 * ItemsListPresenter, fed by GetWatchHistoryWithHeadersInteractor from default PaginationParams,
 * drives the view's itemsView. Its loading interactor is wrapped so that it can be reloaded. After
 * a successful delete, that reload is triggered through the shared reloadFromItem callback.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.view.ContinueWatchingView
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.Log
import com.talnemex.v3.interactors.list.ObserveListStateWithReloadInteractor
import com.talnemex.v3.interactors.watched.DeleteContinueWatchingInteractor
import com.talnemex.v3.interactors.watched.GetWatchHistoryWithHeadersInteractor
import com.talnemex.v3.items.WatchedItem
import by.a1.common.api.PaginationParams
import com.talnemex.v3.presenter.ItemsListPresenter
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ContinueWatchingPresenter : MvpPresenter<ContinueWatchingView>() {

    /**
     * The anonymous subclass builds an interactor that can reload, and publishes its reload action
     * to the outer presenter through reloadFromItem.
     */
    val itemsPresenter = bindChildTo(object : ItemsListPresenter() {
        override fun <Params, Item> getItemsListLoadingInteractor(interactor: GetChunkInteractor<Params, Item>, firstChunkParams: Params): ObservableInteractor<ItemsListState<Item>, NoParams> {
            val reloadInteractor = ObserveListStateWithReloadInteractor(interactor, firstChunkParams)
            // Reloads the chunks on the main thread after a 500 ms delay
            reloadFromItem = {
                Completable
                    .timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { reloadInteractor.reloadChunks() }
            }
            return reloadInteractor
        }

    }) { it.itemsView }

    /**
     * Stays null until the child presenter asks for its loading interactor. Kotlin runs
     * initializers in declaration order, so the setup in init must stay below this line, or the
     * stored lambda would be reset to null.
     */
    var reloadFromItem: (() -> Unit)? = null

    init {
        itemsPresenter.setItemsChunkInteractor(GetWatchHistoryWithHeadersInteractor(), PaginationParams())
    }

    /**
     * Errors are only logged. The list reloads only on success, and only if reloadFromItem has
     * been set.
     */
    fun removeItem(item: WatchedItem) = runWhilePresenterAlive(
        DeleteContinueWatchingInteractor
            .interact(item)
            .toTask(
                onError = { Log.d(this, "onError $it") },
                onComplete = {
                    Log.d(this, "onComplete")
                    reloadFromItem?.invoke()
                }
            )
    )

}
