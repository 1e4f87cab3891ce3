package by.a1.common.content.blocks

import android.content.pm.PackageManager
import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.api.meta.Pagination
import by.a1.common.cleanarchitecture.data.model.banners.BannerType
import by.a1.common.cleanarchitecture.data.repository.banners.BannersRepository
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.BannersRow
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBannersRow
import by.a1.common.cleanarchitecture.domain.model.banners.OldBanner
import by.a1.common.cleanarchitecture.domain.model.banners.OldBannersRow
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.person.PersonCardsBlockItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.CardsContext
import by.a1.common.content.GetDataStatus
import by.a1.common.content.PlayableContent
import by.a1.common.content.banners.GetBigBanners
import by.a1.common.content.banners.GetMiddleBanners
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.banners.items.BigBannersList
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.content.products.BlockProductCards
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.sport.GetCompetitionEventsCalendarForCompetition
import by.a1.common.content.sport.GetMatches
import by.a1.common.content.sport.GetTournamentTable
import by.a1.common.content.sport.items.MatchesBlockItem
import by.a1.common.content.stream.StreamRepository
import by.a1.common.content.watchprogress.WatchProgressChangedTimeState
import by.a1.common.helpers.time.Ntp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Loads the blocks of a page with their items through the use cases. Each block gives a flow of
 * its rows; a block is loaded once its index is below the requested loading count, and all blocks
 * load again when the profile changes.
 */
