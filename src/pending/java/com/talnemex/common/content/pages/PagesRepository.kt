/*
 * Loads the menu of pages from the API, caches it per language and profile in a file, and
 * republishes it as a flow. observeMenuState restarts on each profile change, first emits a cached
 * menu up to a week old, then fetches through getMenuState and reloads every twelve hours. Each
 * distinct emission is stored in menuState. getPage and getPageLocal read that stored menu, so
 * they suspend until observeMenuState has been collected and has emitted.
 */
package com.talnemex.common.content.pages

import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.pages.dtos.findPageById
import com.talnemex.common.content.pages.dtos.mainPageIndex
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.utils.stateFlow
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import toothpick.InjectConstructor
import ze.AppContextProvider
import vg.LocaleHelper

@InjectConstructor
class PagesRepository(
    val api: PagesApiInterface
) {
    /**
     * Null until observeMenuState first emits; getPageLocal waits for a non-null value.
     */
    private val menuState = stateFlow<MenuState?>(null)

    companion object {
        private val ONE_WEEK = TimeUnit.DAYS.toMillis(7)
        private val ONE_HOUR = TimeUnit.HOURS.toMillis(1)
        private val TWELVE_HOURS = TimeUnit.HOURS.toMillis(12)
    }

    fun observeMenuState(isMainPageVisible: MutableStateFlow<Boolean>, isSearchPageInMenu: Boolean): Flow<MenuState> =
        UserInfo.profileFlow
            .map { it?.id }
            .flatMapLatest { profileId ->
                flow {
                    // The name joins the MenuState class, current language and profile id, so each
                    // language and profile gets its own file; a null id contributes the text
                    // "null".
                    val cacheFile = File(
                        CacheHelper.cacheDir(),
                        "${MenuState::class.java}_${LocaleHelper.currentLanguage(AppContextProvider.getContext())}$profileId"
                    )
                    // A missing file reports 0, so its age equals the current time and the cache
                    // is skipped.
                    val cacheAge = runCatching { cacheFile.lastModified() }
                        .getOrDefault(0L)
                        .let { lastModified ->
                            Ntp.getTimeSource(TvApplication.instance).currentTimeMillis() - lastModified
                        }
                    val cachedState = cacheFile
                        .takeIf { cacheAge < ONE_WEEK }
                        ?.let { FileCacheUtils.readOrNull(MenuState::class.java, it) }
                    isMainPageVisible.value = true
                    cachedState?.let {
                        emit(it)
                        // A fresh cache postpones the first fetch: written 20 minutes ago, it
                        // waits 40 more minutes, so the reload happens one hour after the write.
                        if (cacheAge < ONE_HOUR) {
                            delay(ONE_HOUR - cacheAge)
                        }
                    }
                    var state = getMenuState(cachedState != null, isSearchPageInMenu, profileId)
                    // Periodically reload the menu and keep the file cache up to date
                    while (true) {
                        // Saving before emitting makes the file's modification time mark the fetch
                        // time that cacheAge reads on the next start.
                        FileCacheUtils.save(state, cacheFile)
                        emit(state)
                        delay(TWELVE_HOURS)
                        state = getMenuState(true, isSearchPageInMenu, profileId)
                    }
                }
            }
            .distinctUntilChanged()
            .onEach { menuState.value = it }

    /**
     * Runs the page list and, only when search is not in the menu, the separate search page fetch
     * in parallel; if either throws, coroutineScope cancels the other.
     */
    suspend fun getMenuState(pageIsPushed: Boolean, isSearchPageInMenu: Boolean, profileId: String?) = coroutineScope {
        val pages = async {
            RetryTaskManager.runOrThrow(!pageIsPushed) {
                when {
                    isSearchPageInMenu -> api.pages()
                    else -> api.pagesWithoutSearch()
                }.data.mapNotNull { PageItem.fromDto(it, false) }
            }.setupMainPage()
        }
        val searchPage = async {
            if (!isSearchPageInMenu) {
                RetryTaskManager.runOrThrow(!pageIsPushed) {
                    api.searchPage().data.getOrNull(0)
                        ?.let { PageItem.fromDto(it, false) }
                }
            } else null
        }
        MenuState(
            pages = pages.await(),
            searchPage = searchPage.await(),
            userId = profileId
        )
    }

    private fun List<PageItem>.setupMainPage(): List<PageItem> {
        val mainPageIndex = mainPageIndex()
        return mapIndexed { i, page ->
            when (i) {
                // For the page at the main index, a Blocks page gets a vote block added, and a
                // Navigation page without blocks makes its first subpage the main one.
                mainPageIndex -> page.setIndexPage(true).let { mainPage ->
                    when (mainPage) {
                        is PageItem.Blocks -> mainPage.copy(blocks = PageBlockItem.addVoteBlock(mainPage.blocks))
                        is PageItem.Navigation -> if (mainPage.blocks.isEmpty()) {
                            mainPage.setFirstSubpageIsMain()
                        } else mainPage
                        else -> mainPage
                    }
                }

                else -> page.takeIf { it.info.indexPage }?.setIndexPage(false) ?: page
            }
        }.takeLast(20)
    }

    /**
     * The API is called only when the loaded menu lacks the page.
     */
    suspend fun getPage(pageId: String): PageItem? =
        getPageLocal(pageId) ?: api.page(pageId).data.let { PageItem.fromDto(it, false) }

    suspend fun getPageLocal(pageId: String): PageItem? {
        val pagesState = menuState.filterNotNull().first()
        // The search page is checked first because, when fetched separately, it is not in the
        // pages list.
        return if (pagesState.searchPage?.id == pageId) pagesState.searchPage else pagesState.pages.findPageById(pageId)
    }
}
