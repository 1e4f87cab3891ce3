/*
 * Builds the content stream for each block of a page. loadBlockContent picks a loader or a
 * ready-made value for every PageBlock subtype, wraps it in flow steps, and puts one error handler
 * over the whole chain. The loaders receive this instance, so they can reach its helpers
 * (enrichProgramCards, loadBannerStreams, layoutSettingsFor, itemsOrEmpty) and its shared
 * blockCache, dataStatus and pageSize. Toothpick supplies every dependency through the
 * constructor.
 */
package by.a1.common.cleanarchitecture.domain.usecase.page

import by.a1.common.cleanarchitecture.data.model.api.general.Pagination
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.BannersRow
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBannersRow
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentType
import by.a1.common.cleanarchitecture.domain.model.content.stream.general.StreamItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.repositoryimpl.content.channels.ChannelsRepositoryImpl
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.competition.GetCompetitionEventsCalendarForCompetitionUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.competition.GetTournamentTableUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.matches.MatchesUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.stream.StreamUseCase
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase
import by.a1.common.cleanarchitecture.domain.usecase.favorites.FavoritesUseCase
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import by.a1.common.content.GetDataStatus

import java.util.concurrent.ConcurrentHashMap

import toothpick.InjectConstructor

import unnamed.AppLogger
import unnamed.BannersLoader
import unnamed.BannersRepository
import unnamed.BigBannersLoader
import unnamed.BlockContentCollector
import unnamed.BlockErrorHandler
import unnamed.BlockItemsTransformer
import unnamed.CalendarErrorHandler
import unnamed.CardCollectionLoader
import unnamed.CatchingFlow
import unnamed.CompetitionCalendarLoader
import unnamed.ContinueWatchingMapper
import unnamed.ContinueWatchingRequest
import unnamed.DataFlow
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.FlowBuilders
import unnamed.FlowOperator
import unnamed.FlowSource
import unnamed.FlowStep
import unnamed.FlowTransform
import unnamed.MatchesLoader
import unnamed.MiddleBannersLoader
import unnamed.Outcome
import unnamed.PersonBlockLoader
import unnamed.ProductBlockLoader
import unnamed.RecommendationsErrorHandler
import unnamed.RecommendationsLoader
import unnamed.RequestCache
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.TournamentTablesLoader
import by.a1.common.cleanarchitecture.network.result.collectResult

/**
 * All dependencies come in through the constructor. The property initializers below run when the
 * object is built, so configUseCase must already be able to return a config at that point.
 */
