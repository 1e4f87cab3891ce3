/*
 * Emits a page's supported blocks in chunks that grow as the user scrolls. Blocks are filtered
 * once per interact call. Each scroll signal re-reads lastLoadedUpTo, which LoadCompletedAction
 * advances, and only a changed value goes through BlocksToRequestFunc and then switchMap into
 * LoadNextBlocksFunc. Each result is wrapped as content and cached in lastResult. A later
 * subscription starts from that cache instead of a loading state.
 */
package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.core.WrapperInteractor
import by.a1.common.content.base.LoadingItem
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.params.CollectionType
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class IncrementalLoadingOnScrollPositionInteractor<TInteractor : ObservableInteractor<List<Any>, in PageItem.Blocks>>(
        private val supportedBlocks: List<KClass<out PageBlockType>>? = null,
        private val supportedCollectionTypes: List<CollectionType>? = null,
        createItemsInteractor: () -> TInteractor
) : WrapperInteractor<TInteractor>(createItemsInteractor),
        ObservableInteractor<MayOfflineOrLoading<List<Any>>, PageItem.Blocks> {
    /**
     * Signals sent while nothing subscribes are lost, so startWith supplies the first trigger.
     */
    private val scrolledNearEndSubject = PublishSubject.create<Any>()
    private var lastResult: MayOfflineOrLoading<List<Any>>? = null

    /**
     * Starts at 0 and is the shared progress marker that every scroll signal reads.
     */
    internal var lastLoadedUpTo = 0

    override fun interact(params: PageItem.Blocks): Observable<MayOfflineOrLoading<List<Any>>> {
        val blocks = params.filterSupportedBlocks()
        return scrolledNearEndSubject
                .startWith(Any())
                .map { lastLoadedUpTo }
                .distinctUntilChanged()
                .map(BlocksToRequestFunc(blocks))
                .distinctUntilChanged()
                .switchMap(LoadNextBlocksFunc(this, params, blocks))
                .map {
                    // Trailing loading item while not all supported blocks are loaded yet
                    val showLoading = if (blocks == null || lastLoadedUpTo != blocks.size) LoadingItem else null
                    // listOfNotNull drops the null placeholder, so with 10 supported blocks and
                    // lastLoadedUpTo at 10 no loading item trails the list.
                    MayOfflineOrLoading.content(listOfNotNull(*it.toTypedArray(), showLoading))
                }.doOnNext { lastResult = it }
                .startWithLoadingOrLastResult()
    }

    override fun handleScrollNearToEnd() {
        scrolledNearEndSubject.onNext(Any())
    }

    private fun Observable<MayOfflineOrLoading<List<Any>>>.startWithLoadingOrLastResult(): Observable<MayOfflineOrLoading<List<Any>>> = this.startWith(lastResult ?: MayOfflineOrLoading.loading())

    private fun PageItem.Blocks.filterSupportedBlocks(): List<PageBlockItem> {
        return blocks.filter { it.isBlockSupported() }
    }

    private fun PageBlockItem.isBlockSupported(): Boolean {
        val isSupportedBlocks = supportedBlocks?.contains(type::class) ?: true
        val isSupportedCollectionTypes = if (supportedCollectionTypes != null && type is PageBlockType.CollectionBlock) {
            // A collection block without a collectionItem gives null here and is rejected, while a
            // null filter list accepts every block.
            supportedCollectionTypes.contains(type.collectionItem?.type)
        } else {
            true
        }
        return isSupportedBlocks && isSupportedCollectionTypes
    }

    companion object {
        internal const val ITEMS_CHUNK_TO_LOAD = 6
    }
}
