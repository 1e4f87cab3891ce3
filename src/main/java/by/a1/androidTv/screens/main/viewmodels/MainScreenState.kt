/*
 * Holds the main screen's immutable state: menu items, the startup page and route, a reload key,
 * the page count, and splash and error states.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.MainErrorState
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem

/**
 * A default instance has an empty menu, no startup target, zero counters, a LoadingConfigs(1, 5)
 * splash and no error.
 */
data class MainScreenState(
    val menuItems: List<PageMenuItem> = emptyList(),
    val startupMenuPageId: String? = null,
    val startupRoute: String? = null,
    val mainPageForceReloadKey: Int = 0,
    val pageCount: Int = 0,
    val splashScreenState: SplashScreenState = SplashScreenState.PreLoad.LoadingConfigs(1, 5),
    val errorScreenState: MainErrorState? = null
)
