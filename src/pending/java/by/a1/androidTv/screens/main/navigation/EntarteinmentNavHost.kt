/*
 * Builds the Compose navigation graph for the TV client. It is one NavHost in which every
 * destination is registered through composablePage, which adds the route, its arguments and deep
 * links, and wraps the screen in the lambda that basePage builds. The caller owns the menu,
 * subpage, TV and focus states and passes the same instances to every destination. basePage reads
 * them to dim the screen, handle the back key and decide when a navigation page requests focus.
 * The pageId routes and the two built_in routes load their screen through SuspendContent, with a
 * loader that looks the page up in PageManager and picks a screen by its PageItem subtype.
 * PageItem.toRoute maps a page back to one of these route strings.
 */
package by.a1.androidTv.screens.main.navigation

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.Lifecycle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalPlayerUiController
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.runIf
import org.koin.androidx.compose.koinViewModel

/**
 * This builds the navigation graph. Every destination goes through composablePage with the same
 * shared menu and focus states, so one page's changes are seen by all pages.
 */
@Composable
fun EntertainmentNavHost(
    item: PageItem?,
    navController: NavHostController,
    menuState: MutableState<MenuUiState>,
    backstackEntryState: State<NavBackStackEntry?>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuHasSubPage: Boolean,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelState: MutableState<MenuTvChannelsState>,
    focusedMenuIndex: MutableIntState,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuPages: List<Pages>,
    needShowToast: MutableState<Boolean>,
) {
    // The start destination is given as the route pattern, and its pageId comes from the argument
    // default below.
    NavHost(navController = navController, startDestination = "main/{pageId}") {
        composablePage(
            route = "main/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            arguments = listOf(
                navArgument("pageId") {
                    type = NavType.StringType
                    // The start destination is the pattern itself, so at launch no pageId is
                    // present in the route. The argument then falls back to this default, the id
                    // of item.
                    nullable = item?.id == null
                    // Navigation does not accept a null default on a non-nullable argument, so
                    // nullable follows item?.id. With an item whose id is "home", the argument is
                    // non-null and defaults to "home". With no item, or an item without an id, the
                    // argument is nullable and defaults to null.
                    defaultValue = item?.id
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://main" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // The loader returns null when the id resolves to a page that is not
            // PageItem.Navigation.
            SuspendContent(
                loader = { id ->
                    when (val page = PageManager.getPage(id)) {
                        is PageItem.Navigation -> MainPage(
                            item = page,
                            menuState = menuState,
                            menuTvState = menuTvState,
                            menuSubpagesState = menuSubpagesState,
                            tvChannelsState = menuTvChannelState,
                            focusedMenuIndex = focusedMenuIndex,
                            currentMenuPage = currentMenuPageId,
                        )

                        else -> null
                    }
                },
            )
        }

        // The blocks loader hands BlocksContainerPage the same menu, TV, TV channel and focus
        // states that MainPage receives, so both screens read and write one set of menu states.
        composablePage(
            route = "blocks/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            arguments = listOf(
                navArgument("pageId") {
                    // With no default and nullable left false, navigation to this route must
                    // supply pageId in the path, as toRoute does when it builds blocks/$id.
                    type = NavType.StringType
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://blocks/{pageId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            SuspendContent(
                loader = { id ->
                    when (val page = PageManager.getPage(id)) {
                        is PageItem.Blocks -> BlocksContainerPage(
                            page = page,
                            menuState = menuState,
                            menuTvState = menuTvState,
                            menuSubpagesState = menuSubpagesState,
                            tvChannelsState = menuTvChannelState,
                            focusedMenuIndex = focusedMenuIndex,
                            currentMenuPage = currentMenuPageId,
                        )

                        else -> null
                    }
                },
            )
        }

        // event_details declares no arguments and no isNavigationPage query. basePage therefore
        // treats it as a non-navigation page: it gets a bare Modifier, no back handler and no
        // focus request. RowDetailsScreen is built with no parameters.
        composablePage(
            route = "event_details",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://event_details" }),
        ) {
            // The loader ignores the id it is given.
            SuspendContent(
                loader = { _ -> RowDetailsScreen() },
            )
        }

        // collections_page/{pageId} is the route that toRoute gives a PageItem.SingleCollection.
        // It is a different destination from collections/{collectionId} further down, which
        // renders CollectionDetailsPage without any PageManager lookup.
        composablePage(
            route = "collections_page/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            arguments = listOf(
                navArgument("pageId") {
                    type = NavType.StringType
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://collections_page/{pageId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // As with the main and blocks loaders, a page of any other subtype makes this loader
            // return null rather than a placeholder.
            SuspendContent(
                loader = { id ->
                    when (val page = PageManager.getPage(id)) {
                        is PageItem.SingleCollection -> CollectionPage(
                            item = page,
                            menuState = menuState,
                            menuTvState = menuTvState,
                            menuSubpagesState = menuSubpagesState,
                            tvChannelsState = menuTvChannelState,
                            focusedMenuIndex = focusedMenuIndex,
                            currentMenuPage = currentMenuPageId,
                        )

                        else -> null
                    }
                },
            )
        }

        // This is not a navigation page, so it gets no menu padding, no back handling and no focus
        // request.
        composablePage(
            route = "epg/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("pageId") {
                    type = NavType.StringType
                },
            ),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // EpgPage receives only the loaded PageItem.Epg and none of the shared menu states.
            // With no deep link declared, the way in is navigation to epg/<id>, the form toRoute
            // builds.
            SuspendContent(
                loader = { pageId ->
                    when (val page = PageManager.getPage(pageId)) {
                        is PageItem.Epg -> EpgPage(
                            item = page,
                        )

                        else -> null
                    }
                },
            )
        }

        // Search is a navigation page with no deep link. Its pageId argument is declared inline,
        // but it is required just like the other pageId arguments.
        composablePage(
            route = "search/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
            arguments = listOf(navArgument("pageId") { type = NavType.StringType }),
        ) {
            // The search view model is obtained from Koin inside the loader, and the banner starts
            // as SearchBannerUiModel.empty(). Of the shared states, only menuState reaches
            // SearchPage.
            SuspendContent(
                loader = { id ->
                    when (val page = PageManager.getPage(id)) {
                        is PageItem.Search -> SearchPage(
                            searchViewModel = koinViewModel<SearchViewModel>(),
                            menuState = menuState,
                            banner = SearchBannerUiModel.empty(),
                            page = page,
                        )

                        else -> null
                    }
                },
            )
        }

        // This is not a navigation page and has no deep link. It is reachable only through
        // navController by route.
        composablePage(
            route = "downloads/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            arguments = listOf(
                navArgument("pageId") {
                    type = NavType.StringType
                },
            ),
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // Like EpgPage, DownloadsPage gets only the loaded page, here a PageItem.Downloads.
            SuspendContent(
                loader = { pageId ->
                    when (val page = PageManager.getPage(pageId)) {
                        is PageItem.Downloads -> DownloadsPage(
                            item = page,
                        )

                        else -> null
                    }
                },
            )
        }

        // The route is a fixed path with no argument, so only the SETTINGS key reaches this
        // destination.
        composablePage(
            route = "built_in/${PageItem.BuiltIn.Type.SETTINGS.key}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://built_in/${PageItem.BuiltIn.Type.SETTINGS.key}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // The settings route has no placeholder, yet the loader still looks up the id it is
            // given, and the result must be a PageItem.BuiltIn. SettingsPage is the only screen in
            // the graph that receives needShowToast, the flag that basePage's back handler checks.
            // It also gets navController.
            SuspendContent(
                loader = { pageId ->
                    when (val page = PageManager.getPage(pageId)) {
                        is PageItem.BuiltIn -> SettingsPage(
                            item = page,
                            menuState = menuState,
                            navController = navController,
                            needShowToast = needShowToast,
                        )

                        else -> null
                    }
                },
            )
        }

        // subscribe/{pageId} is where toRoute sends a PageItem.Products. It declares no deep link,
        // so it is reached by navigating to the route.
        composablePage(
            route = "subscribe/{pageId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            arguments = listOf(
                navArgument("pageId") {
                    type = NavType.StringType
                },
            ),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // Unlike the other loaders, a page of the wrong type here renders DummyPage instead of
            // returning null.
            SuspendContent(
                loader = { pageId ->
                    when (val page = PageManager.getPage(pageId)) {
                        is PageItem.Products -> SubscribePage(
                            item = page,
                            menuState = menuState,
                            menuSubpagesState = menuSubpagesState,
                        )

                        else -> DummyPage("", "")
                    }
                },
            )
        }

        // applyMenuPadding is false, so this navigation page starts at the left edge instead of
        // clearing the collapsed menu width.
        composablePage(
            route = "built_in/${PageItem.BuiltIn.Type.ACCOUNT.key}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = true,
            applyMenuPadding = false,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://built_in/${PageItem.BuiltIn.Type.ACCOUNT.key}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // The account page is given page.id from the loaded page, not the raw pageId argument.
            SuspendContent(
                loader = { pageId ->
                    when (val page = PageManager.getPage(pageId)) {
                        is PageItem.BuiltIn -> AccountAboutSystemPage(
                            pageId = page.id,
                            menuState = menuState,
                            navController = navController,
                            focusedItemIndex = focusedMenuIndex,
                            selectedSubPageItemIndex = selectedAboutSystemPageIndex,
                            focusedSubPageItemIndex = focusedAboutSystemPageIndex,
                            currentMenuPage = currentMenuPageId,
                            menuPages = menuPages,
                        )

                        else -> DummyPage("", "")
                    }
                },
            )
        }

        composablePage(
            route = "movies/{movieId}?autoplay={autoplay}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("movieId") {
                    type = NavType.StringType
                },
                navArgument("autoplay") {
                    // BoolType accepts only the texts "true" and "false" for the autoplay query.
                    type = NavType.BoolType
                    // If the autoplay query is omitted, for example "movies/42", it is false and
                    // the details page opens without starting playback.
                    defaultValue = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://movies/{movieId}?autoplay={autoplay}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // The loader ignores its id, and movieId and autoplay are not passed to the page here.
            SuspendContent(
                loader = { _ -> MovieDetailsPage() },
            )
        }

        // Same shape as the movie route, with seriesId as the required path segment.
        composablePage(
            route = "series/{seriesId}?autoplay={autoplay}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("seriesId") {
                    type = NavType.StringType
                },
                navArgument("autoplay") {
                    type = NavType.BoolType
                    // If the autoplay query is omitted, for example "series/7", it is false.
                    defaultValue = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://series/{seriesId}?autoplay={autoplay}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // The loader ignores its id, and seriesId and autoplay are not passed to the page
            // here.
            SuspendContent(
                loader = { _ -> SeriesDetailsPage() },
            )
        }

        // The static isNavigationPage = false is only half of the test. basePage ORs it with this
        // route's isNavigationPage argument, and that argument defaults to true. So
        // "collections/abc" behaves as a navigation page, while
        // "collections/abc?isNavigationPage=false" does not.
        composablePage(
            route = "collections/{collectionId}?isNavigationPage={isNavigationPage}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            isNavigationPage = false,
            arguments = listOf(
                navArgument("collectionId") {
                    type = NavType.StringType
                    // collectionId may be null, unlike the ids of the detail routes below.
                    nullable = true
                },
                navArgument("isNavigationPage") {
                    type = NavType.BoolType
                    // If the query is omitted, for example "collections/abc", isNavigationPage
                    // defaults to true.
                    defaultValue = true
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://collections/{collectionId}?isNavigationPage={isNavigationPage}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // CollectionDetailsPage is composed directly, not through SuspendContent. Neither
            // collectionId nor the isNavigationPage flag is passed to it here.
            CollectionDetailsPage(
                menuState = menuState,
                menuTvState = menuTvState,
                menuSubpagesState = menuSubpagesState,
                tvChannelsState = menuTvChannelState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPage = currentMenuPageId,
            )
        }

        // The three block routes that follow take no arguments and are not navigation pages. Each
        // builds its page with a view model from its own helper call, plus the shared menu, TV, TV
        // channel and focus states.
        composablePage(
            route = "recommendations_block",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://recommendations_block" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            RecommendationsBlockPage(
                viewModel = recommendationBlockViewModel(),
                menuState = menuState,
                menuTvState = menuTvState,
                menuSubpagesState = menuSubpagesState,
                tvChannelsState = menuTvChannelState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPage = currentMenuPageId,
            )
        }

        composablePage(
            route = "continue_watching_block",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://continue_watching_block" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            ContinueWatchingBlockPage(
                viewModel = continueWatchingBlockViewModel(),
                menuState = menuState,
                menuTvState = menuTvState,
                menuSubpagesState = menuSubpagesState,
                tvChannelsState = menuTvChannelState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPage = currentMenuPageId,
            )
        }

        composablePage(
            route = "favorites_block",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://favorites_block" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            FavoritesBlockPage(
                viewModel = getFavoritesBlockViewModel(),
                menuState = menuState,
                menuTvState = menuTvState,
                menuSubpagesState = menuSubpagesState,
                tvChannelsState = menuTvChannelState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPage = currentMenuPageId,
            )
        }

        // The channel, episode, program event and audio show routes each take one required id and
        // pass only navController to their page. The id itself is not handed over here.
        composablePage(
            route = "channels/{channelId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("channelId") {
                    type = NavType.StringType
                    // channelId is required, so a route or deep link without it does not match
                    // this destination.
                    nullable = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://channels/{channelId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            TvTabDetailsPage(navController = navController)
        }

        // Same pattern as the channel route, keyed by episodeId.
        composablePage(
            route = "episodes/{episodeId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("episodeId") {
                    type = NavType.StringType
                    // Explicit, although false is already the default for a StringType argument
                    // that has no null default.
                    nullable = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://episodes/{episodeId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            EpisodeDetailsPage(navController = navController)
        }

        // The deep link path uses a hyphen, "program-events", while the route uses
        // "program_events". Both open this destination.
        composablePage(
            route = "program_events/{eventId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("eventId") {
                    type = NavType.StringType
                    nullable = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://program-events/{eventId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            ProgramEventDetailsPage(navController = navController)
        }

        // The deep link path uses a hyphen, "audio-shows", while the route uses "audio_shows".
        // Both open this destination.
        composablePage(
            route = "audio_shows/{showId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("showId") {
                    type = NavType.StringType
                    nullable = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://audio-shows/{showId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            AudioShowDetailsPage(navController = navController)
        }

        // productId must appear in the path, but SubscriptionDetailsPage receives only the shared
        // menu, TV, TV channel and focus states here.
        composablePage(
            route = "subscription_details_screen/{productId}",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            arguments = listOf(
                navArgument("productId") {
                    type = NavType.StringType
                    nullable = false
                },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://subscription_details_screen/{productId}" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            SubscriptionDetailsPage(
                menuState = menuState,
                menuTvState = menuTvState,
                menuSubpagesState = menuSubpagesState,
                tvChannelsState = menuTvChannelState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPage = currentMenuPageId,
            )
        }

        // cards_screen takes no arguments and is not a navigation page. CreditCardsPage gets the
        // same shared states as the block pages.
        composablePage(
            route = "cards_screen",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://cards_screen" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            CreditCardsPage(
                menuState = menuState,
                menuTvState = menuTvState,
                menuSubpagesState = menuSubpagesState,
                tvChannelsState = menuTvChannelState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPage = currentMenuPageId,
            )
        }

        composablePage(
            route = "webview",
            menuState = menuState,
            menuSubpagesState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            navBackstackState = backstackEntryState,
            needShowToast = needShowToast,
            deepLinks = listOf(navDeepLink { uriPattern = "rosing://webview" }),
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) {
            // Unlike the other loaders, the value passed in is handed straight to
            // WebViewPage.create.
            SuspendContent(
                loader = { WebViewPage.create(it) },
            )
        }
    }
}

