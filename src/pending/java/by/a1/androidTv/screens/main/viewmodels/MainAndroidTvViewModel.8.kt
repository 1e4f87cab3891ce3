package by.a1.androidTv.screens.main.viewmodels

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.features.main.BaseViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import toothpick.ktp.KTP
import java.util.Date

class MainAndroidTvViewModel : BaseViewModel() {

    private val scope = KTP.openRootScope()

    private lateinit var mainMenuState: MutableStateFlow<MainMenuState>

    private lateinit var tvPages: MutableStateFlow<List<TvPages>>
    internal lateinit var favoritesTv: MutableStateFlow<TvPages?>
    private var tvPageIndex: Int? = null
    private var lastUserSelectedEpgId: String? = null

    /**
     * Loads channels for a preloaded group and waits for the first matching list.
     * Waits at most 2 s; returns an empty list on timeout.
     */
    suspend fun preloadChannelsForGroup(groupId: String): List<CardInfo> =
        withTimeoutOrNull(2000L) {
            // Empty emissions are skipped; only the first non-empty list is returned.
            loadChannelsFlow(groupId).first {
                it.isNotEmpty()
            }
        } ?: emptyList()

    /** Starts the initial EPG load for the given channel. */
    suspend fun preloadInitialEpgForChannel(channelId: String) {
        handleLoadInitialEpg(channelId)
    }

    fun removeFavoriteTvCategory() {
        val newList = tvPages.value.toMutableList()
        // Removal matches by equality; when favoritesTv is null, no page is removed.
        newList.remove(favoritesTv.value)
        favoritesTv.value = null
        tvPages.value = newList
    }

    fun setDefaultTvState(needClearTvPageIndex: Boolean) {
        if (needClearTvPageIndex) {
            tvPageIndex = null
        }
    }

    internal fun needChannelLoading(needLoading: Boolean) {
        if (channelsIsLoading.value != needLoading) channelsIsLoading.value = needLoading
    }

    private val channelsIsLoading = MutableStateFlow(false)

    fun getFavoritesChannels() {

        setDefaultTvState(
            needClearTvPageIndex = false
        )
        // A missing tvPage or blocks returns early. An empty blocks list or a non-Favorites block
        // type throws.
        val favorites = (mainMenuState.value.tvPage?.blocks?.first() ?: return)
            .type as PageBlockType.Favorites
        // The channel list is emptied before the favorites load starts.
        changeTvXState(channels = emptyList())
        viewModelScope.launchIO {
            load(
                loadFlow = {
                    loadFavorites(favorites)
                },
                initialization = { },
                error = {
                    onFavoritesError(favorites)
                }
            )
        }
    }

    private val shortChannelsIsLoading = MutableStateFlow(false)

    fun needShortChannelLoading(needLoading: Boolean) {
        shortChannelsIsLoading.value = needLoading
    }

    private val epgIsLoading = MutableStateFlow(false)

    private fun needEpgLoading(needLoading: Boolean) {
        if (epgIsLoading.value != needLoading) epgIsLoading.value = needLoading
    }

