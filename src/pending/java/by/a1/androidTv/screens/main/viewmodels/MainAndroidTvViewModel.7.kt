package by.a1.androidTv.screens.main.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.PlayerCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.api.UserInfo
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.favorites.FavoritesRepository
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.features.blocks.ObservePageItem
import by.a1.common.features.main.BaseViewModel
import by.a1.common.helpers.time.Ntp
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import toothpick.Scope
import toothpick.ktp.KTP

class MainAndroidTvViewModel : BaseViewModel() {

    private var channelsStreamJob: Job? = null
    private val scope: Scope = KTP.openRootScope()
    private val context: Application = scope.getInstance(Application::class.java, null)
    private val favoritesRepository: FavoritesRepository = scope.getInstance(FavoritesRepository::class.java, null)
    private val cardsRepository: CardsRepository = scope.getInstance(CardsRepository::class.java, null)
    private val observePageItem: ObservePageItem = scope.getInstance(ObservePageItem::class.java, null)
    val tvXState = MutableStateFlow(TvXState())
    /**
     * With one extra buffer slot and DROP_OLDEST, emit and tryEmit never suspend or fail. A
     * command that no collector has taken yet is replaced by the next one.
     */
    private val playerCommands = MutableSharedFlow<PlayerCommand>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private suspend fun loadChannelsFlow(groupId: String): Flow<List<CardInfo>> {
        // The favorites group is read once, up to 300 channels, and is not refreshed while
        // collected.
        return if (groupId == "izbrannoe") {
            flow {
                val cards = favoritesRepository.getCardsChunk(
                    CardsParams.ParamsForType(
                        cardTypes = listOf(ContentType.CHANNELS),
                        paginationParams = PaginationParams(count = 300),
                        profileId = UserInfo.getProfile()?.id
                    )
                ).items
                emit(cards)
            }.flatMapLatest { channels ->
                updateTvXChannelsList(channels, selectedChannelGroupId = groupId)
                getEpgList(tvXState.value.timeShiftDate, tvXState.value.selectedChannelGroupId.orEmpty())
                flowOf(channels)
            }.mapLatest(::limitFastScrollInChannels)
                .flowOn(Dispatchers.IO)
        } else {
            // Non-favorites groups require cardsRepository to be a CachedCardsRepository,
            // otherwise the cast throws.
            val repository = cardsRepository as CachedCardsRepository
            // Suspends until the page item for groupId emits a SingleCollection.
            val collectionId = observePageItem(groupId)
                .mapNotNull { it as? PageItem.SingleCollection }
                .first()
                .collection.id
            // Cached cards are reused for up to one day (86,400,000 ms).
            repository.getFlow(
                params = CardsParams.ParamsForCollection(
                    collectionId = collectionId,
                    paginationParams = PaginationParams(count = 300)
                ),
                maxAge = TimeUnit.DAYS.toMillis(1L),
                tag = "tvx",
            ).map { chunk ->
                chunk.items
            }.flatMapLatest { channels ->
                updateTvXChannelsList(channels, selectedChannelGroupId = groupId)
                getEpgList(tvXState.value.timeShiftDate, tvXState.value.selectedChannelGroupId.orEmpty())
                flowOf(channels)
            }.mapLatest(::limitFastScrollInChannels)
                .flowOn(Dispatchers.IO)
        }
    }

    suspend fun playFullscreenEpg(
        epgId: String,
        channelId: String? = null,
        isTvX: Boolean = false,
    ) {
        val currentState = tvXState.value
        val epgItem = currentState.epgList.values.flatten().find { it.id == epgId }
        // The channel comes from the explicit argument, then the EPG item's channel, then the
        // current selection. If none is found, nothing is played.
        val resolvedChannelId = channelId ?: epgItem?.channelId ?: currentState.selectedChannelId
        if (resolvedChannelId == null) return

        // State is left alone when this EPG is already the user's selection, but the fullscreen
        // command is still sent.
        val alreadyPlayingThisEpg = currentState.selectedChannelId == resolvedChannelId &&
            currentState.selectedChannelEpgId == epgId &&
            currentState.isUserSelectedEpgId
        if (!alreadyPlayingThisEpg) {
            changeTvXState(
                selectedChannelId = resolvedChannelId,
                selectedChannelEpgId = epgId,
                isUserSelectedEpgId = true,
            )
        }
        setLastFocus(LastFocusTarget.EPG)
        playerCommands.emit(
            PlayerCommand.PlayFullscreen(
                ContentIdentity(epgId, ContentType.PROGRAM_EVENTS),
                isTvX,
            )
        )
    }

