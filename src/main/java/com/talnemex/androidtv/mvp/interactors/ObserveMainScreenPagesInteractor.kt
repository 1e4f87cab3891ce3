/*
 * Builds the main screen's navigation page list by combining three streams: server-defined content
 * pages, IoT pages and an optional updates entry. The built-in pages and the flags that pick them
 * are fixed once, when the interactor is constructed. Content pages come straight from the cache
 * when it is filled, otherwise they are loaded once the offline state allows it. Whenever any
 * source emits, the whole list is rebuilt in the order content, IoT, built-in, updates.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.app.Page
import by.a1.common.TvApplication
import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.features.iot.IotManager
import com.talnemex.leanback.utils.UpdateManager
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import by.a1.common.content.pages.dtos.PageItem
import rx.Observable

class ObserveMainScreenPagesInteractor : ObservableInteractor<List<PageItem>, NoParams> {

    /**
     * The resources are read once, so the flags and titles below keep their construction-time
     * values for the interactor's lifetime.
     */
    private val resources = TvApplication.getInstance().resources!!

    private val isLauncher = resources.getBoolean(com.talnemex.leanback.R.bool.is_launcher)
    private val needApplications = resources.getBoolean(com.talnemex.leanback.R.bool.need_applications)
    private val needEcosystem = resources.getBoolean(com.talnemex.leanback.R.bool.need_eco_system)

    private val settingsPage = PageItem.createBuiltInPage(
            Page.SETTINGS,
            Page.SETTINGS,
            resources.getString(com.talnemex.leanback.R.string.settings),
            com.talnemex.leanback.R.drawable.ic_settings
    )

    private val applicationsPage = PageItem.createBuiltInPage(
            Page.APPLICATIONS,
            Page.APPLICATIONS,
            resources.getString(com.talnemex.leanback.R.string.nav_menu_applications),
            com.talnemex.leanback.R.drawable.ic_menu_apps
    )

    private val ecosystemPage = PageItem.createBuiltInPage(
            Page.ECO_SYSTEM,
            Page.ECO_SYSTEM,
            resources.getString(com.talnemex.leanback.R.string.nav_menu_smart_home),
            com.talnemex.leanback.R.drawable.ic_menu_eco
    )

    private val multimediaPage = PageItem.createBuiltInPage(
            Page.MULTIMEDIA,
            Page.MULTIMEDIA,
            resources.getString(com.talnemex.leanback.R.string.nav_menu_multimedia),
            com.talnemex.leanback.R.drawable.ic_menu_multimedia
    )

    private val updatesPage = PageItem.createBuiltInPage(
            Page.UPDATES,
            Page.UPDATES,
            resources.getString(com.talnemex.leanback.R.string.nav_menu_updates),
            com.talnemex.leanback.R.drawable.ic_menu_updates
    )

    /**
     * This order is the on-screen order. Settings is always present; the other pages need a
     * launcher build, and applications and ecosystem also need their own flag. For example,
     * isLauncher=false leaves only settings.
     */
    private val additionalPages = listOfNotNull(
            multimediaPage.takeIf { isLauncher },
            applicationsPage.takeIf { needApplications && isLauncher },
            ecosystemPage.takeIf { needEcosystem && isLauncher },
            settingsPage,
    )

    /**
     * combineLatest emits nothing until every source has emitted once, so the content and IoT
     * streams must each produce a list. For example, on a launcher build with content [A, B], no
     * IoT pages and an available update, the result is [A, B, multimedia, …, settings, updates].
     */
    override fun interact(params: NoParams) = Observable.combineLatest(
            observeContentPages(),
            IotManager.observeIotPages(),
            observeUpdatesPage()
    ) { contentPages, iotPages, updates -> contentPages + iotPages + additionalPages + listOfNotNull(updates) }


    /**
     * The cache is checked when interact is called, not on subscription. Pages cached later do not
     * switch this stream to the Observable.just path.
     */
    private fun observeContentPages(): Observable<List<PageItem>> = ApiDefinedPagesCache.cachedPages?.let {
        Observable.just(it)
    } ?: loadServerPagesIfLauncherOrNotOffline()

    // Server pages are skipped while offline, unless this is the launcher or pages are already cached
    private fun loadServerPagesIfLauncherOrNotOffline(): Observable<List<PageItem>> = OfflineModeManager.observeOffline()
            .distinctUntilChanged()
            .filter { isLauncher || !it || ApiDefinedPagesCache.cachedPages != null }
            .switchMap { ApiDefinedPagesCache.get().toObservable() }
            .distinctUntilChanged()

    /**
     * The startWith(null) lets combineLatest emit before the update check finishes. The check's
     * answer then replaces it with either updatesPage or null, and listOfNotNull drops the null.
     */
    private fun observeUpdatesPage(): Observable<PageItem.BuiltIn?> = UpdateManager
            .checkIsUpdateAvailable()
            .map { isAvailable ->
                if (isAvailable) {
                    updatesPage
                } else {
                    null
                }
            }.toObservable()
            .startWith(null as? PageItem.BuiltIn?)
}
