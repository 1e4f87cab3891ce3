/*
 * Builds the state for an actor detail screen. It takes the person it was given, or fetches one by
 * id, then creates three placeholder rows: movies and series, programs, and audio shows. It loads
 * each row's content concurrently and publishes every step through one state flow. Once the UI
 * hands over its grid state, it watches which rows are visible and collects card ids not yet
 * requested. After a debounce it loads fresh data for those cards and merges it into the rows
 * already shown. Dependencies come lazily from a Toothpick sub-scope, and a load starts from init
 * and again on each reload.
 */
package by.a1.androidTv.newscreens.actor.detail.viewmodel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.actor.detail.data.ActorDetailsScreenState
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.toContentRow
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.common.users.access.ContentAccessResolver
import kotlinx.coroutines.flow.first
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper
import by.a1.common.cleanarchitecture.data.repository.person.PersonRepository
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.person.PersonCardsType
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.cleanarchitecture.domain.model.person.cardLayoutType
import by.a1.common.cleanarchitecture.domain.model.person.getTitleRes
import by.a1.common.cleanarchitecture.domain.model.person.getTypeKey
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.helpers.time.Ntp
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import java.util.concurrent.ConcurrentHashMap
import toothpick.Scope
import toothpick.ktp.KTP

class ActorDetailsScreenViewModel(
    private val person: PersonItem?,
    private val personId: String?
) : ViewModel() {

    /**
     * Each view model opens its own sub-scope of the root scope, and every dependency below is
     * resolved from it.
     */
    private val scope: Scope = KTP.openRootScope().openSubScope { }

    /**
     * The lazy fields are resolved from the scope on first access, not at construction.
     */
    private val attentionBoxManager: AttentionBoxManager by lazy {
        scope.getInstance(AttentionBoxManager::class.java, null)
    }
    private val configUseCase: ConfigUseCase by lazy {
        scope.getInstance(ConfigUseCase::class.java, null)
    }
    private val tvGroupManager: TvGroupManager by lazy {
        scope.getInstance(TvGroupManager::class.java, null)
    }
    private val globalNotificationManager: GlobalNotificationManager by lazy {
        scope.getInstance(GlobalNotificationManager::class.java, null)
    }
    private val appPreferences: AppPreferences by lazy {
        scope.getInstance(AppPreferences::class.java, null)
    }
    internal val blocksWithItemsUseCase: GetBlocksWithItemsForPage by lazy {
        scope.getInstance(GetBlocksWithItemsForPage::class.java, null)
    }
    private val cardsUseCase: CardsUseCase by lazy {
        scope.getInstance(CardsUseCase::class.java, null)
    }
    private val personRepository: PersonRepository by lazy {
        scope.getInstance(PersonRepository::class.java, null)
    }

    /**
     * Evaluated once at construction, which forces appPreferences to resolve immediately; later
     * changes to the age-confirmation preference are not reflected for this view model's lifetime.
     */
    private val ageVerified: Boolean = scope.getInstance(ContentAccessResolver::class.java, null)
        .isAgeConfirmationValid(appPreferences.otherPreferences.lastAgeConfirmTimePreference.value)
    /**
     * Until a fetched person arrives, the state holds the given person or an empty person.
     */
    val state: MutableStateFlow<ActorDetailsScreenState> = createStateFlow(
        ActorDetailsScreenState(person = person ?: PersonMapper.emptyPerson())
    )
    /**
     * Holds card ids whose updates were already requested. Ids are only added, never removed, and
     * reload does not clear the set, so each card id is requested at most once per view model.
     */
    private val requestedCardIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * This ratio comes from the movies-and-series screen settings, but buildPersonBlocks applies
     * it to all three row types.
     */
    private val cardAspectRatio = configUseCase.findCardLayoutSettings(CardsContext.Screen(PersonCardsType.MoviesAndSeries.key)).layout.getAspectRatio()

    private var loadJob: Job? = null
    private var observeJob: Job? = null

    /**
     * This block must stay below state and cardAspectRatio, because initializers run in
     * declaration order and the load reads both.
     */
    init {
        loadPersonAndBlocks()
    }

    fun findTvManagerAllIdData(slug: String, contentIdentity: ContentIdentity): TvManagerAllIdData =
        tvGroupManager.buildAllIdData(
            slug = slug,
            contentIdentity = contentIdentity
        )

    /**
     * A null or empty id resolves as the empty id.
     */
    fun getGroupTitle(groupId: String?): String =
        if (!groupId.isNullOrEmpty()) {
            // Any id the manager cannot resolve yields an empty string.
            tvGroupManager.resolveGroupId(groupId).orEmpty()
        } else {
            tvGroupManager.resolveGroupId("").orEmpty()
        }

    fun isAgeVerified(): Boolean = ageVerified

    /**
     * Cancels any earlier load so only the latest one writes state; reload and init both go
     * through here.
     */
    fun loadPersonAndBlocks() {
        loadJob?.cancel()
        loadJob = viewModelScope.launchIO {
            state.update { it.copy(isLoading = true, isError = false) }

            try {
                val loadedPerson = person ?: loadPerson()
                // Only a fetched person is written, because a given person is already in the
                // initial state.
                if (person == null) state.update { it.copy(person = loadedPerson) }
                loadBlocksContent(loadedPerson)
            } catch (cancellation: CancellationException) {
                // Rethrown so a load cancelled by reload or onCleared is not reported as an error.
                throw cancellation
            } catch (error: Exception) {
                // Any failure, including a blank id or a failed fetch, keeps isLoading true and
                // sets isError, so the UI has to check isError to leave the loading view.
                state.update { it.copy(isLoading = true, isError = true) }
            }
        }
    }

    /**
     * Fails with IllegalArgumentException on a null or blank id. It fails with
     * IllegalStateException carrying the collected code and message when no success result
     * arrives. Both failures surface as isError in loadPersonAndBlocks.
     */
    private suspend fun loadPerson(): PersonItem {
        val id = personId.orEmpty()
        require(id.isNotBlank())
        var loadedPerson: PersonItem? = null
        var errorCode: Int? = null
        var errorMessage: String? = null

        personRepository.getPerson(id)
            .collectResult(
                onSuccess = { loadedPerson = it.data },
                onError = { message, code ->
                    errorMessage = message
                    errorCode = code
                },
            )

        return checkNotNull(loadedPerson) { "Failed to load person id=$id, code=$errorCode, message=$errorMessage" }
    }

    private suspend fun loadBlocksContent(person: PersonItem) {
        // Placeholders are published first so row titles can show while content loads.
        val placeholders = buildPersonBlocks(person)
        state.update {
            it.copy(
                isLoading = true,
                isError = false,
                blocks = placeholders.toPersistentList()
            )
        }

        // coroutineScope waits for all three loads; if any one throws, the others are cancelled
        // and the error reaches loadPersonAndBlocks.
        val loadedBlocks = coroutineScope {
            placeholders.map { block ->
                async {
                    // Takes only the first emission of the block flow and the first non-null row
                    // in it; with no row, the placeholder is returned unchanged.
                    val blockWithItems = blocksWithItemsUseCase.loadBlock(block.pageBlock).first()
                        .firstNotNullOfOrNull { it?.toContentRow() } ?: return@async block

                    block.copy(contentRow = blockWithItems, state = UiBlockState.LOADED)
                }
            }.awaitAll()
        }

        // Blocks that got no content row are dropped
        state.update {
            // For example, if only Programs returned no row, two blocks remain. The focus index is
            // reset to 0 because positions may have shifted.
            it.copy(
                isLoading = false,
                isError = false,
                blocks = loadedBlocks
                    .filter { block -> block.contentRow != null }
                    .toPersistentList(),
                lastFocusedBlockIndex = 0
            )
        }
    }

    /**
     * Row order is fixed. The id combines the person id and type key, so it stays the same across
     * reloads and can key blockRowMemories.
     */
    fun buildPersonBlocks(person: PersonItem): List<UiBlock> =
        listOf(PersonCardsType.MoviesAndSeries, PersonCardsType.Programs, PersonCardsType.AudioShows)
            .map { type ->
                val layoutType = type.cardLayoutType(cardAspectRatio)
                val pageBlock: PageBlock = PageBlock.PersonBlock(
                    personId = person.id,
                    personCardsType = type,
                    layoutSettings = CardLayoutSettings(type = layoutType, withoutSubtitles = true)
                )

                UiBlock(
                    id = "person_${person.id}_${type.getTypeKey()}",
                    slug = pageBlock.slug,
                    title = TvApplication.instance.getString(type.getTitleRes()),
                    pageBlock = pageBlock,
                    contentRow = null,
                    state = UiBlockState.PLACEHOLDER,
                )
            }

    /**
     * Calling this again cancels the previous observer. Visible grid indices are matched to blocks
     * by position, and indices with no block are ignored. combine re-emits when either the scroll
     * position or the blocks change. Only a list that stays unchanged for 200 ms is requested, so
     * fast scrolling skips intermediate rows.
     */
    fun observeVisibleMutations(gridListState: LazyGridState) {
        observeJob?.cancel()
        observeJob = viewModelScope.launchIO {
            snapshotFlow { gridListState.layoutInfo.visibleItemsInfo.map { it.index } }
                .combine(state.map { uiState -> uiState.blocks }) { visibleIndices, blocks ->
                    visibleIndices.mapNotNull { index -> blocks.getOrNull(index) }
                }
                .filter { visibleBlocks -> visibleBlocks.isNotEmpty() }
                .map { visibleBlocks ->
                    visibleBlocks
                        .flatMap { block -> block.contentRow?.items.orEmpty() }
                        .filterIsInstance<CardItem>()
                        .map { card -> card.id }
                        .filter { cardId -> cardId !in requestedCardIds }
                }
                .filter { cardIds -> cardIds.isNotEmpty() }
                .distinctUntilChanged()
                .debounce(200L)
                .collect { cardIds ->
                    requestedCardIds += cardIds
                    // Ids are marked before the request, so they are excluded afterwards even if
                    // the request fails or returns nothing.
                    updateRequestedCards(cardIds)
                }
        }
    }

    /**
     * Runs as its own coroutine, so a slow request does not hold up the collector. The cards are
     * fetched with the current NTP time under the programEvents context and indexed by id.
     */
    private fun updateRequestedCards(cardIds: List<String>) {
        viewModelScope.launchIO {
            val mutatedById = cardsUseCase
                .loadTvCardMutations(
                    cardsIds = cardIds.toSet(),
                    timestamp = Ntp.getOrCreate(TvApplication.instance).getCurrentTime(),
                    context = CardsContext.Screen("programEvents")
                )
                .associateBy { it.id }

            // An empty result leaves the state untouched.
            if (mutatedById.isEmpty()) return@launchIO

            // Mutated cards keep the layout and display fields of the cards already shown
            state.update {
                // The merge covers every row, not only the visible ones. A card id appearing in
                // two rows is replaced in both, and non-card items pass through unchanged.
                it.copy(
                    blocks = it.blocks
                        .map { block ->
                            val row = block.contentRow ?: return@map block
                            block.copy(
                                contentRow = row.copy(
                                    items = row.items.map { item ->
                                        when (item) {
                                            is CardItem -> mutatedById[item.id]?.copy(
                                                layoutType = item.layoutType,
                                                collectionId = item.collectionId,
                                                title = item.title,
                                                subtitle = item.subtitle,
                                                progress = item.progress,
                                            ) ?: item

                                            else -> item
                                        }
                                    }
                                )
                            )
                        }
                        .toPersistentList()
                )
            }
        }
    }

    fun reload() = loadPersonAndBlocks()

    fun showAttentionBox(data: AttentionBoxData) = attentionBoxManager.show(data)

    fun showWarning(message: String) {
        globalNotificationManager.displayNotification(
            GlobalNotificationUi(
                type = NotificationType.WARNING,
                message = message,
            )
        )
    }

    /**
     * Remembers a row's position keyed by the stable block id, so it survives reloads that rebuild
     * the blocks.
     */
    fun setBlockIndex(blockId: String, index: Int) =
        state.update { it.copy(blockRowMemories = it.blockRowMemories.put(blockId, index)) }

    fun setFocusedIndex(index: Int) =
        state.update { it.copy(lastFocusedBlockIndex = index) }

    /**
     * Both jobs would also stop with viewModelScope; the update coroutines from
     * updateRequestedCards are not tracked and end only with that scope.
     */
    override fun onCleared() {
        super.onCleared()
        loadJob?.cancel()
        loadJob = null
        observeJob?.cancel()
        observeJob = null
    }

    companion object
}
