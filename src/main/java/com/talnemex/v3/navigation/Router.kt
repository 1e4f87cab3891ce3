/*
 * Declares the navigation contract that screens call to open other screens, sign-in and purchase
 * flows, players and external pages; no implementation is given here. Targets are passed either as
 * a plain string id or as an already loaded item, and several targets have overloads for both
 * forms. Optional parameters default to null or false, so most calls can name only the target.
 * withSharedElementTransitions returns a Router, so a caller can chain a navigation call onto its
 * result.
 */
package com.talnemex.v3.navigation

import android.content.Intent
import android.view.View

import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.ProductInfo
import com.talnemex.v3.items.ApplicationItem
import by.a1.common.content.sport.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.ContentToPurchase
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

interface Router {
    fun changePin()
    /**
     * The flag defaults to false, so a plain createPin() call passes false and callers wanting the
     * other behaviour must pass true explicitly.
     */
    fun createPin(enableParentalControlWhenCreated: Boolean = false)
    fun adultCheck()
    fun eulaAcceptance()
    /**
     * Both parameters are optional, so signIn() with no arguments is a valid call; phone is
     * nullable and returnToMainWhenCompleted defaults to false.
     */
    fun signIn(phone: String? = null, returnToMainWhenCompleted: Boolean = false)
    fun signUp(phone: String? = null)
    fun showSocialSignIn(type: SocialType)
    fun showCurrentProfileEditor()
    fun showProfileCreation(bindToSwitchCode: String? = null)
    fun showProfileEditor(profile: ProfileItem)
    fun showDisableAdsProducts()
    /**
     * Still an abstract member, so every implementation must provide it; the annotation at its
     * default level only makes call sites compile with a warning.
     */
    @Deprecated("Put screens that needed to be closed in one activity (FlowActivity may help) and close it instead of using launching main activity with cleaning stack")
    fun resumeMain()
    fun subscriptions()
    fun showFeedback()
    fun showStub()
    /**
     * Declares the same parameter types and default as showWebPage below, with the flag named
     * differently.
     */
    fun webPage(url: String, preferBrowser: Boolean = false)
    fun externalPage(intent: Intent)
    /**
     * withoutTaskStack defaults to false here and in the channel, series and movie detail methods
     * that share the flag.
     */
    fun showPlayer(content: ContentIdentity, withoutTaskStack: Boolean = false)
    fun playOffline(contentId: String)
    fun showMainPage()
    fun showWebPage(url: String, useBrowserIfPossible: Boolean = false)
    fun showThing(id: String)
    fun showChannelDetails(id: String, withoutTaskStack: Boolean = false)
    fun showChannelDetailsStub(id: String, withoutTaskStack: Boolean = false)
    fun showCollectionDetails(id: String)
    fun showNews(id: String)
    fun showAbout()
    fun showEventDetails(id: String)
    /**
     * The date bounds here and in the other per-type search results are Long? and default to null,
     * so a query alone is enough.
     */
    fun showSeriesSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showMoviesSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showChannelsSearchResult(query: String)
    fun showEventsSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    /**
     * Unlike the per-type result methods, the bounds are java.util.Date? rather than Long?, and
     * the query itself may also be null.
     */
    fun showSearch(query: String? = null, startDate: Date? = null, endDate: Date? = null)
    /**
     * Overload of the id-based showCollectionDetails above; Kotlin picks it by the argument type,
     * ShortCollectionItem versus String.
     */
    fun showCollectionDetails(item: ShortCollectionItem)
    fun showCollection(item: CollectionWithItems)
    fun showSegment(item: ShortSegmentItem)
    fun showSegment(item: CollectionWithItemsAndBanner)
    fun showGroupsTables(item: GroupsTablesSegmentItem)
    fun showNewsDetails(item: NewsItem)
    fun showCompetitionCalendar(item: CompetitionEventsCalendarItem)
    fun share(message: String)
    fun showPurchaseOptions(content: ContentToPurchase, options: PurchaseOptions)
    fun showRating()
    fun showUserPurchases()
    fun showProductsByContent(content: ContentToPurchase)
    fun showProductContent(product: NamedItem)
    /**
     * Overload chosen by argument type: NamedItem for a product, ContentByProductSegment for a
     * segment item.
     */
    fun showProductContent(item: ContentByProductSegment)
    fun showProductDetailsInfo(id: String)
    /**
     * promoCode defaults to null, so the purchase flow can be opened with a product id alone.
     */
    fun showProductPurchaseFlow(id: String, promoCode: PromoCodeItem? = null)
    fun showPromoProducts(promo: PromoCodeItem)
    fun showEventPlayerOrDetails(item: ProgramEventInfoItem, backToParent: Boolean = false)
    fun showTrailerPlayer(trailer: TrailerItem)
    fun showPurchaseOptionsBySeasons(series: ContentToPurchase, seasons: List<ContentToPurchase.Season>)
    fun showArchiveChannelPage(item: OnAirChannelItem)
    fun showArchive()
    /**
     * showWelcomeFor defaults to null and clean to false; showPageById below takes only an id.
     */
    fun showPage(page: PageItem, showWelcomeFor: String? = null, clean: Boolean = false)
    fun showPageById(id: String)
    fun showPasswordResetEnterNewPage(phone: String, code: String? = null)
    fun showPasswordResetPhoneConfirmBySmsPage(phone: String)
    fun showPasswordResetPhoneConfirmByDialPage(phone: String)
    fun showHighlight(highlight: MatchHighlightItem)
    fun showRentsByContent(content: ContentToPurchase, plan: PaymentPlan.RentPlan)
    /**
     * Overloads differ only in the second argument, a full RentPlan above or just its Type here.
     */
    fun showRentsByContent(content: ContentToPurchase, type: PaymentPlan.RentPlan.Type)
    fun showWatchHistory()
    fun showDownloads()
    fun showDownloadsSettings()
    fun showPromoCode(code: String? = null)
    /**
     * This and the next three payment methods all take the same IndirectPaymentItem, so the
     * caller, not the argument type, decides which payment screen opens.
     */
    fun showCashPayment(payment: IndirectPaymentItem)
    fun showMellatPaymentPage(payment: IndirectPaymentItem)
    fun showNewCardPayment(payment: IndirectPaymentItem)
    fun showExternalPayment(payment: IndirectPaymentItem)
    fun showFavoriteMovies()
    fun showFavoriteChannels()
    fun showFaqSections(platform: String)
    fun showFaqSectionQuestions(platform: String, section: String)
    fun showFaqAnswer(item: QuestionItem)
    fun openApplication(app: ApplicationItem)
    fun openBanner(item: ShortBannerItem)
    fun showCompetitionMatchesList(competitionId: String)
    fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo)
    /**
     * Overload of the CompetitionCalendarInfo version, taking only the competition id.
     */
    fun showCompetitionEventsCalendar(competitionId: String)
    /**
     * tableId is nullable and defaults to null, so a call may give just the competition and stage
     * ids.
     */
    fun showTournamentGroupTable(competitionId: String, stageId: String, tableId: String? = null)
    fun showSignleTableStage(competitionId: String, stageId: String)
    fun showSeriesDownloads(seriesId: String)
    fun showAudioshowDownloads(id: String)
    fun showSeriesDownloadMode(seriesId: String)
    fun showMatch(id: String)
    fun showMatchInfo(item: MatchInfoItem)
    fun showMatchDetails(item: MatchInfoItem)
    fun showRadioStation(id: String)
    fun showAudioShowsSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showAudioshowDetails(id: String)
    /**
     * Each stub method here has a non-stub counterpart below with the same parameters and the same
     * withoutTaskStack default.
     */
    fun showSeriesDetailsStub(id: String, withoutTaskStack: Boolean = false)
    fun showMovieDetailsStub(id: String, withoutTaskStack: Boolean = false)
    fun showSeriesDetails(id: String, withoutTaskStack: Boolean = false)
    fun showMovieDetails(id: String, withoutTaskStack: Boolean = false)
    fun showFeaturedProductDetailsInfo(item: FeaturedProductItem)
    fun showProductDescription(info: ProductInfo)
    /**
     * Returns a Router rather than Unit, so the views are supplied first and the navigation call
     * is made on the returned object.
     */
    fun withSharedElementTransitions(sharedViews: List<View>): Router
}
