/*
 * Router turns routes, content items and content identities into navigation on a NavHostController
 * and keeps the side menu's visibility and selection in step with it. navigateToItem,
 * navigateToAccount, navigateToTv, navigate and openDeeplink all feed into navigateToRoute.
 * navigateToRoute splits web links, deep links and plain routes, and on success writes a start
 * time and a section_root flag into the new back stack entry's savedStateHandle. Every failure is
 * logged through SentryLogcatAdapter and shown through showNotificationErrorRoute. launchPlayer
 * builds a PlayerLaunchRequest from the content type and hands it to a PlayerLaunchController
 * taken from the root Toothpick scope.
 */
package by.a1.androidTv.main

import by.a1.androidTv.screens.main.navigation.instance
import by.a1.androidTv.screens.main.navigation.helper.updateMenuState
import android.os.SystemClock
import androidx.core.net.toUri
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.PlayerLaunchController
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.helper.toRoute
import by.a1.androidTv.screens.webview.LinkData
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.banners.OldBanner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.features.difflist.WithId
import by.a1.common.player.analytics.ContentStartFailureClassifier
import by.a1.common.player.analytics.ContentStartStage
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.analytics.contentTypeName
import by.a1.common.player.analytics.reportFailure
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.data.VodContentType
import io.sentry.android.core.SentryLogcatAdapter
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * appDeeplinkScheme is put in front of scheme-less links and item deep links, and
 * showNotificationErrorRoute is the shared error path for every failed navigation or launch.
 */
