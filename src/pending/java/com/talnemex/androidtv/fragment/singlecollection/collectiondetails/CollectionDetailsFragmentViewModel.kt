/*
 * Drives a collection details screen: reading the arguments publishes the item as content, then
 * fetches the full collection, whose filters group seeds the filter state and whose item
 * parameters start the items subscription. Filter changes that alter the state rebuild the request
 * and replace the previous subscription. There are two outputs: the base view model state, set
 * through updateState, and a separate ValueField of State holding loading and offline flags,
 * filters and items. Preview loading runs in its own coroutine, whose failures go to an empty
 * handler.
 */
package com.talnemex.androidtv.fragment.singlecollection.collectiondetails

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import collectionitem.CollectionItemData
import com.talnemex.features.filters.CollectionLoaderHelper
import by.a1.common.content.filters.dto.FilterOption
import com.talnemex.features.filters.items.CollectionFilter
import com.talnemex.kotlin.extensions.rx.awaitFirstResult
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.observeOnMain
import com.talnemex.mvvm.base.extensions.subscribeOnIo
import com.talnemex.mvvm.fields.EventField
import com.talnemex.mvvm.fields.ValueField
import com.talnemex.v3.interactors.collections.GetCollectionByIdInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.interactors.offline.ItemsListState
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.ShortCollectionItem
import filterstate.FilterState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import requeststate.ListRequestState
import rx.Observable
import rx.Subscription

internal class CollectionDetailsFragmentViewModel : BaseViewModel<CollectionDetailsState>() {

    /**
     * Snapshot for stateField; collection holds the untyped items of the latest emission of the
     * items request.
     */
    data class State(
        val isLoading: Boolean,
        val isOffline: Boolean,
        val filters: List<CollectionFilter>?,
        val collection: List<Any>
    ) {
        companion object {
            /**
             * Initial value of stateField: loading, not offline, no filters and no items until the
             * first emission or an API error.
             */
            fun loadingState(): State = State(
                isLoading = true,
                isOffline = false,
                filters = null,
                collection = emptyList()
            )
        }
    }

    /**
     * Installed on the preview coroutine, so uncaught failures there reach the empty
     * handleException below.
     */
    private val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        // Errors of the preview loading are ignored
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private val loaderHelper = CollectionLoaderHelper()
    private val itemsInteractor = GetCollectionItemsInteractor()
    /**
     * At most one preview coroutine is kept; it is cancelled before a new launch and in onCleared.
     */
    private var previewJob: Job? = null
    val optionsGroupEvent = EventField<Pair<CollectionFilter.OptionsGroup, View?>>()
    private val stateField = ValueField(
        State.loadingState(),
        false
    )
    /**
     * Replaced, never mutated, by update and reset; its params become the filters of each items
     * request.
     */
    private var filterState: FilterState = FilterState()
    private var collectionItem: ShortCollectionItem? = null
    /**
     * Set from the API response; createItemsRequest returns null until it holds itemsParams.
     */
    private var collection: ShortCollectionItem? = null
    /**
     * Used only when no item was passed; an absent argument gives an empty string.
     */
    private var collectionId = ""
    private val collectionByIdInteractor = GetCollectionByIdInteractor()
    private var isNavigationSubpage = false
    fun getState(): ValueField<State> = stateField
    /**
     * Only the latest items subscription writes state; the previous one is unsubscribed before
     * each new request.
     */
    private var dataSubscription: Subscription? = null

    private fun getNewCollectionFromApi() {
        val id = collectionItem?.id ?: collectionId
        collectionByIdInteractor
            .getCollectionById(id)
            .subscribeOnIo()
            .observeOnMain()
            .subscribe({ collection ->
                collection.filtersGroup?.let {
                    // Without a filters group the previous filterState is kept.
                    filterState = FilterState(
                        it.title,
                        it.filters.map { dto ->
                            CollectionFilter.fromDto(dto)
                        })
                }
                this.collection = collection
                // Must follow the assignment above, since createItemsRequest reads collection.
                subscribeAllData()
            }, {
                // On failure only the loading flag is cleared; filters and items keep their
                // previous values.
                getState().value = getState().value.copy(isLoading = false)
            })
            .addToDisposables()
    }