/**
 * Asks the router to open the player for one content item, then pops this destination once the
 * player's visibility turns false. The player controller and router come from composition locals
 * rather than parameters.
 */
@Composable
private fun HandlePlayerContent(
    contentId: String,
    type: ContentType,
    navController: NavHostController,
) {
    val playerUiController = LocalPlayerUiController.current
    val router = LocalRouter.current
    // The identity is rebuilt on every recomposition. The Unit-keyed effect below keeps the one
    // captured at first composition, so a later change of contentId or type does not reopen the
    // player.
    val contentIdentity = ContentIdentity(contentId, type)

    // The Unit key makes the player navigation happen once per entry into composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        router.navigateToPlayer(contentIdentity)
    }

    // Reading the value here subscribes this composable to visibility changes, and those changes
    // restart the effect below.
    val isPlayerVisible = playerUiController.isVisible().value

    // Leave the screen once the player has been closed
    LaunchedEffect(isPlayerVisible) {
        // The effect reads the live visibility again instead of the captured isPlayerVisible, so
        // the pop decision uses the state at the moment the effect runs.
        if (!playerUiController.isVisible().value) {
            navController.popBackStack()
        }
    }
}

/**
 * This registers a destination whose content is wrapped by basePage. isNavigationPage and
 * applyMenuPadding decide whether the wrapper adds padding, back handling and focus.
 */
