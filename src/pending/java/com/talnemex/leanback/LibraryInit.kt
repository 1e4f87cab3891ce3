/*
 * Acts as a broadcast receiver that, on each broadcast, sets up the app's screen routing and
 * app-wide hooks. The setup maps page keys to activities or fragments in the PageManager
 * singleton. It registers a PagesLauncher receiver for that manager's intent filter, and installs
 * a billing lifecycle callback and AndroidTvActivity hooks. It then starts the recommendation
 * manager and Rx subscriptions that react to profile switches and sign-out. initReceivers runs
 * after initPages, so the intent filter is built once every page is registered. The steps all sit
 * in onReceive, so each broadcast received repeats every registration and subscription.
 */
package com.talnemex.leanback

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.talnemex.androidtv.activity.ArchiveChannelActivity
import com.talnemex.androidtv.activity.ChangePasswordActivity
import com.talnemex.androidtv.activity.ChannelDetailsActivity
import com.talnemex.androidtv.activity.ChannelsByProductActivity
import com.talnemex.androidtv.activity.ChannelsSearchResultActivity
import com.talnemex.androidtv.activity.CollectionDetailsActivity
import com.talnemex.androidtv.activity.CompetitionMatchesCalendarActivity
import com.talnemex.androidtv.activity.ConfirmUserByPhoneCallScreenActivity
import com.talnemex.androidtv.activity.ContinueWatchingActivity
import com.talnemex.androidtv.activity.CurrentProfileEditorActivity
import com.talnemex.androidtv.activity.EventDetailsActivity
import com.talnemex.androidtv.activity.EventsSearchResultActivity
import com.talnemex.androidtv.activity.FavoriteChannelsActivity
import com.talnemex.androidtv.activity.FavoriteMoviesActivity
import com.talnemex.androidtv.activity.FeedbackActivity
import com.talnemex.androidtv.activity.MainScreenActivity
import com.talnemex.androidtv.activity.MatchDetailsActivity
import com.talnemex.androidtv.activity.MovieDetailsActivity
import com.talnemex.androidtv.activity.MoviesByProductActivity
import com.talnemex.androidtv.activity.MoviesSearchResultActivity
import com.talnemex.androidtv.activity.NewsDetailsActivity
import com.talnemex.androidtv.activity.PaymentFlowActivity
import com.talnemex.androidtv.activity.PlayerScreenActivity
import com.talnemex.androidtv.activity.ProductAvailableContentActivity
import com.talnemex.androidtv.activity.ProfileEditorActivity
import com.talnemex.androidtv.activity.ResetPasswordConfirmByPhoneCallScreenActivity
import com.talnemex.androidtv.activity.SearchScreenActivity
import com.talnemex.androidtv.activity.SeriesByProductActivity
import com.talnemex.androidtv.activity.SeriesDetailsActivity
import com.talnemex.androidtv.activity.SeriesSearchResultActivity
import com.talnemex.androidtv.activity.WatchAvailabilityResolvingFlowActivity
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.core.CanDispatchActivityKeyEvent
import com.talnemex.androidtv.fragment.ArchivePageFragment
import com.talnemex.androidtv.fragment.BlocksPageFragment
import com.talnemex.androidtv.fragment.ChannelsPageFragment
import com.talnemex.androidtv.fragment.CollectionDetailsFragment
import com.talnemex.androidtv.fragment.KeysHandlerFragment
import com.talnemex.androidtv.fragment.MoviesPageFragment
import com.talnemex.androidtv.fragment.NavigationPageFragment
import com.talnemex.androidtv.fragment.SeriesPageFragment
import com.talnemex.androidtv.fragment.SettingsScreenFragment
import com.talnemex.androidtv.fragment.TvGuideFragment
import com.talnemex.androidtv.screens.about.AboutScreenActivity
import com.talnemex.androidtv.screens.adultCheck.AdultCheckActivity
import com.talnemex.androidtv.screens.faq.answer.AnswerActivity
import com.talnemex.androidtv.screens.geoRestriction.GeoRestrictionActivity
import com.talnemex.androidtv.screens.iot.climate.ClimateScreenFragment
import com.talnemex.androidtv.screens.iot.smarthome.SmartHomeScreenFragment
import com.talnemex.androidtv.screens.iot.thing.ThingActivity
import com.talnemex.androidtv.screens.languageChoice.LanguageChoiceActivity
import com.talnemex.androidtv.screens.noInternet.NoInternetScreenActivity
import com.talnemex.androidtv.screens.productDetails.ProductDetailsActivity
import com.talnemex.androidtv.activity.purchases.PurchasesActivity
import com.talnemex.androidtv.screens.subscriptions.SubscriptionsActivity
import com.talnemex.app.Page
import by.a1.common.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.activity.ConfirmUserBySmsScreenActivity
import com.talnemex.leanback.activity.FaqPlatformsActivity
import com.talnemex.leanback.activity.FaqQuestionsBySectionActivity
import com.talnemex.leanback.activity.FaqSectionsByPlatformActivity
import com.talnemex.leanback.activity.ManageAccountActivity
import com.talnemex.leanback.activity.ResetPasswordConfirmBySmsScreenActivity
import com.talnemex.leanback.activity.ResetPasswordEnterNewScreenActivity
import com.talnemex.leanback.activity.ResetPasswordLoginScreenActivity
import com.talnemex.leanback.activity.SecurityActivity
import com.talnemex.leanback.activity.SignInDefaultActivity
import com.talnemex.leanback.activity.SignInSimpleActivity
import com.talnemex.leanback.activity.SignUpActivity
import com.talnemex.leanback.recommendations.RecommendationApi
import com.talnemex.leanback.recommendations.RecommendationCallback
import com.talnemex.leanback.utils.GmsUtils
import com.talnemex.libhud.HudPlayer
import com.talnemex.pagemanager.PageManager
import com.talnemex.pagemanager.PagesLauncher
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.recommendations.RecommendationConfig
import com.talnemex.recommendations.RecommendationManager
import com.talnemex.leanback.utils.HudHelper
import com.talnemex.utils.PageAuthRequirementWall
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.common.api.auth.SignedOutEvent
import com.talnemex.v3.activity.ChangePinCodeActivity
import com.talnemex.v3.activity.CreatePinCodeActivity
import com.talnemex.v3.activity.DropPinCodeActivity
import com.talnemex.v3.activity.MyCardsActivity
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.utils.InAppBillingLifecycleCallback

