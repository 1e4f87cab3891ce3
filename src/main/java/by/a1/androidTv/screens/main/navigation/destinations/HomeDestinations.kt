/*
 * Registers the TV app's entertainment screens on a navigation graph: the main and block pages,
 * search, downloads, subscription details, web view, people, player, audio shows, promo
 * subscriptions, settings and account. Most destinations read typed arguments from their back
 * stack entry, skip rendering when a required id is missing, and pass the shared NavHostController
 * on so the screens can navigate within the same graph. Screens exchange state through
 * savedStateHandle keys: the main page marks its entry with "section_root", and the subscription
 * screen sets "reload_page_after_subscription" on a block page entry.
 */
package by.a1.androidTv.screens.main.navigation.destinations

import by.a1.androidTv.screens.main.navigation.instance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink

import by.a1.androidTv.newscreens.actor.detail.ui.ActorDetailScreen
import by.a1.androidTv.newscreens.newblocks.NewBlocksPage
import by.a1.androidTv.newscreens.newsearch.ui.NewSearchPage
import by.a1.androidTv.newscreens.newsubscriptions.details.ui.SubscriptionDetailsScreen
import by.a1.androidTv.newscreens.newsubscriptions.promo.ui.PromoSubscriptionsPage
import by.a1.androidTv.newscreens.personalaccount.general.ui.PersonalAccountScreen
import by.a1.androidTv.newscreens.settings.general.ui.SettingsScreen
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.deepLinksFor
import by.a1.androidTv.screens.main.navigation.ui.HandlePlayerContent
import by.a1.androidTv.testing.ScreenRoot
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType

/**
 * The defaultPageId value serves as the Main route's argument default and also as its fallback
 * when the argument is absent. The blockIndex value and the force-reload callback reach only the
 * Main destination. The onSubscriptionConnected callback is always called with null.
 */
