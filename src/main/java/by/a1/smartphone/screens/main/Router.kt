/*
 * Routes navigation for the main activity, turning destination ids, URIs, page items and content
 * cards into calls on the navigation controller, and keeps the state of the player overlay.
 * initGraphRootDestinations must run first: it stores the MenuState that navigateToStartPage reads
 * and adds one fragment destination per root page, built by the file-level helpers with a required
 * pageId argument. A deep link is stored by setDeeplinkData and acted on once by
 * handleDeeplinkIfNeeded. Deep-link navigation tries, in order, a root or loaded page, a graph
 * deep link, and finally an external web launch. Player overlay arguments go to the session
 * manager and media facade and are re-emitted through a replaying shared flow.
 */
package by.a1.smartphone.screens.main

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import by.a1.common.TvApplication
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardItem
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.pages.dtos.getSubpages
import by.a1.common.features.main.DialogState
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.utils.indexToDestId
import by.a1.common.utils.buildAppDeeplink
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.smartphone.R
import by.a1.smartphone.screens.blocks.BlocksPageFragmentArgs
import by.a1.smartphone.screens.epg.EpgPageFragmentArgs
import by.a1.smartphone.screens.navigation.NavigationPageFragmentArgs
import by.a1.smartphone.screens.pageloader.PageLoaderFragment
import by.a1.smartphone.screens.playerNew.PlayerSessionManager
import by.a1.smartphone.screens.playerNew.navigation.handleDeeplink
import by.a1.smartphone.screens.products.ProductsFragmentArgs
import by.a1.smartphone.screens.search.SearchFragmentArgs
import by.a1.smartphone.screens.singleCollection.SingleCollectionPageFragmentArgs
import by.a1.smartphone.screens.webview.WebFragmentArgs
import by.a1.smartphone.screens.webview.handleWebPage
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavDestination
import androidx.navigation.NavType
import by.a1.smartphone.screens.blocks.BlocksPageFragment
import by.a1.smartphone.screens.downloads.list.DownloadsFragment
import by.a1.smartphone.screens.epg.EpgPageFragment
import by.a1.smartphone.screens.navigation.NavigationPageFragment
import by.a1.smartphone.screens.products.ProductsFragment
import by.a1.smartphone.screens.search.SearchFragment
import by.a1.smartphone.screens.singleCollection.SingleCollectionPageFragment
import by.a1.smartphone.screens.webview.WebFragment
import kotlin.reflect.KClass