import kotlin.reflect.KClass

import rx.android.schedulers.AndroidSchedulers

/**
 * The whole receiver is stateless: every step writes into singletons or static hooks, and the Rx
 * subscriptions it starts are not stored.
 */
class LibraryInit : BroadcastReceiver() {

    /**
     * Order matters for the page steps: pages are registered first, then the receiver that
     * launches them is added. Recommendations are initialised after the activity hooks and before
     * the subscriptions.
     */
    override fun onReceive(context: Context, intent: Intent) {
        initPages(context)
        initDeeplink()
        initReceivers()
        initBilling()
        initAndroidTvActivityCustomization()
        // The config is built here from app resources and device checks, so it reflects the device
        // state at the moment of the broadcast.
        RecommendationManager.init(
            RecommendationApi(),
            RecommendationCallback(),
            createRecommendationConfig(),
            context
        )
        closeHudOnProfileChanged()
        // The check runs once, when the broadcast arrives. If home screen channels are not needed
        // at that moment, no sign-out subscription is made at all, even if the answer changes
        // later.
        if (RecommendationManager.homeScreenChannelsNeeded()) {
            SignedOutEvent.observe().subscribeBy {
                // On each sign-out, the watch-next entries are cleared through the last started
                // activity. When that link returns null, nothing happens for that sign-out.
                LastStartedActivityLink.getActivity()?.let(RecommendationManager::removeAllFromWatchNext)
            }
        }
    }