class Router(
    private val appDeeplinkScheme: String,
    private val navController: NavHostController,
    private val menuUiController: MenuUiController,
    private val showNotificationErrorRoute: () -> Unit,
) {
    fun navigateToRoute(
        route: String,
        sectionRoot: Boolean = false,
        navOptions: NavOptions? = null,
        extras: Navigator.Extras? = null,
        args: List<Pair<String, Any?>>? = null,
    ) {
        // The uptime is taken before any navigation work and stored under "perf_nav_start_uptime"
        // only after a successful navigate. Uptime is used rather than wall-clock time because it
        // does not jump when the clock changes.
        val navStartUptimeMs = SystemClock.uptimeMillis()

        // Web links open in the WebView screen
        if (route.startsWith("http", ignoreCase = true)) {
            val linkData = LinkData(link = route)
            menuUiController.setHidden(true)
            runCatching {
                // Missing options become empty default options; extras are not passed for web
                // links.
                val options = navOptions ?: NavOptions.Builder().build()
                // The argument key is the qualified class name of LinkData, under which the web
                // view destination reads it.
                val argName = LinkData::class.qualifiedName!!
                navController.navigateWithArgs("webview", options, null, listOf(argName to linkData))
            }.onFailure {
                SentryLogcatAdapter.e(TAG, "Failed to navigate web link: $route", it)
                showNotificationErrorRoute()
            }.onSuccess {
                navController.currentBackStackEntry?.savedStateHandle?.set("perf_nav_start_uptime", navStartUptimeMs)
            }
            return
        }
        // A parse that throws becomes null, which sends the route down the plain-route branch.
        val parsedUri = runCatching { route.toUri() }.getOrNull()
        // "<scheme>://movies/5" has a scheme and "/movies/5" starts with "/", so both count as
        // deep links. "movies/5" has neither, so it is navigated as a plain route.
        val isDeepLink = (parsedUri?.scheme != null || route.startsWith("/")) && parsedUri != null

        if (isDeepLink) {
            // Here "/movies/5" becomes "<appDeeplinkScheme>://movies/5", matching the form the
            // graph declares.
            val deepLinkUri = resolveDeeplink(parsedUri, appDeeplinkScheme)
            val navDeepLinkRequest = NavDeepLinkRequest.Builder
                .fromUri(deepLinkUri)
                .build()

            // Checking the graph first turns an unknown link into a warning and an error
            // notification, instead of the exception that navigate throws for an unmatched
            // request.
            if (!navController.graph.hasDeepLink(navDeepLinkRequest)) {
                SentryLogcatAdapter.w(TAG, "No destination for deep link: $deepLinkUri")
                showNotificationErrorRoute()
                return
            }

            runCatching {
                navController.navigate(
                    deepLink = deepLinkUri,
                    navOptions = navOptions ?: NavOptions.Builder().build(),
                    navigatorExtras = extras,
                )
                // Args are written after navigate, into the entry just pushed, so the destination
                // reads them from its savedStateHandle. If navigate throws, none are set.
                args?.forEach { (key, value) ->
                    navController.currentBackStackEntry?.savedStateHandle?.set(key, value)
                }
            }.onFailure {
                SentryLogcatAdapter.e(TAG, "Failed to navigate deep link: $deepLinkUri", it)
                showNotificationErrorRoute()
            }.onSuccess {
                navController.currentBackStackEntry?.savedStateHandle?.set("perf_nav_start_uptime", navStartUptimeMs)
                // section_root is written as an explicit true or false on each success, and the
                // menu is shown only for section roots.
                if (sectionRoot) {
                    navController.currentBackStackEntry?.savedStateHandle?.set("section_root", true)
                } else {
                    navController.currentBackStackEntry?.savedStateHandle?.set("section_root", false)
                }
                menuUiController.setHidden(!sectionRoot)
            }
        } else {
            runCatching {
                navController.navigateWithArgs(route, navOptions, extras, args)
            }.onFailure {
                SentryLogcatAdapter.e(TAG, "Failed to navigate route: $route", it)
                showNotificationErrorRoute()
            }.onSuccess {
                navController.currentBackStackEntry?.savedStateHandle?.set("perf_nav_start_uptime", navStartUptimeMs)
                if (sectionRoot) {
                    navController.currentBackStackEntry?.savedStateHandle?.set("section_root", true)
                } else {
                    navController.currentBackStackEntry?.savedStateHandle?.set("section_root", false)
                }
                menuUiController.setHidden(!sectionRoot)
            }
        }
    }

    /**
     * A null item returns silently, without the error notification. In the when, the first
     * matching type decides the link.
     */
    fun navigateToItem(
        item: WithId?,
        sectionRoot: Boolean = false,
        navOptions: NavOptions? = null,
        extras: Navigator.Extras? = null,
    ) {
        if (item == null) return

        // For a HasMoreItem, only a CollectionId context yields a link, for example value 12 gives
        // "<scheme>://collections/12"; any other context gives null. A CurrentProgramLineItem
        // without a channel id also gives null.
        val deeplink: String? = when (item) {
            is CardItem -> item.deeplink
            is Banner -> item.deeplink
            is OldBanner -> item.deeplink
            is CallToActionBanner -> item.deeplink
            is HasMoreItem -> {
                // Best-effort deeplink for known CardsContext types
                (item.cardsContext as? CardsContext.CollectionId)?.let {
                    "${appDeeplinkScheme}://collections/${it.value}"
                }
            }
            is PageItem -> "$appDeeplinkScheme://${item.toRoute()}"
            is CurrentProgramLineItem -> item.channelItem?.id?.let { "$appDeeplinkScheme://channels/$it" }
            else -> null
        }

        // Items that produce no link are reported by their class name and get the error
        // notification.
        if (deeplink == null) {
            SentryLogcatAdapter.w(TAG, "No deeplink for item: ${item::class.java.simpleName}")
            showNotificationErrorRoute()
            return
        }

        // navOptions and extras are passed through, while no args are, so item screens get
        // everything from the deep link itself.
        navigateToRoute(
            route = deeplink,
            sectionRoot = sectionRoot,
            navOptions = navOptions,
            extras = extras,
        )
    }

    // Navigate to the Account section
    fun navigateToAccount(slug: String?, id: Int?, selected: Boolean, source: String? = null) {
        // navigateToRoute reports no result, so the menu selection and showing below run whether
        // or not navigation succeeded.
        val route = EntertainmentRoute.BuiltInAccount.instance.buildPath(id, slug, selected, source)
        navigateToRoute(route = route, sectionRoot = true)

        menuUiController.selectBySlug("slug_account")
        menuUiController.setHidden(false)
    }

    fun navigateToTv(groupId: String?, channelId: String?, epgId: String?, needPlayFullScreen: Boolean) {
        val route = EntertainmentRoute.Tv.instance.buildPath(channelId, groupId, epgId, needPlayFullScreen)
        navigateToRoute(route = route, sectionRoot = true)

        // The TV menu entry is selected and the menu collapsed but kept visible.
        menuUiController.selectBySlug("tv-x")
        menuUiController.collapse()
        menuUiController.setHidden(false)
    }

    /**
     * Returns the current navigation route.
     *
     * @return The current route as a String.
     */
    val currentRoute: String get() = navController.currentBackStackEntry?.destination?.route ?: ""

    // The names the screens use for the same navigation.
    fun navigate(route: String, sectionRoot: Boolean = false) = navigateToRoute(route, sectionRoot)

    /** Back from the current screen; the menu shows again on a section root, or expands at the start. */
    fun back(navController: NavHostController, menuUiController: MenuUiController) =
        updateMenuState(navController, menuUiController, this)

    /**
     * Checks if the current screen displays content matching the given content identity.
     * Matches the route pattern and, for movies and series, the content id argument.
     *
     * @param identity The identity of the content to check.
     * @return True if on the same content screen, false otherwise.
     */
    fun isOnContentScreen(identity: ContentIdentity): Boolean {
        // With no back stack entry or no route pattern, no content screen can match.
        val entry = navController.currentBackStackEntry ?: return false
        val route = entry.destination.route ?: return false
        val args = entry.arguments

        return when (identity.type) {
            ContentType.MOVIES -> {
                val movieId = args?.getString("movieId")
                route.startsWith("movies/") && movieId == identity.id
            }
            ContentType.SERIES -> {
                val seriesId = args?.getString("seriesId")
                route.startsWith("series/") && seriesId == identity.id
            }
            // Episodes match on the route prefix alone, so any open episode screen counts,
            // whatever its id.
            ContentType.EPISODES -> {
                route.startsWith("episodes/") || route.startsWith("episode/")
            }
            else -> false
        }
    }

    /** Whether the current destination is the TV-X screen. */
    fun isOnTvXScreen(): Boolean {
        // The check uses the route prefix, so every destination whose pattern starts with "tv_x"
        // counts.
        val route = navController.currentBackStackEntry?.destination?.route ?: return false
        return route.startsWith("tv_x")
    }

    /**
     * Launch the new player for the given content.
     *
     * @param contentIdentity The identity of the content to play.
     * @param title Optional VOD title from the card/item the user clicked on.
     * @param seriesId Optional series id when [contentIdentity] is an episode.
     * @param mini Whether to launch in mini player mode.
     * @param resumePositionMs Optional position to resume from.
     * @param onLaunched Callback invoked with the launched content data.
     * @param onFailed Callback invoked with the error message if launch failed.
     */
    fun launchPlayer(
        contentIdentity: ContentIdentity,
        title: String? = null,
        seriesId: String? = null,
        mini: Boolean = false,
        resumePositionMs: Long? = null,
        onLaunched: ((PlayerContentData) -> Unit)? = null,
        onFailed: ((String) -> Unit)? = null,
    ) {
        // Both objects are looked up in the root scope on each call rather than held by the
        // Router.
        val model: NewPlayerViewModel = KTP.openRootScope().getInstance<NewPlayerViewModel>()
        val launchController: PlayerLaunchController = KTP.openRootScope().getInstance<PlayerLaunchController>()

        // A value in fullscreen means a full-screen player is already shown, so the menu is hidden
        // only for a full-screen launch when none is open.
        val isLocalPlayer = model.fullscreen.value != null
        if (!mini && !isLocalPlayer) menuUiController.setHidden(true)

        // Only movies and episodes carry resumePositionMs, and only episodes carry seriesId.
        // Channels are requested by channelId and program events by eventId. Every type not listed
        // yields null.
        val request = when (contentIdentity.type) {
            ContentType.MOVIES -> PlayerLaunchRequest.Vod(
                contentId = contentIdentity.id,
                contentType = VodContentType.MOVIE,
                resumePositionMs = resumePositionMs,
                titleOverride = title,
            )

            ContentType.EPISODES -> PlayerLaunchRequest.Vod(
                contentId = contentIdentity.id,
                seriesId = seriesId,
                contentType = VodContentType.EPISODE,
                resumePositionMs = resumePositionMs,
                titleOverride = title,
            )

            ContentType.CHANNELS -> PlayerLaunchRequest.Tv(channelId = contentIdentity.id)
            ContentType.PROGRAM_EVENTS -> PlayerLaunchRequest.Tv(eventId = contentIdentity.id)
            ContentType.TRAILER -> PlayerLaunchRequest.Vod(
                contentId = contentIdentity.id,
                contentType = VodContentType.TRAILER,
                titleOverride = title,
            )
            ContentType.NEWS -> PlayerLaunchRequest.Vod(
                contentId = contentIdentity.id,
                contentType = VodContentType.NEWS,
                titleOverride = title,
            )
            ContentType.HIGHLIGHT -> PlayerLaunchRequest.Vod(
                contentId = contentIdentity.id,
                contentType = VodContentType.HIGHLIGHT,
                titleOverride = title,
            )

            else -> {
                SentryLogcatAdapter.w(TAG, "Unsupported content type for new player: ${contentIdentity.type}")
                null
            }
        }

        // Unsupported types are reported to telemetry at the PREPARE stage and passed to the
        // caller's onFailed.
        if (request == null) {
            SentryLogcatAdapter.e(TAG, "Cannot create player request for content type: ${contentIdentity.type}")
            // The failure is classified as unknown with the reason "unsupported_content_type". The
            // same "unsupported_content_type:<key>" text goes to telemetry and to onFailed.
            val t = KTP.openRootScope().getInstance<ContentStartTelemetry>()
            t.reportFailure(
                ContentStartStage.PREPARE,
                contentType = contentIdentity.type.contentTypeName(),
                contentId = contentIdentity.id,
                failure = ContentStartFailureClassifier.unknown("unsupported_content_type"),
                message = "unsupported_content_type:${contentIdentity.type.key}",
            )
            showNotificationErrorRoute()
            onFailed?.invoke("unsupported_content_type:${contentIdentity.type.key}")
            return
        }

        // On success the view model opens the content in Mini or Fullscreen mode before onLaunched
        // is called. On error, the message is logged, the error is shown, and the same message
        // goes to onFailed.
        launchController.launch(
            request = request,
            onSuccess = { data ->
                model.openContent(data, if (mini) PlayerMode.Mini else PlayerMode.Fullscreen)
                onLaunched?.invoke(data)
            },
            onError = { error ->
                SentryLogcatAdapter.e(TAG, "Failed to launch player: $error")
                showNotificationErrorRoute()
                onFailed?.invoke(error)
            },
        )
    }

    fun openDeeplink(deeplink: String, showErrorDialog: () -> Unit) {
        // The URI host selects the branch; for "<scheme>://channels/42" the host is "channels".
        val deeplinkPath = deeplink.toUri().host

        if (deeplinkPath == "channels") {
            // For "<scheme>://channels/42" the last segment gives channel "42"; a link with no
            // path gives an empty id.
            val channelId = deeplink.toUri().lastPathSegment ?: ""
            // Channel links open full-screen TV only when some menu item is a TV page; otherwise
            // the caller's dialog is shown instead.
            if (menuUiController.items.any { it.isTvPage }) {
                navigateToTv(
                    groupId = null,
                    channelId = channelId,
                    epgId = null,
                    needPlayFullScreen = true,
                )
            } else {
                showErrorDialog()
            }
        } else {
            // The link goes in without sectionRoot, then the current menu index is reselected and
            // the menu is hidden.
            navigateToRoute(deeplink)
            menuUiController.select(menuUiController.state.value.selectedIndex)
            menuUiController.setHidden(true)
        }
    }

    /**
     * This call pops the back stack as a side effect and returns whether an entry was popped, so
     * each call goes back one screen.
     */
    fun canGoBack(): Boolean = navController.popBackStack()

    companion object {
        private const val TAG = "Router"
    }
}
