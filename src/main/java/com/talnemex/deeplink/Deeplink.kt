/*
 * Deeplink builds a table of deep-link path patterns, each tied to a navigation action on a
 * Router, through the setDefaultAction/addPage chain inherited from DeeplinkBase. Four adapter
 * functions turn simpler lambdas into Router.(Bundle) -> Unit handlers. One ignores the arguments,
 * one reads "id", one reads "id" plus the "without_task_stack" flag, and one sends a local
 * broadcast Intent instead of calling the Router.
 */
package com.talnemex.deeplink

import android.content.Intent
import android.os.Bundle
import com.talnemex.app.Page
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.TvLocalBroadcastManager
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.navigation.Router

object Deeplink : DeeplinkBase<Router>() {

    /**
     * These function references are exposed as values so the init block can wrap each navigation
     * lambda with a short call such as route { ... } or byId { ... }.
     */
    val broadcast = this::createBroadcastRoute
    val route = this::createRoute
    val byId = this::createIdRoute
    val byIdAndStackFlag = this::createIdAndStackFlag

    init {
        // The player entries for channels, movies, episodes and series pass this list as an extra
        // addPage argument, while the same pattern is registered a second time without it for the
        // details screen.
        val uriArgs = listOf("autoplay" to "true")

        // The setDefaultAction call returns the object the addPage chain continues on, so every
        // registration below hangs off this one expression.
        setDefaultAction(route { resumeMain() })

                // Main page
                .addPage("", route { showMainPage() })
                .addPage("main", route { showMainPage() })

                // Static pages
                .addPage("about", route { showAbout() })
                .addPage("archive", route { showArchive() })

                // Events
                .addPage("program_events/{id}", byId { showEventDetails(it) })

                // Products
                .addPage("products", route { subscriptions() })

                // Channels
                .addPage("channels/{id}", byIdAndStackFlag { id, withoutTaskStack -> showPlayer(ContentIdentity.channel(id), withoutTaskStack) }, uriArgs)
                .addPage("channels", id("tv"), byId { showPageById(it) })
                .addPage("channels/{channel_id}/program_event/{id}", broadcast(Page.EVENT_DETAILS))
                .addPage("channels/{id}", byIdAndStackFlag { id, withoutTaskStack -> showChannelDetails(id, withoutTaskStack) })

                // Movies
                .addPage("movies/{id}", byIdAndStackFlag { id, withoutTaskStack -> showPlayer(ContentIdentity.movie(id), withoutTaskStack) }, uriArgs)
                .addPage("movies/{id}", byIdAndStackFlag { id, withoutTaskStack -> showMovieDetails(id, withoutTaskStack) })

                // Episodes
                .addPage("episodes/{id}", byIdAndStackFlag { id, withoutTaskStack -> showPlayer(ContentIdentity.episode(id), withoutTaskStack) }, uriArgs)
                .addPage("episodes/{episode_id}", broadcast(Page.SERIAL_DETAILS))

                // Series
                .addPage("series/{id}", byIdAndStackFlag { id, withoutTaskStack -> showPlayer(ContentIdentity.series(id), withoutTaskStack) }, uriArgs)
                .addPage("series/{id}", byIdAndStackFlag { id, withoutTaskStack -> showSeriesDetails(id, withoutTaskStack) })
                .addPage("series/{id}/{season_id}", byIdAndStackFlag { id, withoutTaskStack -> showSeriesDetails(id, withoutTaskStack) })

                // Products - details
                .addPage("products/{id}", byId { showProductDetailsInfo(it) })

                // Promo code
                .addPage("promo", { router, args -> router.showPromoCode(args.getString("promo_code")) })

                // Featured product. Handle it as simple product
                .addPage("featured_products/{id}", byId { showProductDetailsInfo(it) })

                // Matches
                .addPage("matches/{id}", byId { showMatch(it) })

                // Collections
                .addPage("collections/{id}", byId { showCollectionDetails(it) })

                // Main search
                .addPage("search", { router, args -> router.showSearch(args.getString("search")) })

                // Dev console command
                .addPage("command/{id}", byId { DevConsole.getInstance().processCommand("#" + it) })

                // Pages
                .addPage("pages/{id}", byId { showPageById(it) })

                // Blocks
                .addPage("blocks/{id}", broadcast(Page.LOAD_AND_SHOW_BLOCK))

                // Audioshows
                .addPage("audioshow/{id}", byId { showAudioshowDetails(it) })

                // onair shortcut
                .addPage("onair", id("tv"), byId { showPageById(it) })

                // custom pages
                .addPage("{id}", byId { showPageById(it) })

                .addPage("news/{id}", byId { showNews(it) })
    }

    /**
     * Builds a Bundle whose "id" is fixed to "tv". The "channels" and "onair" entries pass it
     * together with a byId handler that calls showPageById.
     */
    private fun id(id: String) = Bundle().apply { putString("id", id) }

    /**
     * Discards the Bundle and runs the navigation with the Router as receiver.
     */
    private fun createRoute(navigate: Router.() -> Unit): Router.(Bundle) -> Unit {
        return { _ -> navigate(this) }
    }

    private fun createIdRoute(navigate: Router.(String) -> Unit): Router.(Bundle) -> Unit {
        // A missing "id" becomes an empty string, so handlers always receive a non-null String.
        return { arguments -> navigate(this, arguments.getString("id") ?: "") }
    }

    private fun createIdAndStackFlag(navigate: Router.(String, Boolean) -> Unit): Router.(Bundle) -> Unit {
        return {
            val id = it.getString("id") ?: ""
            // The flag is true only for the exact string "true". For example, "TRUE" or "1" both
            // give false.
            navigate(this, id, it.getString("without_task_stack") == "true")
        }
    }

    /**
     * Uses the page constant as the Intent action and forwards all link arguments as extras, so
     * the receiver does the navigation rather than the Router.
     */
    private fun createBroadcastRoute(page: String): Router.(Bundle) -> Unit = {
        TvLocalBroadcastManager.getInstance().sendBroadcast(
                Intent(page).apply {
                    // Rewrites a string "true" under the same key as a Boolean in the caller's own
                    // Bundle, before the extras are copied. Any other value is left as it is.
                    if (it.getString("without_task_stack") == "true") {
                        it.putBoolean("without_task_stack", true)
                    }
                    putExtras(it)
                })
    }
}
