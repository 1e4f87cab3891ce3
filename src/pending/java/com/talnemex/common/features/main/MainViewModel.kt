/*
 * Builds the main screen's state from repositories taken from the root dependency scope. At
 * construction one IO coroutine loads configs, reports app info, creates the media session on the
 * main dispatcher, updates stories, and then collects menu state from the pages repository. A
 * built-in info page is appended to each emission before it is published. Menu visibility is
 * toggled by hideMenu and showMenu, and loadPageAndDo fetches one page on demand.
 */
package com.talnemex.common.features.main

import android.app.Application
import android.content.ComponentName
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.device.DeviceInfo
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.pages.PagesRepository
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.session.MediaSessionHolder
import com.talnemex.common.player.session.PlayerMediaService
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance
import appinfo.AppInfoReporter
import appversion.AppVersion

class MainViewModel() : ViewModel() {
    private val scope = KTP.openRootScope()
    private val pagesRepository = scope.getInstance<PagesRepository>()
    private val configRepository = scope.getInstance<ConfigRepository>()
    private val storiesRepository = scope.getInstance<StoriesRepository>()
    private val application = scope.getInstance<Application>()

    /**
     * Lazy, so the player controller is resolved on the first getPlayerController call rather than
     * at construction.
     */
    private val playerController by lazy { scope.getInstance<PlayerController>() }

    /**
     * Stays null until the pages repository emits its first menu state.
     */
    private val menuState = MutableStateFlow<MenuState?>(null)

    /**
     * This same flow instance is handed to observeMenuState, so the repository receives it.
     */
    private val loading = MutableStateFlow(false)
    private val menuVisible = MutableStateFlow(true)

    /**
     * Assigned only inside the init coroutine, after loadConfigs and reportAppInfo finish; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mediaSession: MediaSessionHolder

    init {
        DebugLog.d(this, "[obs] init MainViewModel")
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler(this)) {
            configRepository.loadConfigs()
            reportAppInfo()

            DebugLog.d(this, "[obs] start observe pages")
            withContext(Dispatchers.Main) {
                mediaSession = MediaSessionHolder(
                    application,
                    ComponentName(application, PlayerMediaService::class.java)
                )
            }
            // Inside launch, this is the coroutine's CoroutineScope, which is passed to update.
            storiesRepository.update(this)
            pagesRepository
                .observeMenuState(loading, !application.resources.getBoolean(R.bool.menu_flag))
                .collectLatest {
                    Log.d(this, "observe pages collectLatest state=$it")
                    // Read on every emission, so the icon follows the current profile avatar, or
                    // is null when there is no profile.
                    val icon = UserInfo.profile?.avatar?.image?.toImage()
                    val info = PageItem.PageItemInfo(
                        id = "info",
                        apiSlug = "slug_info",
                        title = "Info",
                        icon = icon
                    )
                    val infoBuiltIn = PageItem.BuiltIn(
                        id = "id_info",
                        pageItem = info,
                        builtinType = PageItem.BuiltIn.Type.INFO
                    )
                    // The built-in info page always goes last in the menu
                    val newPages = it.pages.toMutableList()
                    newPages.add(infoBuiltIn)
                    // copy keeps the other MenuState fields; for example, three pages from the
                    // repository become four, with info fourth.
                    menuState.value = it.copy(pages = newPages)
                }
        }
    }

    private fun reportAppInfo() {
        // Runs after loadConfigs in init, so getBaseConfig reads loaded configs; when advertising
        // is unsupported nothing is reported.
        if (TvApplication.isAdvertisementSupported) {
            val context = TvApplication.instance.applicationContext
            AppInfoReporter.get().apply {
                appPackage = context.packageName
                appStorefront = configRepository.getBaseConfig().storefront
                appName = context.getString(R.string.app_name)
                deviceId = DeviceInfo.id
                appVersion = AppVersion.getVersion(context)
            }
        }
    }

    fun hideMenu() {
        menuVisible.value = false
    }

    /**
     * These getters return the mutable flows themselves, so callers can write to them.
     */
    fun getMenuState(): MutableStateFlow<MenuState?> = menuState
    fun getPlayerController(): PlayerController = playerController
    fun getMenuVisible(): MutableStateFlow<Boolean> = menuVisible

    fun getLoading(): MutableStateFlow<Boolean> = loading

    fun loadPageAndDo(pageId: String, block: (PageItem) -> Unit) {
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler(this)) {
            // The block runs on the IO dispatcher and is skipped when getPage returns null.
            pagesRepository.getPage(pageId)?.also { block(it) }
        }
    }

    fun showMenu() {
        menuVisible.value = true
    }

    companion object
}