class Router(
    val activity: MainActivity,
    val mainNavController: NavHostController,
    private val appDeeplinkScheme: () -> String,
    private val bottomNavHolder: BottomNavViewHolder,
    private val playerSessionManager: PlayerSessionManager,
    private val mediaPlayerFacade: MediaPlayerFacade,
) {
    /**
     * Launch job of the latest card tap; navigateByCard cancels it before starting a new one, so
     * only the most recent tap can navigate.
     */
    private var jobCheckPossible: Job? = null

    /**
     * Compose state for the player overlay, visible by default and forced back to true whenever
     * non-null overlay arguments arrive.
     */
    val playerVisibility = mutableStateOf(true)

    fun back() {
        mainNavController.popBackStack()
    }

    /**
     * Together with deepLinkUri, makes each stored link handled at most once until setDeeplinkData
     * stores a new one.
     */
    private var deeplinkHandled = false
    private var deepLinkUri: Uri? = null

    fun setDeeplinkData(uri: Uri?) {
        deeplinkHandled = false
        deepLinkUri = uri
    }

    fun handleDeeplinkIfNeeded() {
        Log.d(TAG) { "handleDeeplinkIfNeeded: deeplinkHandled=$deeplinkHandled, deepLinkData=$deepLinkUri" }
        val deeplinkUri = deepLinkUri
        if (deeplinkUri != null && !deeplinkHandled) {
            if (deeplinkUri.host == "command") {
                when (deeplinkUri.pathSegments?.firstOrNull()) {

                }
            } else {
                navigate(deeplinkUri)
            }
            // Set even when the link did not resolve to any screen, so a failing link is not
            // retried on the next call.
            deeplinkHandled = true
        }
    }

    /**
     * Assigned on every call to initGraphRootDestinations; navigateToStartPage throws if it runs
     * before that.
     */
    private lateinit var menuState: MenuState

    fun initGraphRootDestinations(
        graph: NavGraph,
        menuState: MenuState,
        navigator: FragmentNavigator,
    ) {
        this.menuState = menuState
        // If a destination already exists for index 0, the root pages are taken as already added,
        // which avoids duplicate destinations when the graph is reused, while menuState is still
        // refreshed.
        if (graph.nodes.containsKey(indexToDestId(0))) {
            return
        }

        // Every page advances the index, so destination ids stay aligned with page indexes
        var index = 0
        menuState.pages.forEach { item ->
            val createdDestination = createDestination(navigator, item, index)
            // A destination whose id comes out as 0 is treated like an unsupported page type and
            // only logged.
            val dest = createdDestination?.takeIf { it.id != 0 }
            if (dest != null) {
                graph.addDestination(dest)
            } else {
                Log.e { "Unsupported destination: $item" }
            }
            index++
        }
    }

    /**
     * Returns a page id only when the link matches the page loader destination and carries a
     * pageId argument; a match on any other destination, or no match, gives null.
     */
    private fun getStartPageId(graph: NavGraph, deeplinkUri: Uri): String? {
        return graph.matchDeepLink(NavDeepLinkRequest.Builder.fromUri(deeplinkUri).build())?.let {
            if (it.destination.id == R.id.destinationPageLoader) {
                it.matchingArgs?.getString("pageId")
            } else {
                null
            }
        }
    }

    fun isStacklessDeeplink(): Boolean {
        // Kotlin's toBoolean accepts only "true", ignoring case, so a missing parameter or any
        // other value such as "1" yields false.
        val stacklessDeepLink = deepLinkUri?.getQueryParameter("noHistory")?.toBoolean() == true
        Log.d { "noHistory=$stacklessDeepLink" }
        return stacklessDeepLink
    }

    /**
     * Non-null arguments show the overlay, store them with auto-restore and flag the media session
     * launch intent. Null keeps a session that still has media but turns off its auto-restore, and
     * otherwise clears the session and resets the launch intent. Both branches then emit the
     * arguments, null included, to collectors.
     */
    fun showPlayerOverlay(args: PlayerOverlayArguments?) {
        if (args != null) {
            playerVisibility.value = true
            playerSessionManager.storeArguments(
                arguments = args,
                allowAutoRestore = true
            )
            mediaPlayerFacade.updateSessionLaunchIntent(
                MainActivity.createLaunchIntent(activity, true)
            )
        } else {
            if (mediaPlayerFacade.state.value.hasMedia) {
                playerSessionManager.disableAutoRestore()
            } else {
                playerSessionManager.clear()
                mediaPlayerFacade.updateSessionLaunchIntent(
                    MainActivity.createLaunchIntent(activity, false)
                )
            }
        }

        playerArgumentsEventFlow.tryEmit(args)
    }

    fun setPlayerOverlayVisibility(isVisible: Boolean){
        playerVisibility.value = isVisible
    }
    /**
     * replay = 1 hands the latest arguments to collectors that subscribe later, and the one-slot
     * buffer with DROP_OLDEST keeps tryEmit from ever failing: a newer value replaces an unread
     * older one.
     */
    val playerArgumentsEventFlow = MutableSharedFlow<PlayerOverlayArguments?>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    fun navigate(destId: Int, args: Bundle? = null, navOptions: NavOptions? = null) {
        Log.d(TAG) { "navigate(destId = $destId, args = $args)" }
        // Navigating to the destination already on screen is skipped to avoid stacking a duplicate
        // entry, even when args or navOptions differ.
        if (mainNavController.currentDestination?.id == destId) return
        mainNavController.navigate(destId, args, navOptions)
    }

    fun navigateGeoRestriction() {
        navigate(
            destId = R.id.destinationGeoRestriction,
            navOptions = createDefaultNavOptions()
        )
    }

    fun closeIfNeedGeoRestriction() {
        // Leaves only when the geo restriction screen is on top; on any other screen this does
        // nothing.
        if (mainNavController.currentDestination?.id == R.id.destinationGeoRestriction) {
            mainNavController.navigateUp()
        }
    }

    fun navigateToStories() {
        navigate(
            destId = R.id.destinationStories,
            navOptions = createDefaultNavOptions()
        )
    }

    fun navigate(
        deeplink: String,
        args: Bundle? = null,
        navOptions: NavOptions? = null,
        tryAsWebLinkIfNoDeeplinkMatched: Boolean = false,
    ) {
        navigate(
            uri = deeplink.toUri(),
            args = args,
            navOptions = navOptions,
            tryAsWebLinkIfNoDeeplinkMatched = tryAsWebLinkIfNoDeeplinkMatched
        )
    }

    fun navigate(
        uri: Uri,
        args: Bundle? = null,
        navOptions: NavOptions? = null,
        tryAsWebLinkIfNoDeeplinkMatched: Boolean = false,
    ) {
        val isWebDeeplink =
            uri.host == activity.getString(R.string.deeplink_web_host)

        // Ordinary web links go straight to an external activity; only links on the app's own web
        // host stay in the app.
        if (UrlContentHelper.isWebLink(uri) && !isWebDeeplink) {
            UrlContentHelper.tryLaunchExternalActivity(TvApplication.instance.applicationContext, uri)
            return
        }

        // Web-host links are rewritten to the app scheme. For /ab-cd/x/y?q=1 the first segment has
        // a hyphen and there are three segments, so path becomes "/x/y/" and the built path is "/"
        // prefixed to it; with /movies/5 the whole path is kept.
        val normalizedUri = if (isWebDeeplink) {
            val pageId = uri.pathSegments.firstOrNull().orEmpty()
            // When the first segment contains a hyphen and there are at least three segments, only
            // the second and third segments form the path, and the first is dropped.
            val path = if (pageId.contains("-") && uri.pathSegments.size >= 3) {
                uri.pathSegments.let { "/${it[1]}/${it[2]}/" }
            } else {
                uri.path
            }
            Uri.Builder()
                .scheme(ROSING_SCHEME)
                .path("/$path")
                .apply {
                    // Each query name is copied once with its first value, so a repeated key such
                    // as a=1&a=2 keeps only a=1.
                    uri.queryParameterNames.forEach {
                        appendQueryParameter(it, uri.getQueryParameter(it))
                    }
                }.build()
        } else {
            uri
        }

        val deeplinkUri = normalizedUri.buildAppDeeplink(appDeeplinkScheme())
        Log.d(TAG) { "navigate(uri = '$uri')" }
        // A link that resolves to the page loader is first handled as a page, so a matching root
        // page is selected in the bottom navigation instead of being loaded again.
        val pageId = getStartPageId(mainNavController.graph, deeplinkUri)

        // navigateToPage also returns true after handing an unknown page to loadAndNavigate, so
        // such a link counts as handled before the page is loaded.
        val controller = if (pageId != null && navigateToPage(pageId)) {
            null
        } else if (mainNavController.graph.hasDeepLink(deeplinkUri)) {
            mainNavController
        } else {
            // Only a link without path segments is retried, with its authority taken as a page id;
            // a link with a path that matched nothing is only logged.
            val correctedDeeplink = deeplinkUri.takeIf { it.pathSegments.isEmpty() }

            val result = correctedDeeplink?.authority?.let {
                navigateToPage(it)
            }
            if (result != true) {
                Log.e { "Not supported deeplink: $deeplinkUri (ext: $uri)" }
                //we failed to handle deeplink, but it still can be valid web page
                if (UrlContentHelper.isWebLink(uri) && tryAsWebLinkIfNoDeeplinkMatched) {
                    UrlContentHelper.tryLaunchExternalActivity(TvApplication.instance.applicationContext, uri)
                }
            }
            null
        }
        // The controller is non-null only for the graph deep-link case; every other branch has
        // already navigated or given up.
        controller?.handleDeeplink(deeplinkUri, args, navOptions)
    }

    fun navigateToStartPage() {
        val pageIndex = menuState.mainPageIndex
        // A negative mainPageIndex means the menu has no main page, and nothing happens; otherwise
        // the id comes from the same index mapping initGraphRootDestinations used.
        if (pageIndex >= 0) {
            Log.d { "PageLoaderFragment index: $pageIndex" }
            navigate(
                destId = indexToDestId(pageIndex),
                args = bundleOf("pageId" to menuState.pages[pageIndex].id),
                navOptions = PageLoaderFragment.createNavOptions()
            )
        }
    }

    private fun loadAndNavigate(pageId: String) {
        // Navigation waits for the view model to supply the loaded page, which then goes through
        // navigateByPage.
        activity.mainViewModel.loadPageAndDo(pageId) {
            navigateByPage(it)
        }
    }

    /**
     * Returns false only when an exception is thrown; a page missing from the visible root pages
     * is loaded instead of treated as a failure.
     */
    private fun navigateToPage(pageId: String): Boolean {
        return runCatching {
            val pages = findPagePath(bottomNavHolder.visibleRootPages, pageId)
            if (pages.isEmpty()) {
                loadAndNavigate(pageId)
            } else {
                // A navigation page takes the following page as its sub page
                val resolved = mutableListOf<Pair<PageItem, PageItem?>>()
                var index = 0
                // A navigation page takes the next element as its sub page, and both are consumed.
                // The path [Navigation A, Blocks B, Epg C] becomes (A, B) and (C, null), while
                // [Blocks X, Navigation Y, Z] becomes (X, null) and (Y, Z).
                while (index < pages.size) {
                    val pageItem = pages[index]
                    val subPage = if (pageItem is PageItem.Navigation && index + 1 < pages.size) {
                        pages[index + 1]
                    } else {
                        null
                    }
                    resolved.add(pageItem to subPage)
                    if (subPage != null) {
                        index++
                    }
                    index++
                }

                // The first pair is a root page, so it is chosen through the bottom navigation;
                // later pairs are pushed as screens on top of it.
                resolved.forEachIndexed { index, (page, subPage) ->
                    if (index == 0) {
                        bottomNavHolder.selectItemByPageId(page.id, subPage)
                    } else {
                        navigateByPage(page, subPage)
                    }
                }
            }

        }.onFailure { Log.e { "Cannot find page:$it" } }.isSuccess
    }

    fun navigateToOfflinePage() {
        // The offline screen is added only when it is absent from the whole back stack, not just
        // the top, so repeated calls do not stack it.
        if (!mainNavController.backQueueContains(R.id.destinationOffline)) {
            navigate(
                destId = R.id.destinationOffline,
                navOptions = createDefaultNavOptions()
            )
        }
    }

    /**
     * Depth-first search returning the chain from a root page down to the match, or an empty list.
     * A page matches by id, by slug, or by slug with underscores turned into hyphens, so slug
     * "my_page" matches "my-page". firstNotNullOf throws when nothing matches, and runCatching
     * turns that into the empty list.
     */
    private fun findPagePath(pages: List<PageItem>, pageId: String): List<PageItem> {
        return runCatching {
            pages.firstNotNullOf { pageItem ->
                val list = listOf(
                    pageItem.id,
                    pageItem.info.slug,
                    pageItem.info.slug.replace("_", "-")
                )
                if (list.contains(pageId)) {
                    listOf(pageItem)
                } else {
                    pageItem.getSubpages()
                        ?.let { findPagePath(it, pageId) }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { listOf(pageItem) + it }
                }
            }
        }.getOrElse { emptyList() }
    }

    /**
     * Calls the controller directly, so the same-destination check in navigate(destId) is skipped.
     * Built-in and other unlisted page types do nothing here, and only navigation pages use
     * subPage.
     */
    fun navigateByPage(pageItem: PageItem, subPage: PageItem? = null) {
        if (pageItem is PageItem.Blocks) {
            mainNavController.navigate(
                R.id.destinationBlocksPage,
                BlocksPageFragmentArgs(pageItem.id).toBundle(),
                createDefaultNavOptions()
            )
        } else if (pageItem is PageItem.Navigation) {
            mainNavController.navigate(
                R.id.destinationNavigationPage,
                NavigationPageFragmentArgs(pageItem.id, subPage?.id).toBundle(),
                createDefaultNavOptions()
            )
        } else if (pageItem is PageItem.SingleCollection) {
            mainNavController.navigate(
                R.id.destinationSingleCollectionFragment,
                SingleCollectionPageFragmentArgs(pageItem.id).toBundle(),
                createDefaultNavOptions()
            )
        } else if (pageItem is PageItem.Epg) {
            mainNavController.navigate(
                R.id.destinationEpgPage,
                EpgPageFragmentArgs(pageItem.id).toBundle(),
                createDefaultNavOptions()
            )
        } else if (pageItem is PageItem.Search) {
            mainNavController.navigate(
                R.id.destinationSearchFragment,
                SearchFragmentArgs(pageItem.id).toBundle(),
                createDefaultNavOptions()
            )
        } else if (pageItem is PageItem.Products) {
            mainNavController.navigate(
                R.id.destinationProductsFragment,
                ProductsFragmentArgs(pageItem.id).toBundle(),
                createDefaultNavOptions()
            )
        } else if (pageItem is PageItem.Web) {
            // The web fragment is reached only through the callback given to handleWebPage, which
            // decides how the page opens.
            handleWebPage(activity, pageItem) {
                mainNavController.navigate(
                    R.id.destinationWebFragment,
                    WebFragmentArgs(pageItem.id).toBundle(),
                    createDefaultNavOptions()
                )
            }

        }
    }

    fun navigateByCard(cardItem: CardItem, promoCodeItem: PromoCodeItem? = null) {
        jobCheckPossible?.cancel()
        jobCheckPossible = activity.lifecycleScope.launch(stubExceptionHandler) {
            // Stops when the view model reports that this card cannot start, and also for any card
            // without a deeplink, radio stations included.
            if (activity.mainViewModel.checkPossibleStart(cardItem, promoCodeItem).not()) return@launch
            val deeplink = cardItem.cardInfo.deeplink ?: return@launch
            val relatedContentContext = cardItem.collectionId?.let {
                RelatedContentContext.Collection(id = it)
            }
            if (cardItem.cardInfo.contentType == ContentType.RADIO_STATIONS) {
                // The resource id is preferred as the station id, falling back to the card id.
                val id = cardItem.cardInfo.resourceId ?: cardItem.cardInfo.id
                // A non-null availability result is taken as a reason the station cannot play: an
                // error dialog is shown and playback does not start.
                activity.checkRadioStationAvailability(id)?.let {
                    activity.mainViewModel.showDialogForContent.tryEmit(DialogState.RadioStationError)
                    return@launch
                }
                val title = cardItem.cardInfo.title ?: cardItem.cardInfo.focusedTitle ?: cardItem.cardInfo.resourceName
                activity.playRadioInMini(id, relatedContentContext, title)
            } else {
                // The title falls back from title to focused title to resource name; the related
                // collection context and promo code go along as arguments.
                navigate(deeplink.toUri(), bundleOf(
                    "relatedContext" to relatedContentContext,
                    "promoCodeItem" to promoCodeItem,
                    "title" to (cardItem.cardInfo.title ?: cardItem.cardInfo.focusedTitle ?: cardItem.cardInfo.resourceName)
                ), createDefaultNavOptions())
            }
        }
    }

    /** Re-creates the view of the fragment shown under [tag], so it is drawn again, e.g. in a new language. */
    fun notifyItemByTag(tag: String) {
        val fragmentManager =
            activity.supportFragmentManager.findFragmentById(R.id.mainNavContainer)?.childFragmentManager ?: return
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        // Detaching and re-attaching rebuilds the fragment's view; commitAllowingStateLoss lets
        // this run after the activity saved its state, at the cost of the change not being kept if
        // that state is restored.
        fragmentManager.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss()
    }

    /**
     * Same transitions for every screen pushed through this class; the enter animation comes from
     * the Navigation UI library's resources, the others from the app's.
     */
    private fun createDefaultNavOptions(): NavOptions = NavOptions
        .Builder()
        .setEnterAnim(androidx.navigation.ui.R.anim.nav_default_enter_anim)
        .setExitAnim(R.anim.nav_default_exit_anim)
        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
        .build()

    /**
     * TAG labels log messages; ROSING_SCHEME is the scheme given to rewritten web-host links.
     */
    companion object {
        const val TAG = "Router"
        const val ROSING_SCHEME = "rosing"
    }

}