    fun handleSelectGroup(
        groupId: String,
        resetToFirst: Boolean = false,
        needStopPlayer: Boolean = false,
    ) {
        // Reselecting the current group does nothing, including not sending Stop.
        if (tvXState.value.selectedChannelGroupId == groupId) return
        if (needStopPlayer) playerCommands.tryEmit(PlayerCommand.Stop)
        changeTvXState(
            selectedChannelGroupId = groupId,
            selectedChannelEpgId = null,
            epgList = mutableMapOf(),
            isUserSelectedEpgId = false,
        )
        // Cancel the previous group's stream so its late emissions cannot overwrite the newly
        // selected group.
        channelsStreamJob?.cancel()
        channelsStreamJob = viewModelScope.launchIO {
            // The first list for a group is delayed before it is applied. Later refreshes of the
            // same stream are applied at once.
            var isTransitionDone = false

            // Emissions reaching a job that is already cancelled are skipped.
            loadChannelsFlow(groupId).collectLatest { channels ->
                if (channelsStreamJob?.isCancelled == true) return@collectLatest
                // The flag is read before it is set, so only the first emission takes the delayed
                // branch.
                val shouldBypassDebounce = isTransitionDone
                isTransitionDone = true
                if (shouldBypassDebounce) {
                    getMutationChannels(channels, groupId)
                } else {
                    // A reset to the first channel waits 1000 ms. Any other group switch waits
                    // DELAY_CHANGE_CHANNEL (300 ms).
                    if (resetToFirst) delay(1000L) else delay(DELAY_CHANGE_CHANNEL)
                    getMutationChannels(channels, groupId)
                    val selectedChannelId = tvXState.value.selectedChannelId
                    if (selectedChannelId != null) {
                        changeTvXState(
                            selectedChannelId = selectedChannelId,
                            selectedChannelEpgId = null
                        )
                    }
                }
            }
        }
    }

    private fun getMutationChannels(channels: List<CardInfo>, groupId: String) {
        viewModelScope.launchIO {
            // NTP time is used, so mutations do not depend on the device clock.
            val currentTime = Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis
            val mutationChannels = cardsRepository.loadMutationsTvX(
                ids = channels.map { it.id }.toSet(),
                time = currentTime,
                context = CardsContext.Screen(groupId)
            )
            // Mutations replace channels with the same id, and a later mutation for an id wins.
            val mergedMap = channels.associateBy { it.id }.toMutableMap()
            mutationChannels.forEach { mutation ->
                mergedMap[mutation.id] = mutation
            }

            val mergedChannels = mergedMap.values.toList()
            val currentShortChannelsList = getShortChannelManager().getCurrentShortChannelsList()
            // Channels from the short list come first, in its order
            val resultChannels = mergedChannels
                .distinctBy { it.resourceId }
                .sortedBy { channel -> currentShortChannelsList.indexOf(channel.id) }

            // Only titles of channels already in state are updated. The membership and order of
            // the state list stay unchanged.
            val currentList = tvXState.value.channels.toMutableList()
            for (idx in resultChannels.indices) {
                val channel = resultChannels[idx]
                val index = currentList.indexOfFirst { it.id == channel.id }
                if (index >= 0)
                    currentList[index] = currentList[index].copy(title = channel.title)
            }
            changeTvXState(channels = currentList)
        }
    }

    companion object {
        /**
         * 0.3 s = 300 ms.
         */
        val DELAY_CHANGE_CHANNEL: Long = 0.3.seconds.inWholeMilliseconds
    }
}