private fun NavGraphBuilder.composablePage(
    route: String,
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuTvState: MutableState<MenuTvState>,
    menuHasSubPage: Boolean,
    navBackstackState: State<NavBackStackEntry?>,
    needShowToast: MutableState<Boolean>,
    isNavigationPage: Boolean = false,
    applyMenuPadding: Boolean = true,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuPages: List<Pages>,
    content: @Composable (backStackEntry: NavBackStackEntry) -> Unit,
) {
    // The same menuSubpagesState fills both menuPageState and menuSubpagesState of basePage. The
    // dimming check and the back or focus logic therefore read one shared state.
    composable(
        route = route,
        arguments = arguments,
        deepLinks = deepLinks,
        content = basePage(
            menuState = menuState,
            menuPageState = menuSubpagesState,
            menuTvState = menuTvState,
            menuHasSubPage = menuHasSubPage,
            menuSubpagesState = menuSubpagesState,
            navBackstackState = navBackstackState,
            isNavigationPage = isNavigationPage,
            applyMenuPadding = applyMenuPadding,
            needShowToast = needShowToast,
            focusedMenuIndex = focusedMenuIndex,
            currentMenuPageId = currentMenuPageId,
            menuPages = menuPages,
        ) { backStackEntry ->
            content(backStackEntry)
        },
    )
}