// Whether the current back stack holds an entry for the given destination
private fun NavHostController.backQueueContains(destinationId: Int) =
    currentBackStack.value.any { it.destination.id == destinationId }

/**
 * Maps a page type to a fragment destination, or null for unsupported built-in types, and labels
 * it with the page name and an id derived from the page's menu index. Only blocks, single
 * collection and downloads pages also accept the isNavigationPage argument.
 */
fun createDestination(
    navigator: FragmentNavigator,
    page: PageItem,
    index: Int
) = when (page) {
    is PageItem.Blocks -> navigator.createPageDestination(BlocksPageFragment::class, canBeNavigationPage = true)
    is PageItem.SingleCollection -> navigator.createPageDestination(SingleCollectionPageFragment::class, canBeNavigationPage = true)
    is PageItem.Navigation -> navigator.createPageDestination(NavigationPageFragment::class)
    is PageItem.Epg -> navigator.createPageDestination(EpgPageFragment::class)
    is PageItem.Web -> navigator.createPageDestination(WebFragment::class)
    is PageItem.Search -> navigator.createPageDestination(SearchFragment::class)
    is PageItem.Products -> navigator.createPageDestination(ProductsFragment::class)
    is PageItem.BuiltIn -> {
        when (page.type) {
            PageItem.BuiltIn.Type.DOWNLOADS -> navigator.createPageDestination(DownloadsFragment::class, canBeNavigationPage = true)
            else -> null
        }
    }
}?.apply {
    label = page.info.name
    id = indexToDestId(index)
}

/**
 * Creates a fragment destination with the required `pageId` argument.
 * @param canBeNavigationPage `true` adds the optional `isNavigationPage` argument (defaults to `false`).
 */
private fun FragmentNavigator.createPageDestination(
    pageFragmentClass: KClass<*>,
    canBeNavigationPage: Boolean = false
): NavDestination = createDestination().apply {
    // A class without a qualified name, such as an anonymous or local class, leaves the
    // destination without a class name.
    pageFragmentClass.qualifiedName?.let { setClassName(it) }

    // pageId is required and non-null, so navigating to one of these destinations without it fails
    // argument checking.
    addArgument("pageId", NavArgumentBuilder().apply {
        nullable = false
        type = NavType.SerializableType(String::class.java)
    }.build())

    if (canBeNavigationPage) {
        // Optional, and false unless the caller supplies it.
        addArgument("isNavigationPage", NavArgumentBuilder().apply {
            type = NavType.BoolType
            defaultValue = false
        }.build())
    }
}
