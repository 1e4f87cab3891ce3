package by.a1.androidTv.screens.main.viewmodels

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.base.helper.MainPageLoadingDialogCommand
import by.a1.androidTv.screens.main.menu.components.MenuPreferences
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.PlayerCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvRequestFocusCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.common.api.PaginationParams
import by.a1.common.api.UserInfo
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.favorites.FavoritesRepository
import by.a1.common.features.main.BaseViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import kotlin.math.abs

class MainAndroidTvViewModel : BaseViewModel() {
    private var lastFocusTarget: LastFocusTarget? = null
    val tvPages: MutableStateFlow<List<TvPages>> = MutableStateFlow(listOf())
    private val scope = KTP.openRootScope()

    private val favoritesRepository = scope.getInstance(FavoritesRepository::class.java)
    private var timerHandlerPlaying: Job? = null

    private val channelsIsLoading = MutableStateFlow(false)
    private val epgIsLoading = MutableStateFlow(false)
    val isFallback = MutableStateFlow(false)

    /**
     * Up to 64 player commands are buffered. Past that, the oldest are lost, so tryEmit never
     * fails.
     */
    private val playerCommands = MutableSharedFlow<PlayerCommand>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Holds one pending focus request. A newer one is dropped until the first is collected. With
     * no collector, tryEmit discards the request.
     */
    private val tvFocusRequestCommands = MutableSharedFlow<TvRequestFocusCommand>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    private val mainPageLoadingDialogCommand = MutableSharedFlow<MainPageLoadingDialogCommand>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val tvXState: MutableStateFlow<TvXState> = MutableStateFlow(TvXState())

    private val intents = MutableSharedFlow<TvXIntent>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Returns an empty string when no page has either slug.
     */
    fun allTvGroupId(): String = tvPages.value.firstOrNull { it.slug == "all_channels_tv_x" || it.slug == "tv-kanaly" }?.itemId ?: ""

    fun sendTvXIntent(intent: TvXIntent) {
        intents.tryEmit(intent)
    }

    fun sendTvRequestFocusCommand(command: TvRequestFocusCommand) {
        when (command) {
            is TvRequestFocusCommand.RequestTvGroupFocus -> {
                tvFocusRequestCommands.tryEmit(command)
            }

            is TvRequestFocusCommand.RequestChannelFocus -> {
                // While channels are loading, channel focus is redirected to the group list. While
                // EPG is loading, EPG focus is redirected to the channel list.
                if (channelsIsLoading.value) {
                    tvFocusRequestCommands.tryEmit(TvRequestFocusCommand.RequestTvGroupFocus(true))
                } else {
                    tvFocusRequestCommands.tryEmit(command)
                }

            }

            is TvRequestFocusCommand.RequestEpgFocus -> {
                if (epgIsLoading.value) {
                    tvFocusRequestCommands.tryEmit(TvRequestFocusCommand.RequestChannelFocus(true))
                } else {
                    tvFocusRequestCommands.tryEmit(command)
                }
            }
        }
    }

    fun sendMainPageLoadingDialogCommand(command: MainPageLoadingDialogCommand) {
        mainPageLoadingDialogCommand.tryEmit(command)
    }

    fun isEnabledMarquee() = MenuPreferences.marqueeChannelEpgTextIsEnabled()


    fun setLastFocus(target: LastFocusTarget?) {
        lastFocusTarget = target
    }

    /**
     * Ждёт, пока view «встанет» и пока её размеры/позиция перестанут меняться
     * несколько кадров подряд. Возвращает стабильный Rect в root-координатах.
     */
    suspend fun awaitStableRectFrom(
        coords: LayoutCoordinates?,
        minW: Float = 200f,
        minH: Float = 120f,
        framesToConfirm: Int = 2,
        moveEps: Float = 2f
    ): Rect? {
        // A null or detached node gives null without waiting for any frame.
        if (coords == null || !coords.isAttached) return null

        var last: Rect? = null
        var stable = 0

        // первый кадр после композиции
        withFrameNanos { /* nothing */ }

        // At most eight samples, one per frame. With framesToConfirm = 2 a rect needs three
        // consecutive large samples: the first only sets last, the next two each count as stable.
        repeat(8) { attempt ->
            if (!coords.isAttached) return null

            val r = coords.boundsInRoot()

            val tooSmall = (r.width < minW) || (r.height < minH)
            if (tooSmall) {
                // A too-small sample breaks the streak and becomes last, so the next large sample
                // is compared against it and usually resets again.
                last = r
                stable = 0
            } else {
                last?.let { prev ->
                    val moved = abs(r.left - prev.left) +
                            abs(r.top - prev.top) +
                            abs(r.right - prev.right) +
                            abs(r.bottom - prev.bottom)
                    // moved sums the shifts of all four edges. For example, left +1 and right +1
                    // gives 2, which still counts as stable at moveEps = 2.
                    if (moved <= moveEps) {
                        stable++
                        if (stable >= framesToConfirm) return r
                    } else stable = 0
                }
                last = r
            }

            // No wait after the eighth sample, since the loop ends there.
            if (attempt < 7) withFrameNanos { /* next frame */ }
        }

        // вернём последнюю «достаточно большую» вьюху, если нашли
        val look = last
        // If the last sample was too small, the result is null even when an earlier sample was
        // large enough.
        return if (look != null && look.width >= minW && look.height >= minH) look else null
    }