/**
 * Builds the content lambda for composable(). The page content goes in a Box that gets padding,
 * back handling and a focus requester only on navigation pages, followed by a full-size overlay
 * Box tinted while a menu panel is open. The AnimatedContentScope receiver is never used, which
 * the suppression covers. The isNavigationPage entry argument can only turn a page into a
 * navigation page, never the other way round. Example: for event_details, the static false and the
 * missing key both give false.
 */
@Suppress("AnimatedContentTargetStateParameterNotUsed")
private fun basePage(
    menuState: MutableState<MenuUiState>,
    menuPageState: MutableState<MenuSubpagesState>,
    menuTvState: MutableState<MenuTvState>,
    menuHasSubPage: Boolean,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    navBackstackState: State<NavBackStackEntry?>,
    isNavigationPage: Boolean = false,
    applyMenuPadding: Boolean = true,
    needShowToast: MutableState<Boolean>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    menuPages: List<Pages>,
    content: @Composable (NavBackStackEntry) -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val isNavigationPage = isNavigationPage ||
            backStackEntry.arguments?.getBoolean("isNavigationPage") == true
    val focusManager = LocalFocusManager.current
    val requester = remember { FocusRequester() }

    // Dim the page while any menu panel is open
    val backgroundColor =
        if (menuState.value is MenuUiState.Expanded ||
            menuPageState.value is MenuSubpagesState.Expanded ||
            menuTvState.value is MenuTvState.Expanded ||
            menuTvState.value is MenuTvState.TvChannels
        ) {
            // The tint comes from the player_overlay colour resource. The overlay Box is emitted
            // after the page Box, so it lies over the content.
            colorResource(R.color.player_overlay)
        } else {
            // The overlay Box stays composed when no menu is open; only its colour becomes
            // transparent.
            Color.Transparent
        }

    val state = remember { mutableStateOf(false) }

    LaunchedEffect(focusedMenuIndex.intValue, currentMenuPageId.value) {
        // state records whether the current menu page has sub-items. The page whose id equals
        // currentMenuPageId is found in menuPages, and state is set from its items. If no page
        // matches, state keeps its last value, which is false at first. The effect reruns when the
        // focused menu index or the current menu page id changes.
        menuPages
            .find { it.id == currentMenuPageId.value }
            ?.let { page ->
                val noNavigation = page.items.isNullOrEmpty()
                // isNullOrEmpty treats a null items list like an empty one. Items of null or []
                // give false; a page with one item gives true.
                if (noNavigation.not()) {
                    state.value = true
                } else {
                    state.value = false
                }
            }
    }

    val navigationPageModifier = Modifier.runIf(applyMenuPadding) {
        // The start padding equals the collapsed menu width, so page content begins to the right
        // of the collapsed menu.
        padding(start = dimensionResource(R.dimen.menu_collapsed_width))
    }

    fun handleBackLogic(): Boolean {
        // While needShowToast is set, back changes no menu state and leaves focus alone, yet the
        // lambda still returns true.
        if (needShowToast.value.not()) {
            // Focus leaves the page first, before the menu state is switched.
            focusManager.clearFocus()
            // Only Collapsed and SubPage are handled. In any other menu state, such as Expanded,
            // back only clears focus.
            when (menuState.value) {
                is MenuUiState.Collapsed -> {
                    // From the collapsed menu, back expands it with the argument true and closes
                    // the subpage panel. Example: Collapsed with an expanded subpage panel becomes
                    // Expanded(true) with Collapsed subpages.
                    menuState.value = MenuUiState.Expanded(true)
                    menuSubpagesState.value = MenuSubpagesState.Collapsed
                }

                is MenuUiState.SubPage -> {
                    // The main menu is set to SubPage again, and the subpage panel is opened.
                    menuState.value = MenuUiState.SubPage
                    menuSubpagesState.value = MenuSubpagesState.Expanded
                }
            }
        }
        // Every path returns true, the toast case included, so the handler reports the back key as
        // handled for each navigation page.
        return true
    }

    Box(
        modifier = if (isNavigationPage) {
            // Navigation pages get the padding, the back handler and the focus requester on the
            // same Box. Other pages get a bare Modifier and therefore no padding, even though
            // applyMenuPadding defaults to true.
            navigationPageModifier
                .onKeyEvent(back = { handleBackLogic() })
                .focusRequester(requester)
        } else {
            Modifier
        },
        contentAlignment = Alignment.TopStart,
    ) {
        content(backStackEntry)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    )

    val menuStateValue = menuState.value
    val menuPageStateValue = menuPageState.value
    LaunchedEffect(menuStateValue, menuPageStateValue, isNavigationPage) {
        // A focus request is made only once this entry's lifecycle is RESUMED, so a page still
        // animating in or out never takes focus.
        val navControllerReady = navBackstackState.value != null &&
                navBackstackState.value?.lifecycle?.currentState == Lifecycle.State.RESUMED
        // The page is the root either when it is a navigation page or when it is the entry
        // currently on top of the back stack.
        val isNavigationRoot = isNavigationPage || navBackstackState.value == backStackEntry
        // When menuHasSubPage is true this stays false, so an expanded menu alone does not block
        // the focus request in that case.
        val menuUnlocked = !menuHasSubPage &&
                menuState.value is MenuUiState.Expanded
        // menuSubpagesState is the same object as menuPageState, one of the effect keys, so
        // opening or closing the subpage panel reruns this check.
        val subpagesOpen = menuSubpagesState.value is MenuSubpagesState.Expanded
        // Focus is left where it is while the main menu is expanded with no subpage, or while the
        // subpages panel is open, so the menu keeps the D-pad.
        if (menuUnlocked || subpagesOpen) return@LaunchedEffect

        // Only navigation pages attach requester through focusRequester, so only they request
        // focus here.
        try {
            when {
                // All four conditions must hold. state.value and navBackstackState are read inside
                // the effect but are not keys. A change in either one alone starts no new request;
                // the next change of menu state, subpage state or isNavigationPage does.
                navControllerReady && isNavigationPage && isNavigationRoot && state.value -> {
                    requester.requestFocus()
                }
            }
        } catch (e: Exception) {
            // A failed focus request is logged with its message and the page flag instead of
            // escaping the effect.
            Log.e("requestFocus", "${e.message} ${isNavigationPage}")
        }
    }
}

