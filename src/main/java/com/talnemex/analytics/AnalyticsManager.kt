/*
 * Turns navigation, playback, purchase, login and vote events into calls on the shared Analytics
 * reporter: screen views, actions, ecommerce records, content index entries and the user ID.
 * Screen names come from the page constants, and content pages add a slug to them. Two fields keep
 * state between calls. playingContentSlug stops the same content page from being reported twice in
 * a row. lastPlayerDependentPage holds a page to report when the minimizable player closes.
 */
package com.talnemex.analytics

import android.net.Uri
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.libcommonutils.Analytics
import com.talnemex.libcommonutils.index.ContentIndex
import com.talnemex.utils.LogTv
import by.a1.common.content.ContentType
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.api.auth.config.SocialType
import kotlin.jvm.JvmStatic

object AnalyticsManager {

    /**
     * Read from resources when the object is first used, so TvApplication.instance must already
     * exist by then.
     */
    private val DEEPLINK_WEB_HOST = TvApplication.instance.getString(R.string.deeplink_web_host)
    private val DEEPLINK_SCHEME = TvApplication.instance.getString(R.string.deeplink_scheme)

    const val EPG_ITEM = "EPG item"

    const val CHANNELS = "Channels"
    const val VOD = "VOD"
    const val PLAY = "Play"

    const val PAGE_SEARCH = "Search"
    const val PAGE_ABOUT = "About"
    const val PAGE_CHANNEL = "Channel"
    const val PAGE_FEEDBACK = "Feedback"
    const val PAGE_MOVIES = "Movies"
    const val PAGE_SERIES = "Series"
    const val PAGE_CATCHUP = "Catchup"
    const val PAGE_MATCH = "Match"
    const val PAGE_TV_CHANNELS = "TV Channels"
    const val PAGE_RADIOS = "Radio stations"
    const val PAGE_AUDIO_SHOWS = "Radio audio shows"
    const val PAGE_PROGRAM_EVENTS = "Program events"
    const val PAGE_MOVIE = "Movie"
    const val PAGE_EPG = "TV Guide"
    const val PAGE_ONLINE = "On Air"
    const val PAGE_NEWS = "News"

    const val PREROLL = "preroll"
    const val STREAMING = "Streaming"


    /**
     * Playable types that eventPlay reports under the VOD category.
     */
    private val vodContentTypes = listOf(
        PlayableContent.Type.MOVIE,
        PlayableContent.Type.EPISODE,
        PlayableContent.Type.CATCHUP,
        PlayableContent.Type.NEWS
    )

    private var isPlayerIdle = true

    /**
     * Null and the empty string both mean no page is waiting to be reported.
     */
    private var lastPlayerDependentPage: String? = null

    /**
     * Slug of the last reported content page; showPage resets it to the empty string, so the same
     * content is reported again after any other page view.
     */
    private var playingContentSlug: String? = null

    fun setPlayerState(isIdle: Boolean) {
        isPlayerIdle = isIdle
    }

    fun closePlayerInMinimizableLayout() {
        handlePlayerIdleState()
    }

    // Only web links to the app's own host and app deeplinks are reported, as a path without trailing slash
    @JvmStatic
    fun sendEventWithAppUri(category: String, action: String, uri: Uri) {
        val pageUri = when (uri.scheme) {
            "http", "https" -> if (uri.authority == DEEPLINK_WEB_HOST) uri.encodedPath else null
            DEEPLINK_SCHEME -> uri.encodedSchemeSpecificPart.replace("//", "/")
            else -> null
        }
        if (pageUri != null) {
            // Removes at most one trailing slash, so "/movies/abc/" is sent as "/movies/abc".
            val formattedUri = if (pageUri.endsWith("/")) pageUri.substring(0, pageUri.length - 1) else pageUri
            sendEvent(category, action, formattedUri)
        }
    }

    /**
     * Reports the waiting page once, then stores the empty string so a second close sends nothing.
     */
    private fun handlePlayerIdleState() {
        val page = if (lastPlayerDependentPage.isNullOrEmpty()) null else lastPlayerDependentPage
        if (page != null) {
            showPage(page)
            lastPlayerDependentPage = ""
        }
    }

    fun sendIndex(content: PlayableContent?) {
        com.talnemex.libcommonutils.Analytics.sendIndex(convertContentToIndexData(content))
    }

    /**
     * Gives null when the content is null or is not a channel, movie or episode, and that null is
     * passed on to sendIndex.
     */
    private fun convertContentToIndexData(content: PlayableContent?) = content?.let {
        when (it.identity.type) {
            ContentType.CHANNELS -> ContentIndex(
                content.slug,
                "channels/" + content.slug,
                TvApplication.instance.getString(R.string.channel_with_name, content.title)
            )

            ContentType.MOVIES -> ContentIndex(
                content.slug, "movies/" + content.slug, TvApplication.instance.getString(
                    R.string.movie_with_name, content.title
                )
            )

            ContentType.EPISODES -> ContentIndex(
                content.slug, "episodes/" + content.slug, TvApplication.instance.getString(
                    R.string.serial_with_name, content.title
                )
            )

            else -> null
        }
    }

