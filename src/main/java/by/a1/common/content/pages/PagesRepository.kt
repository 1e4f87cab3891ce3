/*
 * Builds the app's navigation menu for the current profile, refreshes it every twelve hours,
 * writes it to a file cache, and answers page lookups from the latest menu. Each profile change
 * restarts the loop in observeMenuState. Every result is saved to disk, emitted, and, when
 * distinct, stored in menuState. getPageLocal suspends until menuState holds a value, so lookups
 * depend on observeMenuState being collected.
 */
package by.a1.common.content.pages

import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.configs.FileCacheUtils
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.pages.dtos.PageBlockItem
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.pages.dtos.findPageById
import by.a1.common.content.pages.dtos.mainPageIndex
import by.a1.common.context.RetryTaskManager
import by.a1.common.helpers.time.Ntp
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.switchlocale.LocaleSwitchHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import toothpick.InjectConstructor

@InjectConstructor
class PagesRepository(
  private val api: PagesApiInterface,
) {
  /**
   * The value stays null until observeMenuState emits its first menu. Until then, getPageLocal and
   * getPage wait.
   */
  private val menuState: MutableStateFlow<MenuState?> = null.stateFlow()
  fun observeMenuState(
    isMainPageVisible: MutableStateFlow<Boolean>,
    isSearchPageInMenu: Boolean
  ): Flow<MenuState> {
    return UserInfo.profileFlow
      .map { it?.id }
      .flatMapLatest { profileId ->
        flow {
          val lang = LocaleSwitchHelper.getUserLocaleTag(ApplicationBase.instance)
          // The cache file name joins the class, locale tag and profile id. A null profile id is
          // written into the template as "null", so each locale and profile pair gets its own
          // file.
          val file = File(CacheHelper.getDefaultCacheDir(ApplicationBase.instance), "${MenuState::class.java}_$lang$profileId")
          val timestamp = runCatching { file.lastModified() }.getOrDefault(0L)
          val currentTime = Ntp.getOrCreate(TvApplication.instance).getCurrentTime()
          isMainPageVisible.value = true
          var firstTime = true
          while (true) {
            // The first pass runs with the retry button, and each twelve-hour refresh after it runs
            // without it.
            val state = getMenuState(pageIsPushed = !firstTime, isSearchPageInMenu, profileId)
            // The state is saved before it is emitted, so the file already holds each menu by the
            // time collectors see it.
            FileCacheUtils.save(state, file)
            emit(state)
            firstTime = false
            delay(TWELVE_HOURS)
          }
        }
      }
      .distinctUntilChanged()
      .onEach { menuState.value = it }
  }

  /**
   * Получает навигацию приложения
   * @param pageIsPushed true, если страницы уже были получены ранее
   */
  internal suspend fun getMenuState(pageIsPushed: Boolean, isSearchPageInMenu: Boolean, profileId: String?): MenuState = coroutineScope {
    // The page list and the search page load at the same time. coroutineScope waits for both, and
    // a failure in one cancels the other.
    val pages = async {
      RetryTaskManager.run(withRetryButton = !pageIsPushed) {
        if (isSearchPageInMenu) {
          api.pages()
        } else {
          api.pagesWithoutSearch()
        }.data
          .mapNotNull { PageItem.fromDto(it, false) }
      }.setupMainPage()
    }

    val search = async {
      // When search is part of the menu list, no separate request is made and searchPage stays
      // null.
      if (isSearchPageInMenu) return@async null
      RetryTaskManager.run(withRetryButton = !pageIsPushed) {
        // Only the first returned page is used; an empty response gives null.
        api.searchPage().data.getOrNull(0)?.let { PageItem.fromDto(it, false) }
      }
    }

    MenuState(pages.await(), search.await(), profileId)
  }

  suspend fun getPage(pageId: String): PageItem? {
    // The network is used only when the loaded menu does not contain the page. The lookup still
    // waits for the first menu.
    return getPageLocal(pageId) ?: PageItem.fromDto(api.page(pageId).data, false)
  }

  suspend fun getPageLocal(pageId: String): PageItem? {
    val state = menuState.filterNotNull().first()
    // The separate search page is checked first, then the page tree is searched with findPageById.
    return if (state.searchPage?.id == pageId) state.searchPage else state.pages.findPageById(pageId)
  }

  /**
   * The page at mainPageIndex is marked as the index page, and any other page that claims the
   * index flag loses it. The list is cut to 20 items only after marking. For example, with 25
   * pages and the main page at index 22, the marked page is dropped from the result.
   */
  private fun List<PageItem>.setupMainPage(): List<PageItem> {
    val mainPageIndex = mainPageIndex()
    return mapIndexed { index, page ->
      when {
        index == mainPageIndex -> {
          when (val item = page.setIndexPage(true)) {
            is PageItem.Navigation -> {
              // A navigation page with no blocks of its own hands the main role to its first
              // subpage.
              if (item.blocks.isEmpty()) {
                item.setFirstSubpageIsMain()
              } else {
                item
              }
            }
            is PageItem.Blocks -> item.copy(blocks = with(PageBlockItem) { item.blocks.addVoteBlock() })
            else -> item
          }
        }

        page.info.indexPage -> page.setIndexPage(false)
        else -> page
      }
    }.take(20)
  }

  companion object {
    private val ONE_WEEK = TimeUnit.DAYS.toMillis(7)
    private val ONE_HOUR = TimeUnit.HOURS.toMillis(1)
    /**
     * This is the refresh interval the loop in observeMenuState waits between fetches.
     */
    private val TWELVE_HOURS = TimeUnit.HOURS.toMillis(12)
  }
}

/**
 * Sets the index flag only on the first subpage and leaves the others unchanged. An empty subpage
 * list comes back as it is.
 */
internal fun PageItem.Navigation.setFirstSubpageIsMain(): PageItem.Navigation {
    return copy(subpages = subpages.mapIndexed { index, item ->
        if (index == 0) {
            item.setIndexPage(true)
        } else {
            item
        }
    })
}