    internal suspend fun handleEnsureMiniPlayer(layoutCoordinates: LayoutCoordinates?) {
        val st = tvXState.value
        val selectedChannelId = st.selectedChannelId ?: return
        // Channel focus plays the live channel. Otherwise the selected programme is preferred,
        // falling back to the channel.
        val intent = if (lastFocusTarget == LastFocusTarget.CHANNEL)
            ContentIdentity(selectedChannelId, ContentType.CHANNELS)
        else {
            st.selectedChannelEpgId?.let { ContentIdentity(it, ContentType.PROGRAM_EVENTS) }
                ?: ContentIdentity(selectedChannelId, ContentType.CHANNELS)
        }

        playerCommands.emit(PlayerCommand.PlayMini(intent, layoutCoordinates))
    }

    internal suspend fun playFullscreenCurrent(isTvX: Boolean) {
        val st = tvXState.value
        val intent = if (lastFocusTarget == LastFocusTarget.CHANNEL)
            st.selectedChannelId?.let { ContentIdentity(it, ContentType.CHANNELS) }
        else st.selectedChannelEpgId?.let { ContentIdentity(it, ContentType.PROGRAM_EVENTS) }
            ?: st.selectedChannelId?.let { ContentIdentity(it, ContentType.CHANNELS) }
        // Nothing is emitted when channel focus is set but no channel is selected, or when neither
        // a programme nor a channel is selected.
        intent ?: return
        playerCommands.emit(PlayerCommand.PlayFullscreen(intent, isTvX))
    }


    internal fun handleSelectEpg(epgId: String?, user: Boolean) {
        // Skips the state update only when both the id and the user flag are unchanged.
        if (tvXState.value.selectedChannelEpgId == epgId && tvXState.value.isUserSelectedEpgId == user) return
        changeTvXState(epgId = epgId, userSelected = user)
    }

    internal suspend fun handleFocusChannelIndex(index: Int) {
        channelFocusFlow.emit(index)
    }

    /**
     * Keeps only the newest index when the collector lags.
     */
    private var channelFocusFlow = MutableSharedFlow<Int>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private fun createTimerToPlaying(it: String) {
        // Cancels the pending timer, so during fast switching only the last id reaches
        // createDelayedJob after 700 ms.
        timerHandlerPlaying?.cancel()
        timerHandlerPlaying = viewModelScope.launch(Dispatchers.IO) {
            createDelayedJob(700L, it)
        }
    }

    internal fun handleSelectChannel(id: String, needStopPlayer: Boolean = false, delayed: Boolean = false) {
        if (needStopPlayer) {
            // Reselecting the current channel returns before stopping the player, and also skips
            // the delayed or EPG steps below.
            if (tvXState.value.selectedChannelId == id) return
            playerCommands.tryEmit(PlayerCommand.Stop)
        }

        if (delayed) {
            createTimerToPlaying(id)

        } else {
            // Clears the previous channel's EPG map and user flag before the new EPG is loaded.
            changeTvXState(
                channelId = id,
                channelEpgMap = mutableMapOf(),
                userSelected = false
            )

            handleLoadInitialEpg(id)
        }

    }

    fun runFavoritesFallbackIfNeeded() {
        viewModelScope.launchIO {
            // isFallback stays true while this runs and is reset on every exit path.
            isFallback.value = true
            val st = tvXState.value
            val channelId = st.selectedChannelId ?: run {
                isFallback.value = false
                return@launchIO
            }
            val groupId = st.selectedChannelGroupId ?: run {
                isFallback.value = false
                return@launchIO
            }

            if (groupId != "izbrannoe") {
                isFallback.value = false
                return@launchIO
            }

            val cardsParams = CardsParams.ParamsForType(
                assetTypes = listOf(ContentType.CHANNELS),
                paginationParams = PaginationParams(
                    limit = 300
                ),
                userId = UserInfo.profile?.id
            )

            // A failed request counts as an empty favorites list, which leads to the all-channels
            // branch. Only the first 300 favorites are checked.
            val favoritesChunk = runCatching {
                favoritesRepository.getCardsChunk(cardsParams).items
            }.getOrDefault(listOf())

            val existedCardInFavorites = favoritesChunk.any { it.resourceId == channelId }
            val hasFavoritesGroupId = tvPages.value.any { it.itemId == "izbrannoe" }

            if (existedCardInFavorites && hasFavoritesGroupId) {
                changeTvXState(channelId = channelId)
                sendTvXIntent(TvXIntent.SelectGroup(groupId = "izbrannoe", false))
            } else {
                val allGroupIndex = allTvGroupIndex()
                // If that index has no page, nothing is selected.
                tvPages.value.getOrNull(allGroupIndex)?.let { group ->
                    changeTvXState(channelId = channelId)
                    sendTvXIntent(TvXIntent.SelectGroup(groupId = group.itemId, false))
                }
            }

            isFallback.value = false
        }
    }
}