    fun showChannel(slug: String) = showContentPageInternal(slug, PAGE_CHANNEL)

    fun showMovie(slug: String) = showContentPageInternal(slug, PAGE_MOVIE)

    fun showSeries(slug: String) = showContentPageInternal(slug, PAGE_SERIES)

    fun showCatchup(id: String) = showContentPageInternal(id, PAGE_CATCHUP)

    fun showMatch(id: String) = showContentPageInternal(id, PAGE_MATCH)

    fun showNews(id: String) = showContentPageInternal(id, PAGE_NEWS)

    /**
     * Calling showMovie("x") twice in a row sends one view, and showSeries("x") after it is
     * skipped too, because only the slug is compared and not the page.
     */
    private fun showContentPageInternal(slug: String, page: String) {
        if (slug == playingContentSlug) return
        showPage("$page/$slug")
        // Must come after showPage, because showPage clears playingContentSlug; in the other order
        // the slug would be lost and no repeat would be suppressed.
        playingContentSlug = slug
    }

    fun showAbout() = showPage(PAGE_ABOUT)

    fun showFeedback() = showPage(PAGE_FEEDBACK)

    fun showMoviesPage() = showPage(PAGE_MOVIES)

    fun showSeriesPage() = showPage(PAGE_SERIES)

    fun showRadioStationsPage() = showPage(PAGE_RADIOS)

    fun showAudioShowsPage() = showPage(PAGE_AUDIO_SHOWS)

    fun showProgramEventsPage() = showPage(PAGE_PROGRAM_EVENTS)

    fun showTvGuide() = showPage(PAGE_EPG)

    private fun showPage(page: String) {
        LogTv.d(this, page)
        com.talnemex.libcommonutils.Analytics.sendView(page)
        playingContentSlug = ""
    }

    /**
     * Only subscription identities are reported; any other product identity is ignored. The same
     * rule holds for the two purchase events below.
     */
    fun showProduct(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent("subscription", "open", productId.productId)
        }
    }

    fun initiatePurchase(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent("subscription", "payment/start", productId.productId)
        }
    }

    fun completePurchase(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent("subscription", "payment/finish", productId.productId)
        }
    }

    /**
     * The value is divided by 100.0 before sending, so 1999 is reported as 19.99.
     */
    fun trackPayment(info: PaymentInfo) {
        Analytics.sendEcommerce(
            info.orderId,
            info.productId,
            info.title,
            info.value / 100.0,
            info.currency,
            info.category
        )
    }

    /**
     * A null trackingID sends nothing. Otherwise the login event is labelled with the social
     * type's value, or the empty string if there is none, and then the ID is set as the user ID.
     */
    fun trackAuthSuccessfulLogin(trackingID: String?, type: SocialType? = null) {
        trackingID?.let {
            sendAuthEvent("Login", type?.value ?: "")
            setUserID(it)
        }
    }

    fun trackAuthPasswordReset() = sendAuthEvent("PasswordReset", "")

    fun trackAuthSuccessfulAccountConfirmation() = sendAuthEvent("Account Confirmation", "")

    fun trackAuthAccountCreation() = sendAuthEvent("Account Creation", "")

    fun trackAuthLoginOnProfile() = sendAuthEvent("Not Authorized", "Profile")

    fun sendVoteAction(action: String, positive: Boolean) {
        sendEvent("Vote", action, if (positive) "yes" else "no")
    }

    fun sendAppLaunchEvent(packageName: String) {
        // Sent with a value of 0.
        com.talnemex.libcommonutils.Analytics.sendAction("application_id", "Launch app", createApplicationIdLabel(packageName), 0L)
    }

    private fun createApplicationIdLabel(packageName: String): String {
        return buildString {
            append(packageName)
            // A blank or missing suffix is dropped, so package "pkg" with suffix "tv" gives
            // "pkg.tv" and with a blank suffix gives "pkg".
            val productFlavor = TvApplication.instance.getString(R.string.application_id_analytics_suffix).takeIf { !it.isNullOrBlank() }
            if (productFlavor != null) {
                append(".")
                append(productFlavor)
            }
        }
    }

    private fun sendAuthEvent(action: String, label: String) {
        sendEvent("Authentication", action, label)
    }

    fun eventPlay(content: PlayableContent) {
        // Channels go under "Channels" and the VOD types under "VOD"; for any other type no event
        // is sent.
        when (content.type) {
            PlayableContent.Type.CHANNEL -> CHANNELS
            in vodContentTypes -> VOD
            else -> null
        }?.let {
            sendEvent(it, PLAY, content.slug)
        }
    }

    /**
     * The value is widened to Long for sendAction and logged as category.action.label.value.
     */
    private fun sendEvent(category: String, action: String, label: String, value: Int = 0) {
        LogTv.d(this, "send event. $category.$action.$label.$value")
        com.talnemex.libcommonutils.Analytics.sendAction(category, action, label, value.toLong())
    }

    private fun setUserID(userID: String) {
        // The user ID is also written to the debug log before it is passed to sendLogin.
        LogTv.d(this, "set user id. ", userID)
        com.talnemex.libcommonutils.Analytics.sendLogin(userID)
    }
}
