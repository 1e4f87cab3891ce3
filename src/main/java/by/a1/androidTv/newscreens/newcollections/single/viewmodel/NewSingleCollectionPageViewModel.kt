/*
 * Loads one page by its id and turns it into the state of the single-collection screen.
 * fetchInitialCards reads the page's blocks to find the card collection, its filters and the big
 * and middle banner blocks. It then stores the collection and publishes the first batch of cards.
 * fetchCards serves later pages and needs that stored collection, so it returns nothing until the
 * initial fetch has run. Big banners also get trailer streams attached before they are shown.
 */
package by.a1.androidTv.newscreens.newcollections.single.viewmodel

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.single.state.NewSingleCollectionPageState
import by.a1.common.api.PaginationParams
import by.a1.common.api.meta.Pagination
import by.a1.common.cleanarchitecture.data.model.banners.BannerType
import by.a1.common.cleanarchitecture.data.repository.banners.BannersRepository
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.content.cardCollection.CardCollectionsRepository
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.stream.StreamRepository
import by.a1.common.content.PlayableContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * A blank description becomes null, and the layout settings are copied field by field into
 * CardLayoutSettings.
 */
fun BlockCardCollectionItem.mapToCardCollection(): CardCollection {
    val item = this
    return CardCollection(
        id = item.id,
        slug = item.slug,
        name = item.name,
        description = item.description.takeIf { it.isNotBlank() },
        updateIntervalSec = item.updateInterval,
        layoutSettings = CardLayoutSettings(
            type = item.layoutSettings.layout,
            withoutSubtitles = item.layoutSettings.disableText
        ),
        filters = item.filters
    )
}

fun BlockCardCollectionItem.toCardCollection(): CardCollection = mapToCardCollection()