    /**
     * Closes the HUD player whenever the current profile changes, compared by id only, so edits to
     * the same profile do not close it.
     */
    private fun closeHudOnProfileChanged() {
        // map turns each profile into its id, with null when there is no profile.
        // distinctUntilChanged then drops repeats: A, A, B gives A, B. The first value always
        // passes, so the HUD check also runs once right after subscribing.
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                // The player is released only when a HUD is active; with no HUD, a profile switch
                // does nothing here.
                if (HudHelper.isHudActive()) {
                    HudPlayer.closeHudAndReleasePlayer()
                }
            }
    }

    /**
     * Installs three function hooks on AndroidTvActivity that every such activity then uses. They
     * wrap the base context, handle the search key, and supply the key-event dispatcher.
     */
    private fun initAndroidTvActivityCustomization() {
        // Each activity's base context goes through TvApplication.wrapContext before use.
        AndroidTvActivity.wrapBaseContext = { TvApplication.wrapContext(it) }
        // A search request opens the search screen through a fresh RouterImpl bound to that
        // activity. The lambda then returns true in every case.
        AndroidTvActivity.onSearchRequested = { activity ->
            RouterImpl(activity).apply { showSearch() }
            true
        }
        // Looks up the dispatcher fragment by tag so an activity reuses one instance. A new
        // KeysHandlerFragment is made only when nothing with that tag implements
        // CanDispatchActivityKeyEvent. It is added without a container, so it has no view, and
        // commitAllowingStateLoss lets the add go through even after the activity state is saved.
        AndroidTvActivity.createKeyEventsDispatcher = { activity ->
            val tag = "userSwitchKeysHandler"
            activity.supportFragmentManager.findFragmentByTag(tag) as? CanDispatchActivityKeyEvent
                    ?: KeysHandlerFragment().also {
                        // create fragment to handle key events
                        activity.supportFragmentManager.beginTransaction().add(
                            it,
                            tag
                        ).commitAllowingStateLoss()
                    }
        }
    }

    /**
     * Gathers four values into the recommendation config: the deeplink scheme and icon from
     * resources, a Google recommendations switch, and the launcher flag.
     */
    private fun createRecommendationConfig(): RecommendationConfig {
        val deeplinkScheme = TvApplication.instance.getString(
            R.string.deeplink_scheme
        )
        val icon = R.drawable.icon
        // Google recommendations need both conditions. For example, Play services present but a
        // DVB manager also present gives false, and no Play services gives false whatever the DVB
        // check says.
        val enableGoogleRecommendations =
            GmsUtils.isGooglePlayServicesAvailable() && !GmsUtils.isDvbManagerAvailable()
        val isLauncher = TvApplication.instance.resources.getBoolean(R.bool.is_launcher)
        return RecommendationConfig(deeplinkScheme, icon, enableGoogleRecommendations, isLauncher)
    }

    /**
     * Registers the billing lifecycle callback on the application, with a set holding only
     * SubscriptionsActivity as the activity class it is given.
     */
    private fun initBilling() {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(
            TvApplication.instance,
            InAppBillingLifecycleCallback(
                setOf(
                    SubscriptionsActivity::class
                )
            )
        )
    }

    /**
     * Fills the PageManager routing table: each page key maps to an activity class, and main-page
     * keys also map to a fragment. The main activity and the fragment registry are set first,
     * before any page is registered. Several keys share one activity, such as the three player
     * keys, and the stub keys reuse the matching details activities.
     */
    private fun initPages(context: Context) {
        val pageManager = PageManager.getInstance()
        pageManager.registerMainActivity(MainScreenActivity::class.java)
        pageManager.setFragmentPageRegistry(SupportFragmentPageRegistry.getInstance())

        //Main pages
        registerMainPage(Page.TV, ChannelsPageFragment::class)
        // Each main page is a fragment shown inside MainScreenActivity. registerMainPage puts the
        // fragment in the fragment registry and maps the key to MainScreenActivity.
        registerMainPage(Page.MOVIES, MoviesPageFragment::class)
        registerMainPage(Page.SERIALS, SeriesPageFragment::class)
        registerMainPage(Page.ARCHIVE, ArchivePageFragment::class)
        registerMainPage(Page.BLOCKS_PAGE, BlocksPageFragment::class)
        registerMainPage(Page.NAVIGATION_PAGE, NavigationPageFragment::class)
        registerMainPage(Page.SETTINGS, SettingsScreenFragment::class)
        registerMainPage(Page.CLIMATE, ClimateScreenFragment::class)
        registerMainPage(Page.SMART_HOME, SmartHomeScreenFragment::class)
        // IOT_THING sits among the main pages but opens its own ThingActivity, not a fragment in
        // the main screen.
        registerActivity(Page.IOT_THING, ThingActivity::class)
        registerMainPage(Page.EPG, TvGuideFragment::class)
        // COLLECTION gets a fragment entry here without a MainScreenActivity mapping. Its activity
        // mapping to CollectionDetailsActivity follows below, so the key has both a fragment and a
        // separate activity.
        SupportFragmentPageRegistry.getInstance()
            .registerFragment(Page.COLLECTION, CollectionDetailsFragment::class.java)

        //Main screen
        registerActivity(Page.LOAD_AND_SHOW_PAGE, MainScreenActivity::class)
        registerActivity(Page.LOAD_AND_SHOW_BLOCK, MainScreenActivity::class)
        registerActivity(Page.LOAD_AND_SHOW_MAIN, MainScreenActivity::class)
        registerActivity(Page.COLLECTION, CollectionDetailsActivity::class)


        //Item details screens
        registerActivity(Page.ARCHIVE_CHANNEL, ArchiveChannelActivity::class)
        registerActivity(Page.CHANNEL_DETAILS, ChannelDetailsActivity::class)
        registerActivity(Page.MOVIE_DETAILS, MovieDetailsActivity::class)
        registerActivity(Page.SERIAL_DETAILS, SeriesDetailsActivity::class)
        registerActivity(Page.EVENT_DETAILS, EventDetailsActivity::class)

        //Search screen
        registerActivity(Page.SEARCH_MOVIES_LIST, MoviesSearchResultActivity::class)
        registerActivity(Page.SEARCH_CHANNELS_LIST, ChannelsSearchResultActivity::class)
        registerActivity(Page.SEARCH_SERIALS_LIST, SeriesSearchResultActivity::class)
        registerActivity(Page.SEARCH_ONLINE_EVENTS_LIST, EventsSearchResultActivity::class)

        //Lists screens
        registerActivity(Page.MOVIES_BY_PRODUCT, MoviesByProductActivity::class)
        registerActivity(Page.CHANNELS_BY_PRODUCT, ChannelsByProductActivity::class)
        registerActivity(Page.SERIALS_BY_PRODUCT, SeriesByProductActivity::class)

        //Lists screens
        registerActivity(Page.CONTINUE_WATCHING, ContinueWatchingActivity::class)
        registerActivity(Page.FAVORITE_MOVIES, FavoriteMoviesActivity::class)
        registerActivity(Page.FAVORITE_CHANNELS, FavoriteChannelsActivity::class)

        //Player
        registerActivity(Page.TRAILER, PlayerScreenActivity::class)
        registerActivity(Page.HIGHLIGHT, PlayerScreenActivity::class)
        registerActivity(Page.MAIN_PLAYER, PlayerScreenActivity::class)

        registerActivity(Page.SEARCH, SearchScreenActivity::class)
        registerActivity(Page.RESUME_MAIN, MainScreenActivity::class)
        registerActivity(Page.HOME, MainScreenActivity::class)

        registerActivity(Page.FEEDBACK, FeedbackActivity::class)
        registerActivity(Page.LANGUAGE, LanguageChoiceActivity::class)
        registerActivity(Page.NO_INTERNET_STUB, NoInternetScreenActivity::class)
        registerActivity(Page.CHANGE_PIN, ChangePinCodeActivity::class)
        registerActivity(Page.CREATE_PIN, CreatePinCodeActivity::class)
        registerActivity(Page.DROP_PIN, DropPinCodeActivity::class)
        registerActivity(Page.PRODUCT_CONTENT, ProductAvailableContentActivity::class)


        //Stubs
        registerActivity(Page.CHANNEL_DETAILS_STUB, ChannelDetailsActivity::class)
        registerActivity(Page.MOVIE_DETAILS_STUB, MovieDetailsActivity::class)
        registerActivity(Page.SERIAL_DETAILS_STUB, SeriesDetailsActivity::class)

        //Sport screens
        registerActivity(Page.COMPETITION_MATCHES, CompetitionMatchesCalendarActivity::class)
        registerActivity(Page.MATCH_DETAILS, MatchDetailsActivity::class)
        registerActivity(Page.NEWS_DETAILS, NewsDetailsActivity::class)

        registerActivity(Page.SUBSCRIPTIONS, SubscriptionsActivity::class)
        registerActivity(Page.PRODUCT_DETAILS_INFO, ProductDetailsActivity::class)
        registerActivity(Page.USER_PURCHASES, PurchasesActivity::class)


        // Pages with payment flow activity
        val paymentFlowPages = arrayOf(
            Page.PRODUCT_BY_CONTENT,
            Page.PRODUCT_PURCHASE_FLOW,
            Page.DISABLE_ADS,
            Page.PROMO_CODE,
            Page.PROMO_PRODUCTS,
            Page.PAYMENT_CASH,
            Page.PAYMENT_NEW_CARD,
            Page.PAYMENT_EXTERNAL,
            Page.CONTENT_PURCHASE_OPTIONS,
            Page.SEASONS_PURCHASES,
            Page.RENT_DETAILS
        )
        // Each key in the array is mapped in array order, one call per key.
        for (page in paymentFlowPages) {
            registerActivity(page, PaymentFlowActivity::class)
        }

        //Pages with WatchAvailabilityResolvingFlowActivity
        registerFlow<WatchAvailabilityResolvingFlowActivity>(Page.EULA_ACCEPTANCE)

        //Web view
        pageManager.registerIntentAction(Page.WEB_VIEW)

        registerActivity(Page.RESUME_MAIN, MainScreenActivity::class)

        //Geo restriction screen
        registerActivity(Page.GEO_RESTRICT, GeoRestrictionActivity::class)

        //Auth flow screens
        registerActivity(Page.SIGN_UP, SignUpActivity::class)
        registerActivity(Page.CONFIRM_USER, ConfirmUserBySmsScreenActivity::class)
        registerActivity(Page.CONFIRM_USER_CALL, ConfirmUserByPhoneCallScreenActivity::class)
        registerActivity(Page.CHANGE_PASSWORD, ChangePasswordActivity::class)
        registerActivity(Page.RESET_PASSWORD, ResetPasswordLoginScreenActivity::class)
        registerActivity(
            Page.RESET_PASSWORD_CONFIRM_DIAL,
            ResetPasswordConfirmByPhoneCallScreenActivity::class
        )
        registerActivity(
            Page.RESET_PASSWORD_CONFIRM_SMS,
            ResetPasswordConfirmBySmsScreenActivity::class
        )
        registerActivity(
            Page.RESET_PASSWORD_ENTER_NEW,
            ResetPasswordEnterNewScreenActivity::class
        )

        registerActivity(Page.ABOUT, AboutScreenActivity::class)
        registerActivity(Page.FAQ, FaqPlatformsActivity::class)
        registerActivity(Page.ANSWER, AnswerActivity::class)
        registerActivity(Page.FAQ_SECTIONS, FaqSectionsByPlatformActivity::class)
        registerActivity(Page.QUESTIONS, FaqQuestionsBySectionActivity::class)
        registerActivity(
            Page.EDIT_PROFILE, ProfileEditorActivity::class
        )
        registerActivity(Page.NEW_PROFILE, ProfileEditorActivity::class)
        registerActivity(Page.CURRENT_PROFILE, CurrentProfileEditorActivity::class)
        registerActivity(
            Page.ARE_YOU_ADULT,
            AdultCheckActivity::class
        )
        registerActivity(
            Page.MANAGE_ACCOUNT,
            ManageAccountActivity::class
        )
        registerActivity(
            Page.CARDS,
            MyCardsActivity::class
        )
        registerActivity(
            Page.SECURITY,
            SecurityActivity::class
        )

        // The sign-in screen is chosen by a resource flag at registration time. Both SIGN_IN and
        // PHONE_SIGN_IN go to the same activity, and both carry FLAG_ACTIVITY_CLEAR_TOP as the
        // default flag.
        if (context.resources.getBoolean(R.bool.use_password_by_sms_flow)) {
            registerActivity(Page.SIGN_IN, SignInSimpleActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            registerActivity(
                Page.PHONE_SIGN_IN,
                SignInSimpleActivity::class,
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        } else {
            // Without the SMS password flow, both sign-in keys open SignInDefaultActivity, again
            // with FLAG_ACTIVITY_CLEAR_TOP.
            registerActivity(Page.SIGN_IN, SignInDefaultActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            registerActivity(
                Page.PHONE_SIGN_IN,
                SignInDefaultActivity::class,
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }
    }

    /**
     * reified keeps the activity type at run time, so TActivity::class can be passed on. Each page
     * in the vararg gets the same activity, and an empty call registers nothing.
     */
    private inline fun <reified TActivity : Activity> registerFlow(vararg pages: String) {
        for (page in pages) {
            registerActivity(page, TActivity::class)
        }
    }

    /**
     * Converts the Kotlin class to its Java class for the PageManager call, and passes no default
     * intent flags.
     */
    private fun registerActivity(page: String, activityClass: KClass<out Activity>) =
        PageManager.getInstance().registerActivity(page, activityClass.java)

    /**
     * Same mapping, but PageManager is also given default intent flags for launches of this page,
     * such as FLAG_ACTIVITY_CLEAR_TOP for sign-in.
     */
    private fun registerActivity(
        page: String,
        activityClass: KClass<out Activity>,
        defaultIntentFlags: Int
    ) = PageManager.getInstance()
        .registerActivity(page, activityClass.java, defaultIntentFlags)

    /**
     * Builds a PageAuthRequirementWall with a set holding only Page.SUBSCRIPTIONS. The result is
     * not kept, so any effect comes from construction alone.
     */
    private fun initDeeplink() {
        PageAuthRequirementWall(setOf(Page.SUBSCRIPTIONS))
    }

    /**
     * Registers a new PagesLauncher on the local broadcast manager, with the filter PageManager
     * creates. Each call adds one more receiver instance.
     */
    private fun initReceivers() {
        TvLocalBroadcastManager.getInstance().registerReceiver(
            PagesLauncher(),
            PageManager.getInstance().createIntentFilter()
        )
    }


    /**
     * A main page is hosted by MainScreenActivity. The fragment goes into the fragment registry,
     * and the key is mapped to MainScreenActivity through registerFragment and again by the next
     * line.
     */
    private fun registerMainPage(page: String, fragmentClass: KClass<out Fragment>) {
        registerFragment(page, MainScreenActivity::class, fragmentClass)
        registerActivity(page, MainScreenActivity::class)
    }

    /**
     * Puts the fragment in the fragment registry, then maps the same key to the given activity.
     * Any page passed here ends up with both a fragment entry and an activity entry.
     */
    private fun registerFragment(
        page: String,
        activityClass: KClass<out Activity>,
        fragmentClass: KClass<out Fragment>
    ) {
        SupportFragmentPageRegistry.getInstance().registerFragment(page, fragmentClass.java)
        registerActivity(page, activityClass)
    }

}
