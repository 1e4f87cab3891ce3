/*
 * Turns navigation requests into a page identifier plus an argument Bundle for the PageManager
 * singleton, or into Android intents, browser launches and local broadcasts. Most methods go
 * through showPageInternal, which runs a small builder lambda on the bundle and then adds a
 * "transition" bundle before asking PageManager to show the page. A few methods call
 * PageManager.showPage directly, so their pages get no transition entry. The router's state is the
 * host activity, a flag that swaps content detail pages for stub pages, and an optional transition
 * bundle; withSharedElementTransitions returns a new router rather than changing that state.
 */
package com.talnemex.v3.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import by.a1.common.features.analytics.AnalyticsManager
import com.talnemex.api.Ntp
import com.talnemex.app.Page
import com.talnemex.deeplink.Deeplink
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.ProductInfo
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.getTransitionKeyOrName
import com.talnemex.lib.R
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.ApplicationItem
import by.a1.common.content.sport.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.ContentToPurchase
import by.a1.common.content.events.EventType
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProfileItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.items.PurchaseOptions
import by.a1.common.content.faq.QuestionItem
import com.talnemex.v3.items.ShortBannerItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ShortSegmentItem
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import com.talnemex.v3.items.ShortCollectionItem
import by.a1.common.api.auth.config.SocialType
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.v3.items.payments.IndirectPaymentItem
import java.util.Date

