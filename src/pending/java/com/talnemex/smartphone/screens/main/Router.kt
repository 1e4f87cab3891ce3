/*
 * Turns deep link URIs, cards, page items and destination ids into calls on a single
 * NavController, falling back to bottom-bar selection or loading a page when no destination
 * matches. A link passed to setDeepLink is acted on once, by the next handleDeeplinkIfNeeded, and
 * then stays stored so isNoHistory can still read it. navigateToUri rewrites app-host links, then
 * resolves them in this order: as a page id, then as a graph deep link, then by authority, else it
 * logs them. Page ids are resolved through navigateToPageById, which walks the visible bottom-nav
 * pages. initGraphRootDestinations sets menuState and must run before navigateToMainPage.
 */
package com.talnemex.smartphone.screens.main

import android.net.Uri
import android.os.Bundle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions

import com.talnemex.common.TvApplication
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.pages.dtos.subpages
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.utils.PageDestinationIds
import com.talnemex.common.utils.UriSchemes
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.smartphone.screens.blocks.BlocksFragmentArgs
import com.talnemex.smartphone.screens.epg.EpgFragmentArgs
import com.talnemex.smartphone.screens.navigation.CategoriesFragmentArgs
import com.talnemex.smartphone.screens.pageloader.PageLoaderFragment
import com.talnemex.smartphone.screens.player.navigation.navigateDeepLink
import com.talnemex.smartphone.screens.products.ProductsFragmentArgs
import com.talnemex.smartphone.screens.search.SearchFragmentArgs
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionFragmentArgs
import com.talnemex.smartphone.screens.webview.WebProductLoader
import com.talnemex.smartphone.screens.webview.WebViewFragmentArgs
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

import events.CommandBus

import navigation.PageNavigator

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

import res.Animations
import res.DestinationIds
import res.StringResources

import transitions.DefaultAnimations