class NewSingleCollectionPageViewModel(
    private val pageId: String,
) : BaseCollectionPageViewModel<NewSingleCollectionPageState>() {

    // Set only inside fetchInitialCards; while it is null, fetchCards returns an empty list.
    private var collection: CardCollection? = null

    // Dependencies come from the root Toothpick scope and are resolved lazily, each on its first
    // use.
    private val scope: Scope = KTP.openRootScope()
    private val pagesRepository: PagesRepository by lazy { scope.getInstance(PagesRepository::class.java, null) }
    private val bannersRepository: BannersRepository by lazy { scope.getInstance(BannersRepository::class.java, null) }
    private val cardCollectionsRepository: CardCollectionsRepository by lazy {
        scope.getInstance(CardCollectionsRepository::class.java, null)
    }
    private val userUseCase: UserUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }
    private val streamRepository: StreamRepository by lazy { scope.getInstance(StreamRepository::class.java, null) }

    override fun createInitialState(): NewSingleCollectionPageState = NewSingleCollectionPageState()

    override suspend fun fetchInitialCards() {
        // Only the first page result is taken; the page is processed after collection finishes
        var loadedPage: PageItem? = null
        // take(1) ends collection after the first emission, and only a successful result is
        // stored; on failure or no emission loadedPage stays null.
        pagesRepository.getPageById(pageId)
            .take(1)
            .collectResult(
                onSuccess = { result -> loadedPage = result.data }
            )
        // If the page is missing, the method returns without touching pageState, so isLoading
        // keeps its current value.
        val pageItem = loadedPage ?: return

        val collectionBlock = pageItem.blocks.find { it.type is PageBlock.CardCollectionBlock }
        // Takes the first card-collection block and prefers the repository's first cached value
        // for its id, falling back to the version built from the page. If there is no such block,
        // the method stops here.
        val collection = collectionBlock
            ?.cardCollection
            ?.toCardCollection()
            ?.let { cardCollectionsRepository.getFlow(it.id).firstOrNull() ?: it }
            ?: return
        // Filters from the page's Filters block take priority; if there is none, the collection's
        // own filters are used.
        val filters = pageItem.blocks
            .find { it.type is PageBlock.Filters }
            ?.searchFilters
            ?.let { dto ->
                CollectionFiltersItem(dto.id, dto.items.map { CollectionFilter.fromDto(it) })
            }
            ?: collection.filters

        // Only big banners request streams. A missing banner block becomes a single empty list, so
        // combine is not left waiting for that source.
        val bigBanners = pageItem.blocks
            .find { it.type is PageBlock.BigBanners }
            ?.let { loadBanners(it.id, BannerType.BIG, loadStreams = true) }
            ?: flowOf(emptyList())
        val middleBanners = pageItem.blocks
            .find { it.type is PageBlock.MiddleBanners }
            ?.let { loadBanners(it.id, BannerType.MIDDLE) }
            ?: flowOf(emptyList())

        // combine emits only after each source has emitted once. Each source here emits at most
        // once, so the body runs at most once. A banner failure is thrown out of loadBanners and
        // ends this method with that exception.
        combine(
            bigBanners,
            middleBanners,
            flowOf(collection)
        ) { first, second, third ->
            Triple(first, second, third)
        }
            .collectLatest { (big, middle, col) ->
                this@NewSingleCollectionPageViewModel.collection = col

                // fetchCards builds its filter parameters from pageState.value, so the filters are
                // written before any cards are requested. For the same reason, the collection is
                // stored on the line above.
                pageState.update { it.copy(filters = filters) }

                // The first page always starts at offset 0 and has pageSize items.
                val cards = loadCardsWithMutations(0, pageSize)

                // hasMore is a guess based on the size of the batch. For example, with pageSize
                // 20, a result of 20 cards gives true, while 19 cards gives false.
                pageState.update { it.copy(
                    isLoading = false,
                    bigBanners = big,
                    middleBanners = middle,
                    filters = filters,
                    title = col.name,
                    cards = cards,
                    hasMore = cards.size >= pageSize,
                ) }
            }
    }

    // Reads only the first result from the flow. A failure, an empty flow or a missing collection
    // each give an empty list. The cache interval and layout settings come from the stored
    // collection, and the page id is passed as the data source.
    override suspend fun fetchCards(offset: Int, limit: Int) = collection?.let { collection ->
        cardsUseCase.loadCardsForCollection(
            params = CardsParams.ParamsForCollection(
                collectionId = collection.id,
                filtersParams = pageState.value.filters?.buildApiParams().orEmpty(),
                pagination = PaginationParams(
                    offset = offset,
                    limit = limit,
                ),
                profileId = userUseCase.getCurrentProfile()?.id,
            ),
            updateCacheInterval = collection.updateIntervalSec,
            layoutSettingsItem = CardLayoutSettingsItem(
                id = collection.id,
                layout = collection.layoutSettings.type,
                disableText = collection.layoutSettings.withoutSubtitles,
            ),
            dataSourceId = pageId,
        )
            .firstOrNull()
            .let { result ->
                if (result is Result.Success) result.data else emptyList()
            }
    } ?: emptyList()

    // A cold flow, so the request runs only when the flow is collected. On success it emits
    // exactly one list; on failure it throws an Exception carrying the error message, or a
    // fallback text if the message is null.
    private fun loadBanners(
        blockId: String,
        type: BannerType,
        loadStreams: Boolean = false,
    ): Flow<List<Banner>> = flow {
        (bannersRepository.getBanners(type, blockId, Pagination(10)) as Result<List<Banner>>)
            .let { result ->
                when (result) {
                    is Result.Success -> {
                        // Stream loading is opt-in, and fetchInitialCards enables it only for the
                        // big banners.
                        val banners = if (loadStreams) {
                            withBannerStreams(result.data)
                        } else {
                            result.data
                        }
                        emit(banners)
                    }
                    is Result.Failure -> throw Exception(
                        result.error.message ?: "Banners loading error: ${result.error}"
                    )
                }
            }
    }

    // Streams are requested one by one in banner order, and every banner is copied with the stream
    // it got, or null, in streamItem.
    private suspend fun withBannerStreams(banners: List<Banner>): List<Banner> {
        // Banners whose video has a blank id, or whose stream fails to load, get no stream
        return banners.map { banner ->
            val stream = banner.video?.takeUnless { it.id.isBlank() }?.let { video ->
                runCatching {
                    streamRepository.getStream(
                        StreamRepository.StreamRequestParams(
                            video.id,
                            PlayableContent.Type.TRAILER,
                            video.videoFile?.allowedDrms.orEmpty()
                        )
                    )
                }.getOrNull()
            }
            banner.copy(streamItem = stream)
        }
    }
}
