package by.a1.androidTv.screens.main.navigation

import android.net.Uri

/**
 * When paths is omitted it equals listOf(route), so the deep link reuses the full route pattern
 * including its argument slots.
 */
sealed class EntertainmentRoute(
    val route: String,
    val paths: List<String> = listOf(route)
) {

    // Deep link URIs for every path, built once on creation
    val deepLinks: List<String> = paths.map {
        "rosing://" + it
    }

    /**
     * Returns the raw pattern with its placeholders, not a filled path.
     */
    val routeName: String
        get() = route


    companion object

    data object Search : EntertainmentRoute(
        route = "search/{pageId}",
    ) {
        /**
         * pageId is inserted as given, with no encoding; "abc" gives "search/abc", matching the
         * {pageId} slot.
         */
        fun buildPath(pageId: String): String {
            val route = "search/$pageId"
            return route
        }
    }


    data object BuiltInSettings : EntertainmentRoute(
        route = "built_in/settings_page?selectedIndex={selectedIndex}&selectedPageId={selectedPageId}",
        paths = listOf("settings_page"),
    ) {
        fun buildPath(
            selectedIndex: Int? = null,
            selectedPageId: String? = null
        ): String {
            // Kotlin interpolates null as the text "null", so buildPath() gives
            // "built_in/settings_page?selectedIndex=null&selectedPageId=null".
            return "built_in/settings_page?selectedIndex=$selectedIndex&selectedPageId=$selectedPageId"
        }
    }

    data object BuiltInAccount : EntertainmentRoute(
        route = "built_in/account?selectedIndex={selectedIndex}&selectedPageId={selectedPageId}&setPinCode={setPinCode}&promoCode={promoCode}",
        paths = listOf("account")
    ) {
        fun buildPath(
            selectedIndex: Int? = null,
            selectedPageId: String? = null,
            setPinCode: Boolean = false,
            promoCode: String? = null
        ): String {
            // setPinCode is always written, while null index or page id become the text "null".
            val base =
                "built_in/account?selectedIndex=$selectedIndex&selectedPageId=$selectedPageId&setPinCode=$setPinCode"
            // Null or blank codes are dropped; others are percent-encoded so spaces or "&" stay
            // inside one parameter, e.g. "A B" becomes "A%20B".
            val promo = promoCode
                ?.takeIf { it.isNotBlank() }
                ?.let { Uri.encode(it) }

            // The promoCode parameter appears only when a code survived, e.g.
            // "...&setPinCode=false&promoCode=A%20B".
            return if (promo == null) base else "$base&promoCode=$promo"
        }
    }

    /**
     * No builder is declared here, so the {pageId} slot must be filled elsewhere.
     */
    data object BlockPage : EntertainmentRoute(
        route = "pages/{pageId}",
    )

    data object Blocks : EntertainmentRoute(
        route = "blocks/{pageId}",
    ) {
        fun buildPath(pageId: String): String {
            val route = "blocks/$pageId"
            return route
        }
    }

    data object Main : EntertainmentRoute(
        route = "main/{pageId}",
        paths = listOf("main"),
    ) {
        fun buildPath(pageId: String): String {
            val route = "main/$pageId"
            return route
        }
    }

    data object ProductCards : EntertainmentRoute(
        route = "cards_screen",
    )

    data object PeopleCollection : EntertainmentRoute(
        route = "person_cards_collection",
    )

    /**
     * The explicit paths equal the default, so the deep link keeps the {peopleId} argument.
     */
    data object People : EntertainmentRoute(
        route = "people/{peopleId}",
        paths = listOf("people/{peopleId}"),
    ) {
        fun buildPath(peopleId: String): String {
            val route = "people/$peopleId"
            return route
        }
    }

    data object Channels : EntertainmentRoute(
        route = "channels/{channelId}",
    )

    data object Tv : EntertainmentRoute(
        route = "tv_x/{channelId}?groupId={groupId}&epgId={epgId}&needPlayFullScreen={needPlayFullScreen}"
    ) {
        fun buildPath(
            channelId: String?,
            groupId: String?,
            epgId: String?,
            needPlayFullScreen: Boolean,
        ): String {
            // Each null argument becomes "null" in the path; (null, null, null, true) gives
            // "tv_x/null?groupId=null&epgId=null&needPlayFullScreen=true".
            return "tv_x/${channelId}?groupId=${groupId}&epgId=${epgId}&needPlayFullScreen=$needPlayFullScreen"
        }
    }

    data object Movies : EntertainmentRoute(
        route = "movies/{movieId}",
    ) {
        fun buildPath(id: String): String {
            val route = "movies/$id"
            return route
        }
    }

    data object Series : EntertainmentRoute(
        route = "series/{seriesId}",
    ) {
        fun buildPath(id: String): String {
            val route = "series/$id"
            return route
        }
    }

    data object Episodes : EntertainmentRoute(
        route = "episodes/{episodeId}",
    ) {
        fun buildPath(id: String): String {
            val route = "episodes/$id"
            return route
        }
    }

    data object AudioShows : EntertainmentRoute(
        route = "audio_shows/{showId}",
    )

    data object Favorites : EntertainmentRoute(
        route = "favorites_block",
    )

    data object Recommendations : EntertainmentRoute(
        route = "recommendations_block",
    )

    data object ContinueWatching : EntertainmentRoute(
        route = "continue_watching_block",
    )

    data object Collections : EntertainmentRoute(
        route = "collections/{collectionId}",
    )

    data object EventDetails : EntertainmentRoute(
        route = "event_details",
    )

    data object ProgramEvents : EntertainmentRoute(
        route = "program_events/{eventId}",
    )

    data object CollectionsPage : EntertainmentRoute(
        route = "collections_page/{pageId}",
    ) {
        fun buildPath(pageId: String): String {
            val route = "collections_page/$pageId"
            return route
        }
    }

    data object BuiltIn : EntertainmentRoute(
        route = "built_in/{pageId}",
    ) {
        fun buildPath(pageId: String): String {
            val route = "built_in/$pageId"
            return route
        }
    }

    /**
     * The query names differ in style: content_id uses an underscore, contentType camel case.
     */
    data object Player : EntertainmentRoute(
        route = "new_player?content_id={content_id}&contentType={contentType}",
    )

    data object Downloads : EntertainmentRoute(
        route = "downloads/{pageId}",
    )

    /**
     * Two deep-link paths lead here, but buildPath uses the "subscription_details_screen/" prefix,
     * not either deep-link form.
     */
    data object SubscriptionDetails : EntertainmentRoute(
        route = "subscription_details_screen/{productId}",
        paths = listOf("subscriptions/{productId}", "base-products/{productId}"),
    ) {
        fun buildPath(productId: String): String {
            val route = "subscription_details_screen/$productId"
            return route
        }
    }

    data object Subscribe : EntertainmentRoute(
        route = "subscribe/{pageId}",
    ) {
        fun buildPath(pageId: String): String {
            val route = "subscribe/$pageId"
            return route
        }
    }

    data object WebView : EntertainmentRoute(
        route = "webview",
    )

    data object WebPage : EntertainmentRoute(
        route = "web/{pageId}",
    ) {
        fun buildPath(pageId: String): String {
            val route = "web/$pageId"
            return route
        }
    }

    data object Epg : EntertainmentRoute(
        route = "epg/{pageId}",
    ) {
        /**
         * As with the other single-slot builders, the id is inserted unencoded, e.g. "7" gives
         * "epg/7".
         */
        fun buildPath(pageId: String): String {
            val route = "epg/$pageId"
            return route
        }
    }
}
