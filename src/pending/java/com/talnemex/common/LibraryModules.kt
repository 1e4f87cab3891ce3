/*
 * Declares the Toothpick modules that wire the app's object graph: the application context,
 * long-lived managers, player use cases, repositories and REST API interfaces. Each function
 * returns a fresh module, so its bindings apply only in the scopes where that module is installed.
 * Most types are bound to themselves: singleton() keeps one instance per installing scope, a bare
 * bind<T>() yields a new instance on every injection, and provider bindings hand construction to a
 * function. API interfaces come from the provider objects, which build Retrofit clients against
 * the current server URL.
 */
package com.talnemex.common

import android.app.Application
import android.content.Context
import android.content.res.Resources
import analytics.AnalyticsListenersCreatorInterface
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.configs.ConfigApiInterface
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.accessability.AccessRepository
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.actors.PersonRepository
import com.talnemex.common.content.audioshow.AudioshowRepository
import com.talnemex.common.content.audioshow.AudioshowVotesManager
import com.talnemex.common.content.banners.BannersRepository
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.blackouts.BlackoutsRepository
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.favorites.FavoritesRepository
import com.talnemex.common.content.movies.MoviesRepository
import com.talnemex.common.content.movies.MoviesVotesManager
import com.talnemex.common.content.pages.PagesRepository
import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.content.paymentMethods.PaymentMethodsRepository
import com.talnemex.common.content.payments.PaymentsRepository
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.content.programs.ProgramsRepository
import com.talnemex.common.content.purchasableContent.PurchasableContentRepository
import com.talnemex.common.content.purchases.PurchasesRepository
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.common.content.recommendations.RecommendationsRepository
import com.talnemex.common.content.rentPlans.RentPlansRepository
import com.talnemex.common.content.search.SearchRepository
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.content.series.SeriesVotesManager
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VoteStateManager
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.content.channels.blackouts.BlackoutsApiInterface
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.reminders.RemindersManager
import com.talnemex.common.features.security.BiometricUtils
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.analytics.AnalyticsListenersCreator
import com.talnemex.common.player.related.ObserveAllChannels
import com.talnemex.common.player.usecases.ObservePlayerContent
import com.talnemex.common.player.usecases.ObservePlayerContentAudioshow
import com.talnemex.common.player.usecases.ObservePlayerContentChannel
import com.talnemex.common.player.usecases.ObservePlayerContentEvent
import com.talnemex.common.player.usecases.ObservePlayerContentMatch
import com.talnemex.common.player.usecases.ObservePlayerContentMovie
import com.talnemex.common.player.usecases.ObservePlayerContentNews
import com.talnemex.common.player.usecases.ObservePlayerContentSeries
import com.talnemex.common.player.usecases.ObserveProgramsInTimeshiftWindow
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.geoRestriction.GeoRestriction
import toothpick.ktp.KTP
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

/**
 * Resolves the application, its context and its resources once, when the module is built, and
 * binds those exact objects. Toothpick never constructs them, so the bindings hold whatever
 * TvApplication.getInstance() returned at that moment.
 */
fun appModule() = module {
    bind<Application>().toInstance(TvApplication.getInstance())
    bind<Context>().toInstance(TvApplication.getInstance().applicationContext)
    bind<Resources>().toInstance(TvApplication.getInstance().resources)
}

/**
 * Managers are scoped singletons: the scope that installs this module creates each one on first
 * injection and reuses it afterwards.
 */
fun managersModule() = module {
    bind<MoviesVotesManager>().singleton()
    bind<AudioshowVotesManager>().singleton()
    bind<SeriesVotesManager>().singleton()
    bind<FavoritesManager>().singleton()
    bind<DownloadsManager>().singleton()
    bind<BiometricUtils>().singleton()
    // Ntp comes from its own getInstance factory, called with the application, instead of from
    // constructor injection.
    bind<Ntp>().toInstance { Ntp.getInstance(TvApplication.getInstance()) }
    // VoteStateManager is a Kotlin object, so this binding hands out that one shared instance.
    bind<VoteStateManager>().toInstance(VoteStateManager)
    bind<AgeRestrictionManager>().singleton()
    bind<PinManager>().singleton()
    bind<SmartLockHelper>().singleton()
    bind<GeoRestriction>().singleton()
}

/**
 * Use cases bound with a bare bind<T>() are unscoped, so each injection constructs a new instance.
 * Only the reminders manager and the player controller are shared.
 */
fun playerModule(context: Context) = module {
    // Injecting the interface yields a RemindersManager, held as one instance per installing
    // scope.
    bind<RemindersManagerInterface>().to<RemindersManager>().singleton()
    bind<ObserveWatchAvailabilityState>()
    bind<ObservePlayerContent>()
    bind<ObservePlayerContentSeries>()
    bind<ObservePlayerContentAudioshow>()
    bind<ObservePlayerContentEvent>()
    bind<ObservePlayerContentChannel>()
    bind<ObservePlayerContentMatch>()
    bind<ObservePlayerContentMovie>()
    bind<ObservePlayerContentNews>()
    bind<ObserveProgramsInTimeshiftWindow>()
    bind<ObserveAllChannels>()
    // Unscoped, so each injection gets a new AnalyticsListenersCreator.
    bind<AnalyticsListenersCreatorInterface>().to<AnalyticsListenersCreator>()

    // providesSingleton() calls the lambda once and reuses that controller for later injections.
    // The controller is given the root scope, not the scope that installed this module.
    bind<PlayerController>().toProviderInstance {
        PlayerController(KTP.openRootScope(), false)
    }.providesSingleton()
}

/**
 * Every repository is a scoped singleton, so all consumers in one scope receive the same instance.
 */
fun repositoriesModule() = module {
    bind<ConfigRepository>().singleton()
    bind<AuthRepository>().singleton()
    bind<UserRepository>().singleton()
    bind<ProgramsRepository>().singleton()
    bind<BannersRepository>().singleton()
    bind<EventsRepository>().singleton()
    bind<PagesRepository>().singleton()
    bind<CardsRepository>().singleton()
    bind<ChannelsRepository>().singleton()
    bind<SeriesRepository>().singleton()
    bind<AudioshowRepository>().singleton()
    bind<MoviesRepository>().singleton()
    bind<VoteRepository>().singleton()
    bind<FavoritesRepository>().singleton()
    bind<RecommendationsRepository>().singleton()
    bind<ContentRecommendationsRepository>().singleton()
    bind<BlackoutsRepository>().singleton()
    bind<StreamRepository>().singleton()
    bind<AccessRepository>().singleton()
    bind<SearchRepository>().singleton()
    bind<ContinueWatchingRepository>().singleton()
    bind<PurchasesRepository>().singleton()
    bind<PaymentMethodsRepository>().singleton()
    bind<RentPlansRepository>().singleton()
    bind<ProductsRepository>().singleton()
    bind<PurchasableContentRepository>().singleton()
    bind<PaymentsRepository>().singleton()
    bind<WatchProgressRepository>().singleton()
    bind<PaymentCardsRepository>().singleton()
    bind<PersonRepository>().singleton()
    bind<StoriesRepository>().singleton()
}

/**
 * These provider bindings have no scope, so each injection calls the provider again. Each call
 * builds a new Retrofit client against the server URL current at that moment.
 */
fun restApiModule() = module {
    bind<ConfigApiInterface>().toProviderInstance(ConfigApiProvider)
    bind<BlackoutsApiInterface>().toProviderInstance(BlackoutsApiProvider)
}

fun useCasesModule() = module {
}