    private fun publishState() {
        // Runs before the API call, so the content uses whatever filters filterState holds at that
        // moment.
        updateState(
            CollectionDetailsState.Content(
                CollectionItemData(
                    collectionItem,
                    isNavigationSubpage
                ),
                filterState.filters
            )
        )
    }

    private fun createItemsRequest(): Observable<out ItemsListState<ListRequestState<*>>>? {
        // Copies the collection's params with filters replaced by the current filterState params.
        return collection?.itemsParams?.let {
            loaderHelper.observeItemsList(
                interactor = itemsInteractor,
                parameters = it.copy(
                    filters = filterState.params
                )
            )
        }
    }

    private fun onCollectionItemChanged(collectionItem: ShortCollectionItem?) {
        this.collectionItem = collectionItem
        publishState()
        getNewCollectionFromApi()
    }

    private fun subscribeAllData() {
        dataSubscription?.unsubscribe()

        // Each emission replaces the whole State, taking filters from filterState at emission
        // time. If the request is null, nothing is subscribed.
        createItemsRequest()?.observeOnMain()?.subscribe { dataState ->
            getState().value =
                State(
                    isLoading = dataState.request.isLoading,
                    isOffline = dataState.isOffline,
                    filters = filterState.filters,
                    collection = dataState.request.items,
                )
        }?.also { dataSubscription = it }?.addToDisposables()
    }

    fun onOptionsChanged(filter: CollectionFilter.OptionsGroup, newOptions: Set<FilterOption>) {
        // An unchanged option set skips the reload.
        if (filter.options != newOptions) {
            filterState =
                filterState.update(filter.copy(options = newOptions))

            subscribeAllData()
        }
    }

    fun readArguments(arguments: Bundle?) {
        // A null bundle gives false, an empty id and a null item.
        isNavigationSubpage =
            arguments?.getBoolean("is_navigation_subpage") ?: false
        collectionId = arguments?.getString("id").orEmpty()
        onCollectionItemChanged(
            arguments?.getSerializable("item") as? ShortCollectionItem
        )
    }

    override fun onCleared() {
        previewJob?.cancel()
        loaderHelper.reset()
        super.onCleared()
    }

    fun collectionItemReadyForPreview(content: ContentIdentity) {
        previewJob?.cancel()
        // The first result of the preview stream is awaited on the Default dispatcher and then
        // dropped.
        previewJob = viewModelScope.launch(exceptionHandler) {
            withContext(Dispatchers.Default) {
                loaderHelper.loadPreviewStream(content).awaitFirstResult()
            }
        }
    }

    fun cancelLoading() {
        // The previous chunk is requested only while stateField is not loading.
        if (!stateField.value.isLoading) {
            loaderHelper.loadPrevChunk()
        }
    }

    /**
     * Quick toggles its checked flag (true becomes false) and reloads. OptionsGroup posts an event
     * with the first transited view, or null for an empty list. Clean resets the filters.
     */
    fun onFilterClicked(filter: CollectionFilter, transited: List<View>) {
        when (filter) {
            is CollectionFilter.Quick -> {
                filterState = filterState.update(
                    filter.copy(isChecked = !filter.isChecked)
                )
                subscribeAllData()
            }
            is CollectionFilter.OptionsGroup -> optionsGroupEvent.postValue(
                filter to transited.firstOrNull()
            )
            is CollectionFilter.Clean -> {
                // Resets and reloads only when at least one filter is checked.
                if (filterState.filters.any { it.isChecked }) {
                    filterState = filterState.reset()
                    subscribeAllData()
                }
            }
        }
    }

    override fun createInitialState(): CollectionDetailsState {
        // The base state stays Initial until publishState sets Content.
        return CollectionDetailsState.Initial
    }
}