/**
 * Maps a page to the route string registered for its type, with the page id as the path segment.
 * The conditions are checked in order and the first match wins; a type with no branch throws
 * NoWhenBranchMatchedException.
 */
fun PageItem.toRoute(): String {
    return when {
        // indexPage is tested before the type checks, so an index page of any type maps to main/.
        info.indexPage -> "main/$id"
        this is PageItem.Blocks -> "blocks/$id"
        // The built-in routes are literal "built_in/<key>" paths with no placeholder. A BuiltIn
        // page id must therefore equal a registered Type key, such as SETTINGS.key or ACCOUNT.key,
        // for the route to resolve.
        this is PageItem.BuiltIn -> "built_in/$id"
        this is PageItem.Epg -> "epg/$id"
        this is PageItem.Downloads -> "downloads/$id"
        // A Navigation page reaches this branch only when it is not an index page. Example: a
        // Navigation page with no blocks, whose first subpage is a Blocks page with id 12, maps to
        // blocks/12.
        this is PageItem.Navigation ->
            when {
                // A Navigation page without blocks resolves to its first subpage's route,
                // recursively. If subpages is empty as well, first() throws
                // NoSuchElementException.
                blocks.isEmpty() -> subpages.first().toRoute()
                else -> "blocks/$id"
            }

        this is PageItem.Products -> "subscribe/$id"
        this is PageItem.Search -> "search/$id"
        this is PageItem.SingleCollection -> "collections_page/$id"
        this is PageItem.Web -> "web/$id"
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Fills the screen with centred text made of pageName, a space and pageId. The subscribe and
 * account destinations show it with two empty strings when the loaded page has the wrong type.
 */
@Composable
fun DummyPage(pageId: String, pageName: String) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // With both arguments empty, as in the fallbacks above, the text is a single space.
        Text(text = "$pageName $pageId")
    }
}