@InjectConstructor
class GetBlocksWithItemsForPage(
    val configUseCase: ConfigUseCase,
    val cardsUseCase: CardsUseCase,
    val getTournamentTableUseCase: GetTournamentTableUseCase,
    val getCompetitionEventsCalendarUseCase: GetCompetitionEventsCalendarForCompetitionUseCase,
    val matchesUseCase: MatchesUseCase,
    val streamUseCase: StreamUseCase,
    val favoritesUseCase: FavoritesUseCase,
    val userProfileUseCase: UserProfileUseCase,
    val bannersRepository: BannersRepository,
    val channelsUseCase: ChannelsUseCase,
    val eventsUseCase: EventsUseCase,
    val continueWatchingUseCase: ContinueWatchingUseCase

) {

    /**
     * Replaces each card whose [ContentType] is [ContentType.PROGRAM_EVENTS] or [ContentType.CHANNELS]
     * with its detailed version loaded by id, keeping the original card's layout settings and position
     * and the order of the items. Other cards stay as they are.
     */
    suspend fun enrichProgramCards(
        items: List<CardItem>,
        requestCache: RequestCache
    ): List<CardItem> {
        // Only program-event and channel cards are replaced by detailed versions. Every other type
        // passes through without a lookup.
        val targets = items.filter {
            val type = it.contentInfo.type
            type == ContentType.PROGRAM_EVENTS || type == ContentType.CHANNELS
        }
        // With no matching card, the same list instance comes back and getCardsByIds is never
        // called.
        if (targets.isEmpty()) return items
        // Duplicate ids collapse into one request entry. Two cards sharing an id therefore both
        // take the same detail.
        val ids: Set<String> = targets.map { it.id }.toSet()
        // The current time is passed with the ids. associateBy keeps the last card returned for
        // any repeated id.
        val detailById = cardsUseCase.getCardsByIds(ids, System.currentTimeMillis(), requestCache)
            .associateBy { it.id }
        // Size and order of the input are kept. For example, [A channel at position 0, B movie, C
        // program event] with a detail returned only for A gives [A detail at position 0 with A's
        // layout, B, C].
        return items.map { card ->
            val detail = detailById[card.id] ?: return@map card
            detail.copy(layoutSettings = card.layoutSettings, position = card.position)
        }
    }

    /**
     * A Success must carry a List. Any Failure, whatever its cause, becomes an empty list, so a
     * failed block shows nothing.
     */
    fun itemsOrEmpty(outcome: Outcome<*>): List<*> = when (outcome) {
        is Success -> outcome.value as List<*>
        is Failure -> emptyList<Any?>()
    }

    /**
     * A ConcurrentHashMap, so loaders on different threads can read and write it without outside
     * locking. It accepts neither null keys nor null values.
     */
    val blockCache = ConcurrentHashMap<Any, Any>()

    val dataStatus = GetDataStatus()

    /**
     * Read once at construction. Later config changes are not seen by this instance.
     */
    val pageSize = configUseCase.config.pageSize

    /**
     * Loads the stream of every banner whose video has a non-blank id and returns the row
     * with each banner carrying the loaded stream, or none.
     */
    suspend fun loadBannerStreams(row: BannersRow): BannersRow {
        // The new row has the same length and order as the input. Each banner is rebuilt whether
        // or not a stream was found.
        val banners = row.items.map { banner ->
            var stream: StreamItem? = null
            // A missing video or a blank video id skips the request, and the banner then gets a
            // null stream.
            val video = banner.video?.takeUnless { it.id.isBlank() }
            if (video != null) {
                val message = "request stream load for banner, id ${banner.id} video id ${video.id}"
                val tag = BannersRow::class.java.name
                // The message is still built, but it is only written when debug logging is on.
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.debug(tag, message)
                }
                // A failed stream load leaves the stream null rather than failing the whole row,
                // so one bad video does not hide the other banners.
                streamUseCase.getStream(video).collectResult(
                    { item -> stream = item },
                    { stream = null }
                )
            }
            Banner.withStream(banner, stream)
        }
        // The id and pagination are carried over unchanged. Only the item list is replaced.
        return BannersRow(row.id, banners, row.pagination)
    }

    /**
     * Product and person blocks carry their own layout. Every other block is looked up in config
     * by its layoutKey().
     */
    fun layoutSettingsFor(block: PageBlock): CardLayoutSettingsItem =
        when (block) {
            is PageBlock.ProductBlock -> block.layoutSettings
            is PageBlock.PersonBlock -> block.layoutSettings
            else -> configUseCase.getLayoutSettings(block.layoutKey())
        }

    /**
     * Returns the flow for one block, chosen by its subtype. The flow is always wrapped in a
     * BlockErrorHandler, so callers get a CatchingFlow for every block kind.
     */
    fun loadBlockContent(block: PageBlock): CatchingFlow {
        val flow: DataFlow = when (block) {

            is PageBlock.TournamentTables -> FlowTransform(
                FlowSource(
                    BlockContentCollector(null, this, block, TournamentTablesLoader(this, block, null), 2)
                ),
                6
            )

            is PageBlock.CardCollectionBlock -> FlowOperator(
                FlowSource(CardCollectionLoader(block.collection, this, block.id, block.title, null)),
                7
            )

            is PageBlock.ExpandableCardCollectionBlock -> FlowOperator(
                FlowSource(CardCollectionLoader(block.collection, this, block.id, block.title, null)),
                7
            )

            is PageBlock.CompetitionEventsCalendar -> FlowOperator(
                CatchingFlow(
                    FlowSource(
                        BlockContentCollector(null, this, block, CompetitionCalendarLoader(this, block, null), 3)
                    ),
                    CalendarErrorHandler(2, 5, null)
                ),
                7
            )

            is PageBlock.MatchesList -> FlowOperator(
                FlowSource(BlockContentCollector(null, this, block, MatchesLoader(this, block, null), 1)),
                7
            )

            is PageBlock.Banners -> {
                // Banners and middle banners go through FlowBuilders.buildFlow rather than a plain
                // FlowSource.
                FlowOperator(FlowBuilders.buildFlow(BannersLoader(this, block, null)), 7)
            }

            is PageBlock.BigBanners -> FlowOperator(
                FlowSource(BigBannersLoader(this, block, null)),
                7
            )

            is PageBlock.MiddleBanners -> {
                FlowOperator(FlowBuilders.buildFlow(MiddleBannersLoader(this, block, null)), 7)
            }

            is PageBlock.CallToActionBanners -> {
                // Built straight from the block's own fields with no request. It is a row with
                // exactly one banner, and the banner shares the block's id.
                val row = CallToActionBannersRow(
                    block.id,
                    listOf(
                        CallToActionBanner(
                            block.id,
                            block.title,
                            block.ctaText,
                            block.image,
                            block.target
                        )
                    )
                )
                // The row is handed over as an already-available value.
                FlowOperator(FlowSource(3, row), 7)
            }

            is PageBlock.CurrentProgramLine -> {
                // The cast requires channelsUseCase's repository to be a ChannelsRepositoryImpl,
                // because only that type exposes dataSource here.
                val channelsRepository = channelsUseCase.repository as ChannelsRepositoryImpl
                val channelFlow = channelsRepository.dataSource.observeChannel(block.id)
                // Errors while observing the channel are caught here, inside the chain, before the
                // channel reaches the item transformer.
                val channel = CatchingFlow(FlowTransform(channelFlow, 4), BlockErrorHandler(3, 3, null))
                // Each channel value from the caught stream is passed through switchMap to
                // BlockItemsTransformer, which turns it into the block's items.
                FlowOperator(
                    FlowBuilders.switchMap(FlowStep(channel, 2), BlockItemsTransformer(null, this, block, 2)),
                    7
                )
            }

            is PageBlock.ContinueWatching -> {
                // Signed-out users get a ready null value instead of a continue-watching request.
                val source = if (userProfileUseCase.profileRepository.isAuthorized()) {
                    // The request starts at offset 0 and asks for one config page of pageSize
                    // items, using the layout chosen by layoutSettingsFor.
                    val request = ContinueWatchingRequest(block.filter, layoutSettingsFor(block), 0, pageSize)
                    val items = continueWatchingUseCase.observeItems(request)
                    FlowSource(ContinueWatchingMapper(items, null, this, block))
                } else {
                    FlowSource(3, null)
                }
                FlowOperator(source, 7)
            }

            is PageBlock.Favorites -> {
                // Favorites follow favoritesUseCase.itemsState, so the block's items are rebuilt
                // from that state through switchMap.
                FlowOperator(
                    FlowBuilders.switchMap(
                        FlowOperator(favoritesUseCase.itemsState, 8),
                        BlockItemsTransformer(null, this, block, 4)
                    ),
                    7
                )
            }

            is PageBlock.Recommendations -> {
                // Same authorization gate as continue watching. Recommendation errors meet their
                // own handler before the outer block handler.
                val source: DataFlow = if (userProfileUseCase.profileRepository.isAuthorized()) {
                    CatchingFlow(
                        FlowSource(RecommendationsLoader(this, block, null)),
                        RecommendationsErrorHandler(3, null)
                    )
                } else {
                    FlowSource(3, null)
                }
                FlowOperator(source, 7)
            }

            is PageBlock.ProductBlock -> FlowOperator(
                FlowSource(ProductBlockLoader(this, block, null)),
                7
            )

            is PageBlock.PersonBlock -> FlowOperator(
                FlowSource(PersonBlockLoader(this, block, null)),
                7
            )

            // Blocks without loadable content are settled with an empty list.
            is PageBlock.Filters,
            is PageBlock.Page,
            PageBlock.VoteOffer,
            is PageBlock.Unknown -> FlowSource(3, emptyList<Any?>())
        }
        // This outer handler covers every branch, including those that already have an inner
        // handler.
        return CatchingFlow(flow, BlockErrorHandler(3, 8, null))
    }

    companion object {
        @JvmField
        val DEFAULT_PAGINATION = Pagination(10)
    }
}