fun NavGraphBuilder.homeDestinations(
    defaultPageId: String?,
    navController: NavHostController,
    blockIndex: Int,
    onMainPageForceReloadHandled: (Int) -> Unit,
    onSubscriptionConnected: (String?) -> Unit
) {
    composable(
        route = EntertainmentRoute.Main.instance.routeName,
        arguments = listOf(
            navArgument("pageId") {
                type = NavType.StringType
                nullable = true
                // This default is captured once, when the graph is built, so a later change to
                // defaultPageId does not reach this argument unless the graph is rebuilt.
                defaultValue = defaultPageId
            }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.Main.instance)
    ) { backStackEntry ->
        backStackEntry.savedStateHandle["section_root"] = true
        // The entry has already been flagged as a section root before this point. If both the
        // argument and defaultPageId are null, the let below skips rendering and the destination
        // stays empty.
        val pageId = backStackEntry.arguments?.getString("pageId") ?: defaultPageId
        pageId?.let {
            ScreenRoot(tag = "blocks_page") {
                NewBlocksPage(
                    navController,
                    it,
                    blockIndex,
                    onMainPageForceReloadHandled
                )
            }
        }
    }
    // Unlike Main, this route passes only the controller and the page id, so blockIndex and the
    // reload callback are not forwarded.
    composable(
        route = EntertainmentRoute.BlockPage.instance.routeName,
        arguments = listOf(
            navArgument("pageId") {
                // This argument is not nullable and has no default, so the route or deep link must
                // supply a pageId.
                type = NavType.StringType
            }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.BlockPage.instance)
    ) { backStackEntry ->
        val pageId = backStackEntry.arguments?.getString("pageId")
        pageId?.let {
            ScreenRoot(tag = "blocks_page") {
                NewBlocksPage(
                    navController,
                    it
                )
            }
        }
    }
    // This is rendered the same way as BlockPage but is registered under its own route name and
    // deep links.
    composable(
        route = EntertainmentRoute.Blocks.instance.routeName,
        arguments = listOf(
            navArgument("pageId") {
                type = NavType.StringType
            }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.Blocks.instance)
    ) { backStackEntry ->
        val pageId = backStackEntry.arguments?.getString("pageId")
        pageId?.let {
            ScreenRoot(tag = "blocks_page") {
                NewBlocksPage(
                    navController,
                    it
                )
            }
        }
    }
    // No deep links are registered here, so this page can only be reached by navigating to the
    // route inside the app.
    composable(
        route = EntertainmentRoute.Search.instance.routeName,
        arguments = listOf(
            navArgument("pageId") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val pageId = backStackEntry.arguments?.getString("pageId")
        pageId?.let {
            ScreenRoot(tag = "search_page") {
                NewSearchPage(navController, it)
            }
        }
    }
    // The screen content comes from a prebuilt composable lambda rather than an inline block, so
    // this code never reads the declared pageId argument.
    composable(
        route = EntertainmentRoute.Downloads.instance.routeName,
        arguments = listOf(
            navArgument("pageId") { type = NavType.StringType }
        ),
        content = ComposableSingletonsHomeDestinations.downloadsContent,
    )

    composable(
        route = EntertainmentRoute.SubscriptionDetails.instance.routeName,
        arguments = listOf(
            navArgument("productId") { type = NavType.StringType }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.SubscriptionDetails.instance)
    ) { backStackEntry ->
        val productId = backStackEntry.arguments?.getString("productId")
        // Without a productId nothing is composed, and the callback below is never handed to the
        // screen.
        if (productId != null) {
            SubscriptionDetailsScreen(
                navController = navController,
                productId = productId
            ) {
                // This trailing lambda is the screen's callback. It notifies the caller, then
                // marks the top back stack entry for a reload when that entry is a block page.
                onSubscriptionConnected(null)
                // This reads whatever entry is on top when the callback runs, not the entry
                // captured by this destination.
                val currentBackStackEntry = navController.currentBackStackEntry
                val routeName = currentBackStackEntry?.destination?.route
                // Only the three block page routes qualify. For example, if the top entry is the
                // Main route it gets the flag, while a Settings entry is left unchanged.
                if (routeName in setOf(
                        EntertainmentRoute.Main.instance.routeName,
                        EntertainmentRoute.BlockPage.instance.routeName,
                        EntertainmentRoute.Blocks.instance.routeName
                    )
                ) {
                    currentBackStackEntry?.savedStateHandle?.apply {
                        this["reload_page_after_subscription"] = true
                    }
                }
            }
        }
    }
    // The deep links are built straight from the route's URI list with navDeepLink instead of
    // through deepLinksFor.
    composable(
        route = EntertainmentRoute.WebView.instance.routeName,
        deepLinks = EntertainmentRoute.WebView.instance.deepLinks.map { uri ->
            navDeepLink { uriPattern = uri }
        },
        content = ComposableSingletonsHomeDestinations.webViewContent
    )

    composable(
        route = EntertainmentRoute.People.instance.routeName,
        arguments = listOf(
            navArgument("peopleId") { type = NavType.StringType },
            navArgument("actors_args") {
                // A Parcelable PersonItem cannot come from a URI, so it is declared nullable. Deep
                // links then supply only peopleId.
                type = NavType.ParcelableType(PersonItem::class.java)
                nullable = true
            }
        ),
        deepLinks = EntertainmentRoute.People.instance.deepLinks.map { uri ->
            navDeepLink { uriPattern = uri }
        }
    ) { backStackEntry ->
        val actorData = backStackEntry.savedStateHandle.get<PersonItem>("actors_args")
        val peopleId = backStackEntry.arguments?.getString("peopleId")
        // The parcelled PersonItem from savedStateHandle takes precedence, and its own id becomes
        // the menuId. Otherwise the bare peopleId is used with no item. If neither is present,
        // nothing renders.
        if (actorData != null) {
            ActorDetailScreen(item = actorData, menuId = actorData.id, rootNavController = navController)
        } else if (peopleId != null) {
            ActorDetailScreen(item = null, menuId = peopleId, rootNavController = navController)
        }
    }
    composable(
        route = EntertainmentRoute.PeopleCollection.instance.routeName,
        content = ComposableSingletonsHomeDestinations.peopleCollectionContent
    )

    composable(
        route = EntertainmentRoute.Player.instance.routeName,
        arguments = listOf(
            navArgument("content_id") { type = NavType.StringType },
            navArgument("contentType") { type = NavType.StringType }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.Player.instance)
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("content_id").orEmpty()
        // With orEmpty, missing arguments become empty strings instead of null, so a
        // ContentIdentity is always built and handed on, even when both values are absent.
        val contentTypeName = navBackStackEntry.arguments?.getString("contentType").orEmpty()
        val contentType = ContentType.castFromString(contentTypeName)
        val contentIdentity = ContentIdentity(id = contentId, type = contentType)
        HandlePlayerContent(navController, contentIdentity)
    }

    composable(
        route = EntertainmentRoute.AudioShows.instance.routeName,
        arguments = listOf(
            androidx.navigation.navArgument("showId") { type = NavType.StringType }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.AudioShows.instance)
    ) { backStackEntry ->
        val showId = backStackEntry.arguments?.getString("showId")
        showId?.let {
            // The content type is fixed here rather than read from the route, and a missing showId
            // renders nothing.
            HandlePlayerContent(navController, ContentIdentity(id = it, type = ContentType.AUDIOSHOWS))
        }
    }

    composable(
        route = EntertainmentRoute.Subscribe.instance.routeName,
        deepLinks = deepLinksFor(EntertainmentRoute.Subscribe.instance)
    ) {
        // This destination takes no arguments and always shows the promo page with the root
        // controller.
        PromoSubscriptionsPage(rootNavController = navController)
    }
    composable(
        route = EntertainmentRoute.BuiltInSettings.instance.routeName,
        arguments = listOf(
            navArgument("selectedIndex") {
                // Because of the default of 0, getInt below yields 0 when the index is omitted.
                // The index is null only if the entry has no arguments bundle at all.
                type = NavType.IntType
                defaultValue = 0
            },
            navArgument("selectedPageId") {
                type = NavType.StringType
                nullable = true
            }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.BuiltInSettings.instance)
    ) { backStackEntry ->
        val index = backStackEntry.arguments?.getInt("selectedIndex")
        // This value stays null when the route carries no selectedPageId, and SettingsScreen
        // receives the null as is.
        val pageId = backStackEntry.arguments?.getString("selectedPageId")
        SettingsScreen(
            rootNavController = navController,
            startIndex = index,
            startPageId = pageId
        )
    }
    composable(
        route = EntertainmentRoute.BuiltInAccount.instance.routeName,
        arguments = listOf(
            navArgument("selectedIndex") {
                type = NavType.IntType
                defaultValue = 0
            },
            navArgument("selectedPageId") {
                type = NavType.StringType
                nullable = true
            },
            navArgument("setPinCode") {
                type = NavType.BoolType
                defaultValue = false
            }
        ),
        deepLinks = deepLinksFor(EntertainmentRoute.BuiltInAccount.instance)
    ) { backStackEntry ->
        val index = backStackEntry.arguments?.getInt("selectedIndex")
        val pageId = backStackEntry.arguments?.getString("selectedPageId")
        // The Elvis fallback covers a missing arguments bundle, and the declared default of false
        // covers a missing value.
        val setPinCode = backStackEntry.arguments?.getBoolean("setPinCode") ?: false
        // A literal "null" or a blank value counts as no promo code
        val promoCode = backStackEntry.arguments?.getString("promoCode")?.let {
            // The match ignores case, so "Null" and "NULL" are dropped too, while "ABC1" passes
            // through unchanged. The key is not among the declared arguments, so it is read
            // straight from the bundle.
            if (it.equals("null", ignoreCase = true) || it.isBlank()) null else it
        }
        PersonalAccountScreen(
            rootNavController = navController,
            startIndex = index,
            startPageId = pageId,
            needSetPinCode = setPinCode,
            promoCodeFromDeepLink = promoCode
        )
    }
}