class RouterImpl @JvmOverloads constructor(
    private val activity: Activity,
    private val useStubsForContent: Boolean = false,
    private val useTransition: Bundle? = null
) : Router {

    /**
     * The page's slug serves as the page identifier. The clean flag is written only when it is
     * true, and the welcome key only when it is non-null, so false or null leaves the key out of
     * the bundle.
     */
    override fun showPage(page: PageItem, showWelcomeFor: String?, clean: Boolean) = showPageInternal(page.info.slug) {
        if (clean) it.putBoolean(Page.ARG_FRAGMENT_CLEAN, true)
        if (showWelcomeFor != null) it.putString(Page.ARG_FRAGMENT_SHOW_WELCOME_FOR, showWelcomeFor)
    }

    /**
     * With stubs enabled this goes to the stub page with the same id and flag; otherwise it goes
     * to CHANNEL_DETAILS.
     */
    override fun showChannelDetails(id: String, withoutTaskStack: Boolean) {
        if (useStubsForContent) showChannelDetailsStub(id, withoutTaskStack)
        else showPageWithContentId(Page.CHANNEL_DETAILS, id, withoutTaskStack)
    }

    /**
     * Picks between MOVIE_DETAILS_STUB and MOVIE_DETAILS using the same stub switch as the channel
     * case.
     */
    override fun showMovieDetails(id: String, withoutTaskStack: Boolean) {
        if (useStubsForContent) showMovieDetailsStub(id, withoutTaskStack)
        else showPageWithContentId(Page.MOVIE_DETAILS, id, withoutTaskStack)
    }

    /**
     * Picks between SERIAL_DETAILS_STUB and SERIAL_DETAILS using the same stub switch.
     */
    override fun showSeriesDetails(id: String, withoutTaskStack: Boolean) {
        if (useStubsForContent) showSeriesDetailsStub(id, withoutTaskStack)
        else showPageWithContentId(Page.SERIAL_DETAILS, id, withoutTaskStack)
    }

    override fun showEventPlayerOrDetails(item: ProgramEventInfoItem, backToParent: Boolean) {
        // The time comes from the Ntp instance bound to the application context rather than from
        // the activity, and the item's type is recomputed against it.
        val current = Ntp.getInstance(activity.applicationContext).currentTimeMillis
        val type = item.copyWithValidType(Date(current)).type
        // Only the recomputed type is used; the copy itself is discarded. A CATCHUP or CURRENT
        // result opens the player with the item's identity, and every other type opens event
        // details.
        when (type) {
            EventType.CATCHUP, EventType.CURRENT -> showPlayer(item.identity)
            else -> showPageInternal(Page.EVENT_DETAILS) {
                // The original item, not the recomputed copy, is stored under "event".
                it.putParcelable("event", item)
                if (backToParent) {
                    // The back route is a channel identity built from item.channelId, and it is
                    // added only when backToParent is true.
                    it.putParcelable("back_route", ContentIdentity.channel(item.channelId))
                }
            }
        }
    }

    /**
     * Opens details by id only, with no without-stack flag.
     */
    override fun showEventDetails(id: String) {
        showPageWithContentId(Page.EVENT_DETAILS, id)
    }

    override fun showCollectionDetails(id: String) {
        showPageWithContentId(Page.COLLECTION, id)
    }

    /**
     * Serializes the whole short collection item under ARG_FRAGMENT_COLLECTION instead of passing
     * an id.
     */
    override fun showCollectionDetails(item: ShortCollectionItem) = showPageInternal(Page.COLLECTION) {
        it.putSerializable(Page.ARG_FRAGMENT_COLLECTION, item)
    }

    /**
     * Delegates to whichever showCollectionDetails overload matches item.collection.
     */
    override fun showCollection(item: CollectionWithItems) = showCollectionDetails(item.collection)

    /**
     * The when is an expression over the enum, so it must be exhaustive; adding a Type constant
     * will not compile until it is mapped here.
     */
    override fun showSegment(item: ShortSegmentItem) = when (item.type) {
        ShortSegmentItem.Type.FAVORITE_CHANNELS -> showFavoriteChannels()
        ShortSegmentItem.Type.FAVORITE_MOVIES -> showFavoriteMovies()
        ShortSegmentItem.Type.CONTINUE_WATCHING -> showWatchHistory()
    }

    override fun showSegment(item: CollectionWithItemsAndBanner) = showCollectionDetails(item.collection)

    /**
     * No table id is passed, so the interface's default for tableId applies.
     */
    override fun showGroupsTables(item: GroupsTablesSegmentItem) =
        showTournamentGroupTable(item.competitionId, item.stage.id)

    override fun showNewsDetails(item: NewsItem) = showNews(item.id)

    override fun showCompetitionCalendar(item: CompetitionEventsCalendarItem) = showCompetitionEventsCalendar(item.info)

    /**
     * Serializes the on-air channel item itself under ARG_FRAGMENT_ARCHIVE_CHANNEL.
     */
    override fun showArchiveChannelPage(item: OnAirChannelItem) = showPageInternal(Page.ARCHIVE_CHANNEL) {
        it.putSerializable(Page.ARG_FRAGMENT_ARCHIVE_CHANNEL, item)
    }

    /**
     * The stub pages use the same content-id key scheme as the real detail pages; only the page
     * identifier differs.
     */
    override fun showChannelDetailsStub(id: String, withoutTaskStack: Boolean) =
        showPageWithContentId(Page.CHANNEL_DETAILS_STUB, id, withoutTaskStack)

    override fun showMovieDetailsStub(id: String, withoutTaskStack: Boolean) =
        showPageWithContentId(Page.MOVIE_DETAILS_STUB, id, withoutTaskStack)

    override fun showSeriesDetailsStub(id: String, withoutTaskStack: Boolean) =
        showPageWithContentId(Page.SERIAL_DETAILS_STUB, id, withoutTaskStack)

    override fun showFavoriteChannels() {
        showPageInternal(Page.FAVORITE_CHANNELS)
    }

    override fun showFavoriteMovies() {
        showPageInternal(Page.FAVORITE_MOVIES)
    }

    override fun showWatchHistory() {
        showPageInternal(Page.CONTINUE_WATCHING)
    }

    /**
     * The query is added only when it is non-null. Both dates are stored as epoch millis via
     * Date.time, and only when both are present. For example, a start date with a null end date
     * writes neither key.
     */
    override fun showSearch(query: String?, startDate: Date?, endDate: Date?) =
        showPageInternal(Page.SEARCH) {
            query?.let { q -> it.putString(Page.QUERY, q) }
            if (startDate != null && endDate != null) {
                it.putLong(Page.ARG_SEARCH_FROM_DATE, startDate.time)
                it.putLong(Page.ARG_SEARCH_TO_DATE, endDate.time)
            }
        }

    override fun showChannelsSearchResult(query: String) = showPageInternal(Page.SEARCH_CHANNELS_LIST) {
        it.putString(Page.QUERY, query)
    }

    /**
     * The search result lists share one key layout. Their dates are already millis and follow the
     * same both-or-neither rule as showSearch.
     */
    override fun showMoviesSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_MOVIES_LIST) {
            it.putString(Page.QUERY, query)
            if (startDate != null && endDate != null) {
                it.putLong(Page.ARG_SEARCH_FROM_DATE, startDate)
                it.putLong(Page.ARG_SEARCH_TO_DATE, endDate)
            }
        }

    override fun showSeriesSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_SERIALS_LIST) {
            it.putString(Page.QUERY, query)
            if (startDate != null && endDate != null) {
                it.putLong(Page.ARG_SEARCH_FROM_DATE, startDate)
                it.putLong(Page.ARG_SEARCH_TO_DATE, endDate)
            }
        }

    override fun showEventsSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_ONLINE_EVENTS_LIST) {
            it.putString(Page.QUERY, query)
            if (startDate != null && endDate != null) {
                it.putLong(Page.ARG_SEARCH_FROM_DATE, startDate)
                it.putLong(Page.ARG_SEARCH_TO_DATE, endDate)
            }
        }

    /**
     * Featured products reuse the product details page, keyed only by the item's id.
     */
    override fun showFeaturedProductDetailsInfo(item: FeaturedProductItem) {
        showProductDetailsInfo(item.id)
    }

    /**
     * promoCode may be null, in which case a null value is stored under ARG_PROMO_CODE.
     */
    override fun showProductPurchaseFlow(id: String, promoCode: PromoCodeItem?) =
        showPageInternal(Page.PRODUCT_PURCHASE_FLOW) {
            it.putString(Page.ARG_ID, id)
            it.putSerializable(Page.ARG_PROMO_CODE, promoCode)
        }

    override fun showProductDetailsInfo(id: String) = showPageInternal(Page.PRODUCT_DETAILS_INFO) {
        it.putString(Page.ARG_ID, id)
    }

    override fun showProductContent(item: ContentByProductSegment) {
        // Each segment type maps to its own page, and the whole segment is serialized under
        // ARG_PRODUCT_SEGMENT whichever page is chosen.
        val page = when (item.type) {
            ContentByProductSegment.Type.CHANNELS -> Page.CHANNELS_BY_PRODUCT
            ContentByProductSegment.Type.MOVIES -> Page.MOVIES_BY_PRODUCT
            ContentByProductSegment.Type.SERIES -> Page.SERIALS_BY_PRODUCT
        }
        showPageInternal(page) {
            it.putSerializable(Page.ARG_PRODUCT_SEGMENT, item)
        }
    }

    override fun showProductContent(product: NamedItem) = showPageInternal(Page.PRODUCT_CONTENT) {
        it.putSerializable(Page.ARG_PRODUCT, product)
    }

    override fun share(message: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message)
        // The chooser is started from the activity returned by LastStartedActivityLink, not from
        // this router's activity. If that call returns null, nothing is shown.
        LastStartedActivityLink.getActivity()?.startActivity(
            Intent.createChooser(sharingIntent, activity.getString(R.string.share_via))
        )
    }

    override fun showTrailerPlayer(trailer: TrailerItem) = showPageInternal(Page.TRAILER) {
        it.putParcelable("trailer", trailer)
    }

    /**
     * The player gets both the plain id string and the whole parcelable identity. The
     * without-stack flag is added only when it is true.
     */
    override fun showPlayer(content: ContentIdentity, withoutTaskStack: Boolean) {
        showPageInternal(Page.MAIN_PLAYER) {
            it.putString(Page.ARG_FRAGMENT_CONTENT_ID, content.id)
            it.putParcelable("identity", content)
            if (withoutTaskStack) {
                it.putBoolean(Page.ARG_FRAGMENT_WITHOUT_STACK, true)
            }
        }
    }

    override fun eulaAcceptance() = showPageInternal(Page.EULA_ACCEPTANCE)

    override fun adultCheck() = showPageInternal(Page.ARE_YOU_ADULT)

    /**
     * Purchase pages read the content under the "item" key.
     */
    override fun showProductsByContent(content: ContentToPurchase) = showPageInternal(Page.PRODUCT_BY_CONTENT) {
        it.putSerializable("item", content)
    }

    override fun showPurchaseOptions(content: ContentToPurchase, options: PurchaseOptions) = showPageInternal(Page.CONTENT_PURCHASE_OPTIONS) {
        it.putSerializable("item", content)
        it.putSerializable("options", options)
    }

    override fun showStub() = showPageInternal(Page.NO_INTERNET_STUB)

    /**
     * Both calendar overloads open COMPETITION_EVENTS. This one serializes the full calendar info,
     * and the other passes only the competition id.
     */
    override fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo) =
        showPageInternal(Page.COMPETITION_EVENTS) {
            it.putSerializable(Page.ARG_PAGER_ITEM, info)
        }

    override fun showCompetitionEventsCalendar(competitionId: String) =
        showPageInternal(Page.COMPETITION_EVENTS) {
            it.putString(Page.ARG_FRAGMENT_COMPETITION_ID, competitionId)
        }

    override fun showCompetitionMatchesList(competitionId: String) =
        showPageWithContentId(Page.COMPETITION_MATCHES, competitionId)

    /**
     * tableId may be null, and it is stored as null under "table_id".
     */
    override fun showTournamentGroupTable(competitionId: String, stageId: String, tableId: String?) =
        showPageInternal(Page.COMPETITION_TABLES) {
            it.putString("competition_id", competitionId)
            it.putString("stage_id", stageId)
            it.putString("table_id", tableId)
        }

    override fun showSignleTableStage(competitionId: String, stageId: String) =
        showPageInternal(Page.SINGLE_STAGE_TABLE) {
            it.putString(Page.ARG_COMPETITION_ID, competitionId)
            it.putString(Page.ARG_COMPETITION_STAGE_ID, stageId)
        }

    override fun showMatch(id: String) = showPageWithContentId(Page.MATCH_DETAILS, id)

    /**
     * Match info and match details both resolve to the same MATCH_DETAILS page by id.
     */
    override fun showMatchInfo(item: MatchInfoItem) = showMatch(item.id)

    override fun showMatchDetails(item: MatchInfoItem) = showMatch(item.id)

    /**
     * The bundleOf result becomes the initial args, and showPageInternal then adds the transition
     * entry to that same bundle.
     */
    override fun showHighlight(highlight: MatchHighlightItem) =
        showPageInternal(Page.HIGHLIGHT, bundleOf("item" to highlight))

    override fun showThing(id: String) = showPageInternal(Page.IOT_THING, bundleOf("id" to id))

    override fun openBanner(item: ShortBannerItem) {
        // Web links open as web pages, anything else is handled as an app deeplink
        item.deeplink
            ?.takeIf { it.isNotEmpty() }
            ?.let { uriString ->
                val uri = Uri.parse(uriString)
                // The scheme must exactly match an entry in webLinkSchemes. A URI with no scheme
                // gives null and takes the deeplink branch.
                if (webLinkSchemes.contains(uri.scheme)) launchWebLink(uri)
                else {
                    // The analytics event is sent only on the deeplink branch, and it is sent
                    // before launching.
                    AnalyticsManager.sendEventWithAppUri("Deeplink", "banner", uri)
                    launchDeeplink(uri)
                }
            }
    }

    /**
     * phone may be null and is then stored as null; "return_to_main" is always written.
     */
    override fun signIn(phone: String?, returnToMainWhenCompleted: Boolean) =
        showPageInternal(Page.SIGN_IN) {
            it.putString(Page.PHONE, phone)
            it.putBoolean("return_to_main", returnToMainWhenCompleted)
        }

    override fun subscriptions() = showPageInternal(Page.SUBSCRIPTIONS)

    /**
     * Each shared view is paired with its transition key or name. The resulting options bundle
     * goes into a new router that keeps the stub flag, while this router stays unchanged.
     */
    override fun withSharedElementTransitions(sharedViews: List<View>): Router {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            *sharedViews.map { Pair(it, it.getTransitionKeyOrName()) }.toTypedArray()
        )
        return RouterImpl(activity, useStubsForContent, options.toBundle())
    }

    private fun launchDeeplink(uri: Uri) {
        // Deeplink receives this router, so pages reached through a deeplink use this instance's
        // transition bundle and stub setting.
        Deeplink.launch(uri, this)
    }

    private fun launchWebLink(uri: Uri) {
        // Goes through webPage with the interface's default for preferBrowser.
        webPage(uri.toString())
    }

    override fun showFaqSections(platform: String) =
        showPageInternal(Page.FAQ_SECTIONS) {
            it.putString(Page.ARG_PLATFORM, platform)
        }

    override fun showFaqSectionQuestions(platform: String, section: String) =
        showPageInternal(Page.QUESTIONS) {
            it.putString(Page.ARG_FAQ_SECTION, section)
            it.putString(Page.ARG_PLATFORM, platform)
        }

    override fun showFaqAnswer(item: QuestionItem) =
        showPageInternal(Page.ANSWER) {
            it.putSerializable(Page.ARG_QUESTION, item)
        }

    override fun showFeedback() {
        // Like the other direct PageManager calls here, this bypasses showPageInternal, so the
        // page gets no arguments and no "transition" entry.
        PageManager.getInstance().showPage(Page.FEEDBACK)
    }

    override fun showRating() {
        val appPackageName = activity.packageName
        // The store app's market scheme is tried first. NO_HISTORY keeps the store out of the back
        // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            .addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The web store URL is used when no activity handles the market scheme. A failure here
            // is not caught in this method.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    override fun showNews(id: String) = showPageInternal(Page.NEWS_DETAILS) {
        it.putString(Page.ARG_NEWS_ID, id)
    }

    override fun showSocialSignIn(type: SocialType) {
        // Passes the social type through bundleOf straight to PageManager, with no transition
        // entry.
        PageManager.getInstance().showPage(Page.SOCIAL_SIGN_IN, bundleOf("type" to type))
    }

    override fun resumeMain() {
        PageManager.getInstance().showPage(Page.RESUME_MAIN)
    }

    override fun showDisableAdsProducts() {
        PageManager.getInstance().showPage(Page.DISABLE_ADS)
    }

    override fun showProfileCreation(bindToSwitchCode: String?) = showPageInternal(Page.NEW_PROFILE) {
        it.putString(Page.ARG_BIND_TO_SWITCH_CODE, bindToSwitchCode)
    }

    override fun showProfileEditor(profile: ProfileItem) = showPageInternal(Page.EDIT_PROFILE) {
        it.putSerializable(Page.ARG_PROFILE_ITEM, profile)
    }

    override fun showCurrentProfileEditor() = showPageInternal(Page.CURRENT_PROFILE)

    override fun openApplication(app: ApplicationItem) {
        // Nothing is started while the host activity is finishing.
        if (!activity.isFinishing) {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                // The explicit component comes from the package and activity name in the item's
                // activityInfo. FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
                setClassName(app.info.activityInfo.packageName, app.info.activityInfo.name)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        }
    }

    /**
     * code may be null and is stored as null under ARG_CODE.
     */
    override fun showPromoCode(code: String?) = showPageInternal(Page.PROMO_CODE) {
        it.putString(Page.ARG_CODE, code)
    }

    override fun showPromoProducts(promo: PromoCodeItem) = showPageInternal(Page.PROMO_PRODUCTS) {
        it.putSerializable(Page.ARG_PROMO_CODE, promo)
    }

    /**
     * The in-app page is used only when a page is given and the payment is not marked
     * externalBrowser. Otherwise paymentUrl is opened in a browser.
     */
    private fun showExternalPaymentInternal(
            payment: IndirectPaymentItem,
            page: String? = null) {
        if (!payment.externalBrowser && page != null) {
            showPageInternal(page) { it.putSerializable("payment", payment) }
        } else {
            // The message lambda runs only if the browser launch fails, so the string lookups are
            // deferred until then.
            openBrowserOrShowMessage(payment.paymentUrl) {
                activity.getString(R.string.payment_message_external_browser,
                        activity.getString(R.string.web_url))
            }
        }
    }

    /**
     * Returns the launchBrowser result unchanged; a false result shows a long Toast with the
     * lazily built message.
     */
    private fun openBrowserOrShowMessage(url: String, message: () -> String) =
            UrlContentHelper.launchBrowser(activity, url)
                    .also { success ->
                        if (!success) {
                            Toast.makeText(activity, message(), Toast.LENGTH_LONG).show()
                        }
                    }

    /**
     * No page is passed, so this always takes the browser path whatever the externalBrowser flag
     * says.
     */
    override fun showMellatPaymentPage(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment)

    /**
     * With a page given, the cash page is shown unless the payment asks for the external browser.
     */
    override fun showCashPayment(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment, Page.PAYMENT_CASH)

    override fun showNewCardPayment(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment, Page.PAYMENT_NEW_CARD)

    override fun showExternalPayment(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment, Page.PAYMENT_EXTERNAL)

    override fun showAbout() {
        PageManager.getInstance().showPage(Page.ABOUT)
    }

    override fun showArchive() {
        PageManager.getInstance().showPage(Page.ARCHIVE)
    }

    /**
     * withoutTaskStack defaults to false, and the flag key is written only when it is true.
     */
    private fun showPageWithContentId(page: String, id: String, withoutTaskStack: Boolean = false) =
        showPageInternal(page) {
            it.putString(Page.ARG_FRAGMENT_CONTENT_ID, id)
            if (withoutTaskStack) {
                it.putBoolean(Page.ARG_FRAGMENT_WITHOUT_STACK, true)
            }
        }

    /**
     * The default Bundle() is created anew on each call, so separate navigations never share an
     * args bundle.
     */
    private fun showPageInternal(page: String, args: Bundle = Bundle(), applyArgs: (Bundle) -> Unit = { }) {
        val manager = PageManager.getInstance()
        args.apply {
            // The builder runs before the transition entry is added, so any "transition" value it
            // writes is overwritten.
            applyArgs(this)
            // Without a stored transition, a scene transition with no shared elements is built
            // from the activity on every call.
            putBundle("transition", useTransition ?: ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle())
        }
        manager.showPage(page, args)
    }

    override fun showMainPage() {
        // The main page is requested by local broadcast rather than through PageManager.
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(Page.LOAD_AND_SHOW_MAIN))
    }

    override fun showPasswordResetPhoneConfirmByDialPage(phone: String) =
        showPageInternal(Page.RESET_PASSWORD_CONFIRM_DIAL) {
            it.putString(Page.PHONE, phone)
        }

    override fun showPasswordResetPhoneConfirmBySmsPage(phone: String) =
        showPageInternal(Page.RESET_PASSWORD_CONFIRM_SMS) {
            it.putString(Page.PHONE, phone)
        }

    override fun showPasswordResetEnterNewPage(phone: String, code: String?) =
        showPageInternal(Page.RESET_PASSWORD_ENTER_NEW) {
            it.putString(Page.PHONE, phone)
            it.putString(Page.CODE, code)
        }

    override fun signUp(phone: String?) =
        showPageInternal(Page.SIGN_UP) {
            it.putString(Page.PHONE, phone)
        }

    override fun showPageById(id: String) {
        // The page id travels as the "id" extra of a LOAD_AND_SHOW_PAGE broadcast.
        val intent = Intent(Page.LOAD_AND_SHOW_PAGE)
        intent.putExtra("id", id)
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent)
    }

    override fun createPin(enableParentalControlWhenCreated: Boolean) = showPageInternal(Page.CREATE_PIN) {
        // When the flag is false, the bundle carries only the transition entry.
        if (enableParentalControlWhenCreated) PinParentalControlExtras(it)
    }

    override fun externalPage(intent: Intent) {
        // Starts the given intent unchanged from the host activity. An ActivityNotFoundException
        // is not handled here.
        activity.startActivity(intent)
    }

    override fun webPage(url: String, preferBrowser: Boolean) {
        // webPage and showWebPage both forward to the same UrlContentHelper call with their flag.
        UrlContentHelper.showContentByUrl(activity, url, preferBrowser)
    }

    /**
     * The offline player is keyed by the same content-id argument as the detail pages.
     */
    override fun playOffline(contentId: String) = showPageInternal(Page.OFFLINE_PLAYER) {
        it.putString(Page.ARG_FRAGMENT_CONTENT_ID, contentId)
    }

    override fun showSeriesDownloadMode(seriesId: String) = showPageInternal(Page.DOWNLOAD_SERIES) {
        it.putString(Page.ARG_SERIES_ID, seriesId)
    }

    override fun showDownloadsSettings() {
        showPageInternal(Page.DOWNLOADS_SETTINGS)
    }

    /**
     * Downloaded episodes are keyed by the parent-id argument, not by ARG_SERIES_ID.
     */
    override fun showSeriesDownloads(seriesId: String) = showPageInternal(Page.DOWNLOADED_EPISODES) {
        it.putString(Page.ARG_FRAGMENT_CONTENT_PARENT_ID, seriesId)
    }

    override fun showDownloads() {
        showPageInternal(Page.DOWNLOADS)
    }

    override fun showWebPage(url: String, useBrowserIfPossible: Boolean) {
        UrlContentHelper.showContentByUrl(activity, url, useBrowserIfPossible)
    }

    override fun changePin() {
        // Bypasses showPageInternal, so the PIN change page gets "start_with_password" set to true
        // but no transition entry.
        val bundle = Bundle()
        bundle.putBoolean("start_with_password", true)
        PageManager.getInstance().showPage(Page.CHANGE_PIN, bundle)
    }

    override fun showProductDescription(info: ProductInfo) = showPageInternal(Page.PRODUCT_DESCRIPTION) {
        it.putSerializable("item", info)
    }

    /**
     * Both rent overloads open RENT_DETAILS. This one stores only the plan type under "plan_type",
     * and the other stores the full plan under "plan".
     */
    override fun showRentsByContent(content: ContentToPurchase, type: PaymentPlan.RentPlan.Type) =
        showPageInternal(Page.RENT_DETAILS) {
            it.putSerializable("item", content)
            it.putSerializable("plan_type", type)
        }

    override fun showRentsByContent(content: ContentToPurchase, plan: PaymentPlan.RentPlan) =
        showPageInternal(Page.RENT_DETAILS) {
            it.putSerializable("item", content)
            it.putSerializable("plan", plan)
        }

    override fun showPurchaseOptionsBySeasons(series: ContentToPurchase, seasons: List<ContentToPurchase.Season>) =
        showPageInternal(Page.SEASONS_PURCHASES) {
            it.putSerializable(Page.ARG_SERIES_TO_PURCHASE, series)
            // The seasons are copied into an ArrayList because putSerializable needs a
            // Serializable value, and the List type does not guarantee one.
            it.putSerializable(Page.ARG_SEASONS_TO_PURCHASE, ArrayList(seasons))
        }

    override fun showUserPurchases() {
        showPageInternal(Page.USER_PURCHASES)
    }

    override fun showRadioStation(id: String) {}

    override fun showAudioshowDetails(id: String) =
        showPageInternal(Page.AUDIOSHOW_DETAILS) {
            it.putString(Page.ARG_FRAGMENT_CONTENT_ID, id)
        }

    /**
     * Uses the same both-or-neither date rule as the other search result lists.
     */
    override fun showAudioShowsSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_AUDIOSHOWS_LIST) {
            it.putString(Page.QUERY, query)
            if (startDate != null && endDate != null) {
                it.putLong(Page.ARG_SEARCH_FROM_DATE, startDate)
                it.putLong(Page.ARG_SEARCH_TO_DATE, endDate)
            }
        }

    override fun showAudioshowDownloads(id: String) =
        showPageInternal(Page.DOWNLOADED_AUDIOSHOW) {
            // Downloaded audio shows use ARG_AUDIOSHOW_ID rather than the content-id key.
            it.putString(Page.ARG_AUDIOSHOW_ID, id)
        }

    companion object {
        /**
         * Lower-case web schemes, shared by all router instances, that openBanner matches before
         * treating a banner link as a deeplink.
         */
        private val webLinkSchemes = listOf("http", "https")
    }
}