@InjectConstructor
class GetBlocksWithItemsForPage(
    private val configUseCase: ConfigUseCase,
    internal val cardsUseCase: CardsUseCase,
    private val getTournamentTable: GetTournamentTable,
    private val getCompetitionEventsCalendarForCompetition: GetCompetitionEventsCalendarForCompetition,
    private val getCurrentProgram: ObserveCurrentProgramLine,
    private val getMatches: GetMatches,
    private val streamRepository: StreamRepository,
    private val favoritesManager: FavoritesManager,
    internal val userUseCase: UserUseCase,
    private val bannersRepository: BannersRepository,
) {

    data class CachedSegment(val segment: Any?, val segmentLoadedAt: Long)

    /**
     * Sport segments (tables, calendars, matches) by block, kept between page openings.
     */
    internal val segmentsCache: MutableMap<PageBlock, CachedSegment> = ConcurrentHashMap()

    internal val collectionItemsLoadingLimit = 20

    internal val getContinueWatchingChangedDataStatus = GetDataStatus()

    /**
     * The big banner whose stream the page asks for.
     */
    val loadStreamForBanner = MutableStateFlow<BigBannerItem?>(null)

    /**
     * The phone's banner loaders, set by its blocks page: with them, big and middle banner blocks
     * give the phone's banner lists (see [bannersFlow]) instead of banner rows.
     */
    var phoneBanners: Pair<GetBigBanners, GetMiddleBanners>? = null

    operator fun invoke(pageBlocks: List<PageBlock>, pmTypesCount: Flow<Int>): Flow<List<List<Any?>?>> =
        userUseCase.getProfileFlow().transformLatest { profile ->
            PageBlocksFlatMapLatest(pageBlocks, pmTypesCount, this@GetBlocksWithItemsForPage)
                .invoke(this, profile)
        }

    /**
     * The rows of one block; a failed block gives an empty list.
     */
    fun loadBlock(block: PageBlock): Flow<List<Any?>> {
        val isReloadNeeded = segmentsCache[block]
            ?.let { System.currentTimeMillis() - it.segmentLoadedAt > SEGMENT_RELOAD_PERIOD_MS } ?: true
        val rows: Flow<List<Any?>> = when (block) {
            is PageBlock.TournamentTables -> NullToEmptyListFlow(
                listSegmentFlow(block, isReloadNeeded) { getTournamentTable(block) }
            ).map { it.toList() }

            is PageBlock.CompetitionEventsCalendar -> SingleItemListFlow(
                calendarSegmentFlow(block, isReloadNeeded) { getCompetitionEventsCalendarForCompetition(block.id) }
                    .catch { emitEmptyCalendarItem(this) }
            )

            is PageBlock.MatchesList -> SingleItemListFlow(
                matchesSegmentFlow(block, isReloadNeeded) {
                    val chunk = getMatches(block.id, PaginationParams(limit = collectionItemsLoadingLimit))
                    MatchesBlockItem(block.id, chunk.items, chunk.nextChunkParams != null)
                }
            )

            is PageBlock.CardCollectionBlock -> SingleItemListFlow(
                flow { LoadCardCollectionFlow(block.collectionItem, this@GetBlocksWithItemsForPage, block.id, block.title).invoke(this) }
            )

            is PageBlock.ExpandableCardCollectionBlock -> SingleItemListFlow(
                flow { LoadCardCollectionFlow(block.collection, this@GetBlocksWithItemsForPage, block.id, block.title).invoke(this) }
            )

            is PageBlock.CurrentProgramLine -> SingleItemListFlow(getCurrentProgram(block))

            is PageBlock.ContinueWatching -> SingleItemListFlow(
                ContinueWatchingMappedFlow(WatchProgressChangedTimeState.observe(), this)
                    .transformLatest { ContinueWatchingFlatMapLatest(this@GetBlocksWithItemsForPage, block).invoke(this, it) }
            )

            is PageBlock.Favorites -> SingleItemListFlow(
                FavoritesPairFlow(favoritesManager.observeLastTimeRequestToServerCompleted())
                    .transformLatest { FavoritesFlatMapLatest(this@GetBlocksWithItemsForPage, block).invoke(this, it.orEmpty()) }
            )

            is PageBlock.Recommendations -> SingleItemListFlow(
                if (userUseCase.isAuthorized()) {
                    flow<RecommendationsBlockItem?> { emit(loadRecommendations(block)) }
                        .catch { RecommendationsErrorHandler().invoke(this, it) }
                } else {
                    flowOf(null)
                }
            )

            is PageBlock.ProductBlock -> SingleItemListFlow(flow { emit(loadProductCards(block)) })

            is PageBlock.PersonBlock -> SingleItemListFlow(flow { emit(loadPersonCards(block)) })

            is PageBlock.BigBanners -> SingleItemListFlow(
                phoneBanners?.let { bannersFlow(PageBlockType.BigBanners(block.id), it.first, loadStreamForBanner, streamRepository) }
                    ?: flow<BannersRow?> {
                        flow { emit(loadBannersRow(BannerType.BIG, block.id)) }.collect(BigBannersCollector(this, this@GetBlocksWithItemsForPage))
                    }
            )

            is PageBlock.MiddleBanners -> SingleItemListFlow(
                phoneBanners?.second?.invoke(block.id)
                    ?: flow { emit(successData(loadBannersRow(BannerType.MIDDLE, block.id)).takeUnless { it.items.isEmpty() }) }
            )

            is PageBlock.Banners -> SingleItemListFlow(
                flow {
                    val result = bannersRepository.getOldBanners(block.pageId, Pagination(limit = collectionItemsLoadingLimit))
                    @Suppress("UNCHECKED_CAST")
                    val banners = successData(result as Result<List<OldBanner>>)
                    emit(OldBannersRow(block.pageId, banners, (result as? Result.Success<*>)?.pagination).takeUnless { banners.isEmpty() })
                }
            )

            is PageBlock.CallToActionBanners -> flowOf(
                listOf(CallToActionBannersRow(block.id, listOf(CallToActionBanner.fromBlock(block))))
            )

            // Blocks with no loadable items.
            is PageBlock.Filters,
            is PageBlock.Page,
            PageBlock.VoteOffer,
            is PageBlock.Unknown -> flowOf(emptyList())
        }
        return rows.catch { LoadBlockCatchHandler().invoke(this, it) }
    }

    internal fun layoutSettingsItem(block: PageBlock): CardLayoutSettingsItem = when (block) {
        is PageBlock.ProductBlock -> block.layoutSettings
        is PageBlock.PersonBlock -> CardLayoutSettingsItem(
            block.personCardsType.key,
            block.layoutSettings.type,
            block.layoutSettings.withoutSubtitles
        )
        else -> configUseCase.findCardLayoutSettings(block.toCardsContext())
    }

    /**
     * The data of a successful result; a failure throws its error, which drops the block.
     */
    internal fun <T> successData(result: Result<T>): T = when (result) {
        is Result.Success -> result.data
        is Result.Failure -> throw result.error
    }

    /**
     * On a TV, channel cards show what runs on them now (or next): each card with a mutation is
     * replaced by it, keeping its own layout and collection.
     */
    internal suspend fun applyTvMutations(items: List<CardItem>, screenType: CardsContext): List<CardItem> {
        val context = TvApplication.instance
        if (items.isEmpty() || !context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) return items
        val mutations = cardsUseCase.loadTvCardMutations(
            cardsIds = items.map { it.id }.toSet(),
            timestamp = Ntp.getOrCreate(context).getCurrentTime(),
            context = screenType
        ).associateBy { it.id }
        return items.map { card ->
            mutations[card.id]?.copy(layoutType = card.layoutType, collectionId = card.collectionId) ?: card
        }
    }

    /**
     * Each banner with a video gets its stream; a banner whose stream fails stays without one.
     */
    internal suspend fun withBannerStreams(row: BannersRow): BannersRow = row.copy(
        items = row.items.map { banner ->
            val video = banner.video?.takeUnless { it.id.isBlank() } ?: return@map banner
            val stream = runCatching {
                streamRepository.getStream(
                    StreamRepository.StreamRequestParams(
                        video.id,
                        PlayableContent.Type.TRAILER,
                        video.videoFile?.allowedDrms.orEmpty()
                    )
                )
            }.getOrNull()
            banner.copy(streamItem = stream)
        }
    )

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadBannersRow(type: BannerType, blockId: String): Result<BannersRow> {
        val result = bannersRepository.getBanners(type, blockId, Pagination(limit = collectionItemsLoadingLimit))
            as Result<List<Banner>>
        return when (result) {
            is Result.Success -> Result.Success(BannersRow(blockId, result.data, result.pagination), result.pagination)
            is Result.Failure -> result
        }
    }

    private suspend fun loadRecommendations(block: PageBlock.Recommendations): RecommendationsBlockItem? {
        val cardsContext = block.toCardsContext()
        val items = successData(
            cardsUseCase.loadRecommendationCards(
                contentTypes = block.contentTypes,
                context = block.context.orEmpty(),
                layoutSettings = layoutSettingsItem(block),
                offset = 0,
                limit = collectionItemsLoadingLimit
            ).first()
        ).let { applyTvMutations(it, cardsContext) }
        return items.takeIf { it.isNotEmpty() }?.let {
            RecommendationsBlockItem(
                id = block.id,
                name = block.title,
                items = it,
                hasMoreItems = it.size >= collectionItemsLoadingLimit,
                cardsContext = cardsContext,
                contentTypes = block.contentTypes,
                recommendationContext = block.context
            )
        }
    }

    private suspend fun loadProductCards(block: PageBlock.ProductBlock): BlockProductCards? {
        val result = cardsUseCase.loadCollectionCardsPage(
            productId = block.productId,
            contentTypes = listOf(block.contentType),
            cardsLayoutSettings = block.layoutSettings,
            internalLimit = collectionItemsLoadingLimit,
            offset = 0
        ).first()
        val items = applyTvMutations(successData(result), block.toCardsContext())
        return items.takeIf { it.isNotEmpty() }?.let {
            BlockProductCards(
                type = block.contentType,
                items = it,
                hasMoreItems = it.size >= collectionItemsLoadingLimit,
                itemsAmount = (result as? Result.Success)?.pagination?.total,
                cardsContext = block.toCardsContext()
            )
        }
    }

    private suspend fun loadPersonCards(block: PageBlock.PersonBlock): PersonCardsBlockItem? {
        val cardsContext = block.toCardsContext()
        val items = successData(
            cardsUseCase.loadPersonCardsPage(
                personId = block.personId,
                contentTypes = block.personCardsType.contentTypes,
                sourceScreen = block.personCardsType.key,
                cardsDisplaySettings = layoutSettingsItem(block),
                offset = 0,
                limit = collectionItemsLoadingLimit
            ).first()
        )
        return items.takeIf { it.isNotEmpty() }?.let {
            PersonCardsBlockItem(
                type = block.personCardsType,
                items = it,
                hasMoreItems = it.size >= collectionItemsLoadingLimit,
                cardsContext = cardsContext
            )
        }
    }

    companion object {
        private val SEGMENT_RELOAD_PERIOD_MS = TimeUnit.MINUTES.toMillis(5)

        /**
         * The big banners of [block]; the banner last asked for in [loadStreamForBanner] gets its
         * video stream.
         */
        fun bannersFlow(
            block: PageBlockType.BigBanners,
            getBigBanners: GetBigBanners,
            loadStreamForBanner: Flow<BigBannerItem?>,
            streamRepository: StreamRepository,
        ): Flow<BigBannersList?> = combine(getBigBanners(block.id), loadStreamForBanner) { list, requested ->
            val video = requested?.video?.takeUnless { it.id.isBlank() }
            if (list == null || video == null || requested.streamItem != null) return@combine list
            val stream = runCatching {
                streamRepository.getStream(
                    StreamRepository.StreamRequestParams(
                        video.id,
                        PlayableContent.Type.TRAILER,
                        video.videoFile?.allowedDrms.orEmpty()
                    )
                )
            }.getOrNull()
            list.copy(items = list.items.map { if (it.id == requested.id) it.copy(streamItem = stream) else it })
        }
    }
}