class Router(
    private val activity: MainActivity,
    mainNavController: NavController,
    private val appDeeplinkScheme: () -> String,
    private val bottomNavHolder: BottomNavViewHolder
) {

    private val navController: NavController = mainNavController
    /**
     * Not cleared after handling, so isNoHistory keeps reading the most recent link until
     * setDeepLink replaces it.
     */
    private var deepLinkData: Uri? = null
    /**
     * Keeps a stored link from being handled twice; only setDeepLink resets it.
     */
    private var deepLinkHandled = false
    /**
     * Assigned only in initGraphRootDestinations; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var menuState: MenuState
    /**
     * replay = 1 hands the latest request to any new collector, and DROP_OLDEST with one extra
     * slot means tryEmit never fails: an unconsumed older request is discarded instead.
     */
    private val navigationEvents = MutableSharedFlow<PlayerRequest>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Compose state, so UI reading it through getBottomBarVisible recomposes on change.
     */
    private val bottomBarVisible = mutableStateOf(true)

    /**
     * Built anew on each call; the enter animation comes from DefaultAnimations while the other
     * three come from Animations.
     */
    private fun buildNavOptions(): NavOptions = NavOptions.Builder()
        .setEnterAnim(DefaultAnimations.enter)
        .setExitAnim(Animations.exit)
        .setPopEnterAnim(Animations.popEnter)
        .setPopExitAnim(Animations.popExit)
        .build()

    /**
     * Depth-first search that returns the path from a top-level page down to the match. For
     * example, with A holding B and B holding C, looking up C's slug gives [A, B, C]. A page
     * matches on its id, its slug, or its slug with "_" turned into "-", so slug "my_page" also
     * matches "my-page". When nothing matches, firstNotNullOf throws and runCatching turns that
     * into an empty list.
     */
    private fun findPagePath(pages: List<PageItem>, pageId: String): List<PageItem> {
        return runCatching {
            pages.firstNotNullOf { page ->
                val ids = listOf(
                    page.id,
                    page.info.slug,
                    page.info.slug.replace("_", "-")
                )
                if (ids.contains(pageId)) {
                    listOf(page)
                } else {
                    // A nested miss comes back as an empty list, which takeIf turns into null so
                    // firstNotNullOf moves on to the next sibling.
                    page.subpages?.let { findPagePath(it, pageId) }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { subPath -> listOf(page) + subPath }
                }
            }
        }.getOrElse { emptyList() }
    }

    /**
     * Yields the pageId argument only when the URI matches a deep link of the pageLoader
     * destination; any other match gives null.
     */
    private fun findPageIdForUri(navGraph: NavGraph, uri: Uri): String? {
        val match = navGraph.matchDeepLink(NavDeepLinkRequest.Builder.fromUri(uri).build())
        return if (match?.destination?.id == DestinationIds.pageLoader) {
            match.matchingArgs?.getString("pageId")
        } else {
            null
        }
    }

    /**
     * The page comes back through the callback and is opened with navigateByPage.
     */
    private fun loadAndNavigate(pageId: String) {
        activity.pageLoader.load(pageId) { page -> navigateByPage(page) }
    }

    fun navigateToHome() = navigate(DestinationIds.home, navOptions = buildNavOptions())

    /**
     * Resetting the flag makes the next handleDeeplinkIfNeeded act on this link, even if it equals
     * the previous one.
     */
    fun setDeepLink(deepLink: Uri?) {
        deepLinkHandled = false
        deepLinkData = deepLink
    }

    fun setBottomBarVisible(isVisible: Boolean) {
        bottomBarVisible.value = isVisible
    }

    fun postEvent(event: PlayerRequest) {
        // The bottom bar is shown before the request is emitted.
        bottomBarVisible.value = true
        navigationEvents.tryEmit(event)
    }

    /**
     * Pops only when the root destination is on top; otherwise it does nothing.
     */
    fun popBackIfNeeded() {
        if (navController.currentDestination?.id == DestinationIds.root) {
            navController.popBackStack()
        }
    }

    fun getNavController(): NavController = navController

    /**
     * Hands out the mutable flow itself, so holders can emit as well as collect.
     */
    fun getNavigationEvents(): MutableSharedFlow<PlayerRequest> = navigationEvents

    fun getBottomBarVisible(): MutableState<Boolean> = bottomBarVisible

    fun handleDeeplinkIfNeeded() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(
                "Router",
                "handleDeeplinkIfNeeded: deeplinkHandled=$deepLinkHandled, deepLinkData=$deepLinkData"
            )
        }
        val deepLink = deepLinkData
        if (deepLink != null && !deepLinkHandled) {
            if (deepLink.host == "command") {
                // Command deeplinks are dispatched as "#<command>"
                deepLink.pathSegments?.lastOrNull()?.let { command ->
                    CommandBus.getInstance().post("#$command")
                }
            } else {
                navigateToUri(deepLink)
            }
            // Set even when a command link has no path segment and nothing was posted.
            deepLinkHandled = true
        }
    }

    /**
     * Checks whether the current deeplink asks to be opened without history
     * (the noHistory parameter of its query string).
     */
    fun isNoHistory(): Boolean {
        // Only a value of "true" (any case) counts; a missing parameter or a missing link yields
        // false.
        val noHistory = deepLinkData?.getQueryParameter("noHistory")?.toBoolean() == true
        if (DebugLog.isEnabled()) {
            DebugLog.debug(Log.tag, "noHistory=$noHistory")
        }
        return noHistory
    }

    fun initGraphRootDestinations(
        graph: NavGraph,
        menuState: MenuState,
        navigator: PageNavigator
    ) {
        // Assigned before the early return, so a repeated call still refreshes menuState without
        // adding destinations again.
        this.menuState = menuState
        // A destination at index 0 already in the graph means the root destinations were added
        // earlier.
        if (graph.nodes.containsKey(PageDestinationIds.idForIndex(0))) {
            return
        }

        // Every page takes up an index, so destination ids stay aligned with page indexes
        var index = 0
        menuState.pages.forEach { pageItem ->
            val destination = navigator.createRootDestination(pageItem, index)?.takeIf { it.id != 0 }
            if (destination != null) {
                graph.addDestination(destination)
            } else {
                Log.warn { "Unsupported destination: $pageItem" }
            }
            index++
        }
    }

    fun navigate(
        destinationId: Int,
        arguments: Bundle? = null,
        navOptions: NavOptions? = null,
    ) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("Router", "navigate(destId = $destinationId, args = $arguments)")
        }
        // When the destination is already on top, nothing happens and the given arguments are
        // dropped.
        val isCurrentDest = navController.currentDestination?.id == destinationId
        if (isCurrentDest.not()) {
            navController.navigate(destinationId, arguments, navOptions)
        }
    }

    fun navigateToUri(
        uri: Uri,
        arguments: Bundle? = null,
        navOptions: NavOptions? = null,
        updateHostIfNeeded: Boolean = false
    ) {
        // A link counts as the app's own when its host equals the deeplinkHost string resource.
        val isHostApp = uri.host == activity.getString(StringResources.deeplinkHost)
        // Links that UrlContentHelper can open are handed to it and leave the in-app flow, unless
        // they belong to the app host.
        if (UrlContentHelper.canOpen(uri) && !isHostApp) {
            UrlContentHelper.open(TvApplication.instance.applicationContext, uri)
            return
        }
        val finalUri = when {
            isHostApp -> {
                val host = uri.pathSegments.firstOrNull().orEmpty()
                // A first segment with "-" is dropped along with everything after the third
                // segment, e.g. "/a-b/movies/42/x" becomes "/movies/42/", when there are three.
                val path = if (host.contains("-") && uri.pathSegments.size >= 3) {
                    "/${uri.pathSegments[1]}/${uri.pathSegments[2]}/"
                } else {
                    uri.path
                }
                // Only the path and query parameters are carried over; the host and fragment are
                // dropped. The result is then passed through UriSchemes.withScheme with
                // appDeeplinkScheme(), which is evaluated on each call.
                val uriBuilder = Uri
                    .Builder()
                    .scheme("sampletv")
                    .path("/$path")
                // getQueryParameter returns the first value only, so a repeated parameter keeps
                // just one value.
                uri.queryParameterNames.forEach {
                    uriBuilder.appendQueryParameter(it, uri.getQueryParameter(it))
                }
                uriBuilder
                    .build()
            }
            else -> uri
        }.let { internalUri ->
            UriSchemes.withScheme(
                internalUri,
                appDeeplinkScheme()
            )
        }

        if (DebugLog.isEnabled()) {
            DebugLog.debug("Router", "navigate(uri = '$uri')")
        }
        val resolvedController = navController.run {
            val sameDeepLink = findPageIdForUri(graph, finalUri)
            // navigateToPageById falls back to loading the page, so it returns false only when it
            // throws; a true result ends handling here.
            if (sameDeepLink != null && navigateToPageById(sameDeepLink)) {
                null
            } else if (graph.hasDeepLink(finalUri)) {
                this
            } else {
                // The authority is used as a page id only for links with no path, e.g. a link
                // whose whole target is its host "movies" gives pageId "movies".
                val pageId = finalUri.pathSegments.takeIf(List<String>::isEmpty)?.let {
                    finalUri.authority
                }
                if (pageId != null && navigateToPageById(pageId)) {
                    null
                } else {
                    Log.warn { "Not supported deeplink: $finalUri (ext: $uri)" }
                    // The unrewritten uri is opened externally only when the caller asked for it
                    // with updateHostIfNeeded.
                    if (UrlContentHelper.canOpen(uri) && updateHostIfNeeded) {
                        UrlContentHelper.open(
                            TvApplication.instance.applicationContext,
                            uri
                        )
                    }
                    null
                }
            }
        }
        // Only the graph deep link branch leaves a controller here; every other branch has already
        // acted or given up.
        resolvedController?.let { controller ->
            controller.navigateDeepLink(finalUri, arguments, navOptions)
        }
    }

    fun navigateToDeeplink(
        deeplink: String,
        arguments: Bundle? = null,
        navOptions: NavOptions? = null,
        updateHostIfNeeded: Boolean = false
    ) {
        val uri = Uri.parse(deeplink)
        navigateToUri(uri, arguments, navOptions, updateHostIfNeeded)
    }

    fun navigateToCardDeeplink(
        cardItem: CardItem,
        promoCodeItem: PromoCodeItem? = null,
    ) {
        // A card without a deeplink does nothing. Both bundle entries may be null.
        cardItem.cardInfo.deeplink?.let { link ->
            val collection = cardItem.collectionId?.let { RelatedContentContext.Collection(it) }
            val arguments = bundleOf(
                "relatedContext" to collection,
                "promoCodeItem" to promoCodeItem
            )
            navigateToDeeplink(link, arguments, buildNavOptions())
        }
    }

    fun navigateByPage(pageItem: PageItem, navigatedFrom: PageItem? = null) {
        // Every branch passes the page's id as the pageId argument and fresh NavOptions. Only
        // Navigation pages also pass the id of navigatedFrom, as rootCategoryId.
        when (pageItem) {
            is PageItem.Blocks -> navController.navigate(
                DestinationIds.blocks,
                BlocksFragmentArgs(pageId = pageItem.id).toBundle(),
                buildNavOptions()
            )
            is PageItem.Navigation -> navController.navigate(
                DestinationIds.navigation,
                CategoriesFragmentArgs(
                    pageId = pageItem.id,
                    rootCategoryId = navigatedFrom?.id
                ).toBundle(),
                buildNavOptions()
            )
            is PageItem.SingleCollection -> navController.navigate(
                DestinationIds.singleCollection,
                SingleCollectionFragmentArgs(pageId = pageItem.id).toBundle(),
                buildNavOptions()
            )
            is PageItem.Epg ->
                navController.navigate(
                    DestinationIds.epg,
                    EpgFragmentArgs(pageId = pageItem.id).toBundle(),
                    buildNavOptions()
                )
            is PageItem.Search -> {
                navController.navigate(
                    DestinationIds.search,
                    pageItem.id.let { pageId ->
                        SearchFragmentArgs(pageId = pageId).toBundle()
                    },
                    buildNavOptions())
            }
            is PageItem.Products -> {
                navController.navigate(
                    DestinationIds.products,
                    ProductsFragmentArgs(pageId = pageItem.id).toBundle(),
                    buildNavOptions()
                )
            }
            is PageItem.Web -> {
                // WebProductLoader decides whether the lambda runs, so the WebView screen may
                // never be pushed.
                WebProductLoader.openIfNecessary(activity, pageItem) {
                    navController.navigate(
                        DestinationIds.webView,
                        WebViewFragmentArgs(pageId = pageItem.id).toBundle(),
                        buildNavOptions()
                    )
                }
            }
        }
    }

    fun navigateToRoot() {
        // Does nothing when root is already the current destination.
        navigate(DestinationIds.root, navOptions = buildNavOptions())
    }

    fun navigateToDestinationIfAbsent() {
        // Checks for the screen with hasDestination, in addition to navigate's own check of the
        // current destination.
        val isVisible = navController.hasDestination(DestinationIds.singleInstanceScreen)
        if (isVisible.not()) {
            navigate(DestinationIds.singleInstanceScreen, navOptions = buildNavOptions())
        }
    }

    /**
     * Each Navigation page is paired with the page after it, and both are consumed. For the path
     * [N (Navigation), B, C], the pairs are (N, B) and (C, null): N is selected in the bottom bar
     * with B, then C is pushed with navigateByPage. An empty path falls back to loading the page
     * by id. Any exception is logged and reported as false.
     */
    private fun navigateToPageById(pageId: String): Boolean {
        return try {
            findPagePath(bottomNavHolder.visibleItems, pageId).takeIf { it.isNotEmpty() }?.let { pages ->
                // A navigation page is opened together with the page that follows it
                val pagesToOpen = mutableListOf<Pair<PageItem, PageItem?>>()
                var i = 0
                while (i < pages.size) {
                    val page = pages[i]
                    val nextPage = if (
                        page is PageItem.Navigation
                        && i + 1 < pages.size
                    ) {
                        pages[i + 1]
                    } else null
                    pagesToOpen += page to nextPage
                    if (nextPage != null) {
                        i++
                    }
                    i++
                }
                pagesToOpen.forEachIndexed { index, (page, nextPage) ->
                    if (index == 0) {
                        bottomNavHolder.selectPage(page.id, nextPage)
                    } else {
                        navigateByPage(page, nextPage)
                    }
                }
            } ?: run {
                // The id is not among the visible bottom-nav pages, so the page is fetched and
                // opened once loaded.
                loadAndNavigate(pageId)
            }
            true
        } catch (e: Throwable) {
            Log.warn { "Cannot find page:$e" }
            false
        }
    }

    fun navigateToMainPage() {
        // A negative mainPageIndex means there is no main page, and nothing happens.
        menuState.mainPageIndex.takeIf { it >= 0 }?.let { index ->
            if (DebugLog.isEnabled()) {
                DebugLog.debug(Log.tag, "PageLoaderFragment index: $index")
            }
            // The destination id comes from the index, which lines up with
            // initGraphRootDestinations because that method counts every page, supported or not.
            navigate(
                PageDestinationIds.idForIndex(index),
                arguments = bundleOf(
                    "pageId" to menuState.pages[index].id
                ),
                navOptions = PageLoaderFragment.createNavOptions()
            )
        }
    }

}