    /**
     * Dedupes by id, sorts by start, then settles types so at most one event stays CURRENT. An
     * empty list comes back as is.
     */
    internal fun List<ProgramEventItem>.retagCurrent(now: Date): List<ProgramEventItem> {
        val sorted = this
            .distinctBy { it.id }
            .sortedWith(
                compareBy<ProgramEventItem> { it.info.startAt }
                    .thenBy { it.info.type != EventType.CURRENT }
            )
        if (sorted.isEmpty()) return sorted

        val cropped = sorted.mapIndexed { index, item ->
            val nextStartAt = sorted.getOrNull(index + 1)?.info?.startAt
            if (nextStartAt != null && item.info.endAt.after(nextStartAt).not()) return@mapIndexed item
            item.copy(
                info = item.info.copy(
                    startAt = nextStartAt ?: return@mapIndexed item,
                )
            )
        }

        // PAST is never changed, and CATCHUP stays CATCHUP once its end has passed. Otherwise the
        // type follows now: with now 10:30, an event 10:00–11:00 becomes CURRENT, 11:00–12:00
        // FUTURE and 09:00–10:00 CATCHUP.
        val withCurrentType = cropped.map { item ->
            val type = when {
                item.info.type == EventType.PAST -> EventType.PAST
                item.info.type == EventType.CATCHUP && now >= item.info.endAt -> EventType.CATCHUP
                now < item.info.startAt -> EventType.FUTURE
                now >= item.info.endAt -> EventType.CATCHUP
                else -> EventType.CURRENT
            }
            if (item.info.type == type) {
                item
            } else {
                item.copy(info = item.info.copy(type = type))
            }
        }

        val currentIndex = withCurrentType.indexOfFirst { it.info.type == EventType.CURRENT }
        // When no event is current, keep the types as they are.
        if (currentIndex < 0) return withCurrentType
        // Everything before the first CURRENT becomes CATCHUP and everything after it FUTURE,
        // including any later CURRENT. PAST entries keep their type.
        return withCurrentType.mapIndexed { index, item ->
            if (item.info.type == EventType.PAST) return@mapIndexed item
            when {
                index < currentIndex && item.info.type != EventType.CATCHUP ->
                    item.copy(info = item.info.copy(type = EventType.CATCHUP))

                index > currentIndex && item.info.type != EventType.FUTURE ->
                    item.copy(info = item.info.copy(type = EventType.FUTURE))

                else -> item
            }
        }
    }

    fun updateEvents(): Job = viewModelScope.launchIO {
        val retagged = tvXState.value.epgList
            .mapValues { (_, events) -> events.retagCurrent(Date()) }

        changeTvXState(epgList = retagged.toMutableMap())

        val current = tvXState.value

        val selectedEpgId = current.selectedChannelId ?: return@launchIO

        val currentEpg = retagged.values.flatten()
            .firstOrNull { epg -> epg.channelId == selectedEpgId && epg.info.type == EventType.CURRENT }

        // The selection moves to the airing event only while focus is outside the EPG and the user
        // has not picked an event. It also has to differ from the current selection, so the mini
        // player is not re-sent needlessly.
        if (lastFocusTarget != LastFocusTarget.EPG && current.isUserSelectedEpgId.not() && currentEpg != null
            && currentEpg.id != current.selectedChannelEpgId
        ) {
            changeTvXState(
                selectedChannelEpgId = currentEpg.id,
                isUserSelectedEpgId = false
            )
            sendTvXIntent(TvXIntent.EnsureMiniPlayer(null))
        }
    }

    fun clearUserSelectedEpgId() {
        lastUserSelectedEpgId = null
    }

    /**only for sub chip pages*/
    fun updateMenuSubPages(currentMenuIndex: Int, currentMenuPageIndex: Int) {
        // An index outside menuPages or pages throws instead of being ignored.
        val mainMenuPageSelected = mainMenuState.value.menuPages[currentMenuIndex]
        if (mainMenuPageSelected.pages.isNotEmpty() && mainMenuPageSelected.isTvPage.not()) {
            val key = mainMenuPageSelected.pages[currentMenuPageIndex].id
            // Compare-and-set loop: if mainMenuState changed between the read and the write, the
            // copy is rebuilt from the fresh value and retried.
            do {
                val old = mainMenuState.value
                val secondaryPageFlow = old.menuPages[currentMenuIndex].pages.map { menuPage ->
                    menuPage.copy(isSelected = (menuPage.id == key))
                }
                val new = old.copy(pages = secondaryPageFlow)
            } while (!mainMenuState.compareAndSet(old, new))
        }
    }

    /**only for main menu pages*/
    fun updateMenu(currentMenuIndex: Int) {
        val key = mainMenuState.value.menuPages[currentMenuIndex].id
        // Same retry loop as for sub pages; exactly the page whose id equals key ends up selected.
        do {
            val old = mainMenuState.value
            val menuPagesFlow = old.menuPages.map { menuPage ->
                menuPage.copy(isSelected = (menuPage.id == key))
            }
            val new = old.copy(menuPages = menuPagesFlow)
        } while (!mainMenuState.compareAndSet(old, new))
    }

}
