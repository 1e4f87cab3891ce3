/*
 * Builds the app's Toothpick dependency-injection modules: each of the eight *Module functions
 * wraps a private Module extension that registers one group of bindings (player, repositories, use
 * cases, app components, databases, utilities, mappers, network). Most bindings map a class to
 * itself, or an interface to an implementation, as a singleton, so every injectee in that scope
 * shares one object. Some bindings look up other objects at runtime through KTP.openRootScope():
 * the events-database cleanup and the Retrofit service providers. So the modules that bind
 * AppCoroutineScopes, AppDispatchers, AuthApi and ApiProvider must be installed in the root scope
 * before those bindings are resolved. appModule and the database and Ntp factories also read
 * TvApplication.instance, so they need the running application.
 */
package by.a1.common

import android.app.Application
import android.content.Context
import android.content.res.Resources

import androidx.room.Room

import by.a1.common.api.GeneralRepository
import by.a1.common.api.NetworkInfoRepository
import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.errors.ThrowApiErrorInterceptor
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerLinkedContentRatingMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerTextBlockMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerTimerMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerVideoFileMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerVideoMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.CallToActionBannerMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.OldBannerMapper
import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper
import by.a1.common.cleanarchitecture.data.mapper.card.CardMutationMapper
import by.a1.common.cleanarchitecture.data.mapper.card.CardMutationStatesMapper
import by.a1.common.cleanarchitecture.data.mapper.cardcollections.BlockCardCollectionsMapper
import by.a1.common.cleanarchitecture.data.mapper.cardcollections.CardLayoutSettingsMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.android.AndroidConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.android.AndroidConfigScaleCoefficientMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.androidtv.AndroidTvConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.androidtv.AndroidTvConfigUpdateVersionMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigCellularAuthMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigConfirmationMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigFieldsFormatMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigLoginFormMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigMetaDescriptionMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.generic.GenericConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.layout.LayoutConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.novpaiddeviceslist.NoVpaidDevicesListConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.configs.servergenerated.ServerGeneratedConfigMapper
import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper
import by.a1.common.cleanarchitecture.data.mapper.notification.NotificationMapper
import by.a1.common.cleanarchitecture.data.mapper.page.BlockItemMapper
import by.a1.common.cleanarchitecture.data.mapper.page.BlockProductMapper
import by.a1.common.cleanarchitecture.data.mapper.page.PageMapper
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper
import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper
import by.a1.common.cleanarchitecture.data.mapper.recommendations.RecommendationChannelIMapper
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationPostDataMapper
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationSpeedtestLinkMapper
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationStatusMapper
import by.a1.common.cleanarchitecture.data.repository.AccountRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenCacheRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenProvider
import by.a1.common.cleanarchitecture.data.repository.PasswordRepository
import by.a1.common.cleanarchitecture.data.repository.SignInRepository
import by.a1.common.cleanarchitecture.data.repository.SignUpRepository
import by.a1.common.cleanarchitecture.data.repository.TokenRepository
import by.a1.common.cleanarchitecture.data.repository.UserRepository
import by.a1.common.cleanarchitecture.data.repository.banners.BannersRepository
import by.a1.common.cleanarchitecture.data.repository.card.CardsRepository
import by.a1.common.cleanarchitecture.data.repository.configs.ConfigsRepository
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.cleanarchitecture.data.repository.person.PersonRepository
import by.a1.common.cleanarchitecture.data.repository.technicalinformation.TechnicalInformationRepository
import by.a1.common.cleanarchitecture.domain.repositoryimpl.DeviceInfoProviderImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.DeviceTokenProviderImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.banners.BannersRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.card.CardsRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.config.ConfigsRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.notification.NotificationRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.page.PagesRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.person.PersonRepositoryImpl
import by.a1.common.cleanarchitecture.domain.repositoryimpl.technicalInformation.TechnicalInformationRepositoryImpl
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.PasswordUseCase
import by.a1.common.cleanarchitecture.domain.usecase.RefreshTokenUseCase
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.PinUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import by.a1.common.cleanarchitecture.domain.usecase.signup.SignUpUseCase
import by.a1.common.cleanarchitecture.domain.usecase.update.AppUpdateUseCase
import by.a1.common.cleanarchitecture.network.interceptors.ApiErrorInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.AuthApi
import by.a1.common.cleanarchitecture.network.interceptors.AuthInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager
import by.a1.common.cleanarchitecture.network.interceptors.ClientAuthInterceptor
import by.a1.common.cleanarchitecture.network.interceptors.DeviceTokenRetrier
import by.a1.common.cleanarchitecture.network.interceptors.TokenRefreshCoordinator
import by.a1.common.cleanarchitecture.network.interceptors.TokenRefreshInterceptor
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.cleanarchitecture.network.retrofit.OkHttpClientFactory
import by.a1.common.cleanarchitecture.network.retrofit.OkHttpConnectionManager
import by.a1.common.cleanarchitecture.network.retrofit.provider.AppCronetEngineProvider
import by.a1.common.cleanarchitecture.network.retrofit.provider.OkHttpAuthCacheProvider
import by.a1.common.cleanarchitecture.network.retrofit.provider.OkHttpAuthProvider
import by.a1.common.cleanarchitecture.network.retrofit.provider.OkHttpNoAuthProvider
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.accessability.AccessRepository
import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import by.a1.common.content.audioshow.AudioshowApiInterface
import by.a1.common.content.banners.BannersApiInterface
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.blocks.ObserveCurrentProgramLine
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.content.channels.blackouts.BlackoutsRepository
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.common.content.events.db.room.EventsDb
import by.a1.common.content.events.usecases.GetEventsByDays
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.favorites.FavoritesRepository
import by.a1.common.content.hometvscreenrecommendations.repository.HomeRecommendationsRepository
import by.a1.common.content.movies.GetRecommendedContentBlock
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.content.movies.ObserveMovieDetails
import by.a1.common.content.news.NewsApiInterface
import by.a1.common.content.pages.PagesApiInterface
import by.a1.common.content.paymentCards.PaymentCardsRepository
import by.a1.common.content.paymentMethods.PaymentMethodsRepository
import by.a1.common.content.payments.PaymentsRepository
import by.a1.common.content.products.ProductsRepository
import by.a1.common.content.programs.ProgramsRepository
import by.a1.common.content.purchasableContent.PurchasableContentRepository
import by.a1.common.content.purchases.PurchasesApiInterface
import by.a1.common.content.radiostations.RadioStationsApiInterface
import by.a1.common.content.recommendations.RecommendationsApiInterface
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepositoryImpl
import by.a1.common.content.rentPlans.RentPlansRepository
import by.a1.common.content.search.SearchRepository
import by.a1.common.content.search.cases.GetAllFilters
import by.a1.common.content.search.cases.GetSuggestions
import by.a1.common.content.series.ObserveSeriesDetails
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.sport.GetCompetitionEventsCalendarForCompetition
import by.a1.common.content.sport.GetMatches
import by.a1.common.content.sport.GetTournamentTable
import by.a1.common.content.stream.StreamRepository
import by.a1.common.content.watchprogress.WatchProgressRepository
import by.a1.common.features.access.room.AccessDb
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.main.ServerUrlRepository
import by.a1.common.features.reminders.RemindersManager
import by.a1.common.helpers.WebSocketSessionManager
import by.a1.common.helpers.time.Ntp
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsInteractor
import by.a1.common.payments.products.usecases.ObserveProductStatusInteractor
import by.a1.common.performance.PerfTracer
import by.a1.common.performance.SentryPerfTracer
import by.a1.common.player.PlayerAuthRecoveryHandlerImpl
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.data.PlayerStreamDataFactory
import by.a1.common.player.data.PlayerStreamRepository
import by.a1.common.player.usecases.PreparePlayerContent
import by.a1.common.stories.StoriesApiInterface
import by.a1.common.users.UserApiInterface
import by.a1.common.users.access.ContentAccessResolver
import by.a1.common.users.profiles.AccountStorage
import by.a1.common.users.profiles.ProfileStorage
import by.a1.common.users.security.PinManager
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppCoroutineScopesImpl
import by.a1.coroutines.AppDispatchers
import by.a1.coroutines.AppDispatchersImpl
import by.a1.coroutines.SessionCacheRegistry
import by.a1.coroutines.SessionScopeManager
import by.a1.datastore.repository.AppPreferences
import by.a1.mediaplayer.controller.MediaPlayerFacade

import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.features.screensharing.ScreenSharingHelper

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import org.chromium.net.CronetEngine

import toothpick.config.Module
import toothpick.ktp.KTP
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import toothpick.ktp.extension.getInstance

/**
 * Age limit for rows in the events database: 7 days, which is 604,800,000 ms. createEventsDb
 * subtracts it from the current time to get the cutoff for its cleanup.
 */
private val retentionMillis = TimeUnit.DAYS.toMillis(7)

internal fun playerModule() = module { bindPlayer() }

private fun Module.bindPlayer() {
    // The lambda builds the MediaPlayerFacade here and the result is bound as a fixed instance, so
    // every injection gets that same object; Toothpick does not construct this one through its
    // constructor.
    bind<MediaPlayerFacade>().toInstance { MediaPlayerFacade() }
    bind<PlayerStreamRepository>().singleton()
    bind<PreparePlayerContent>().singleton()
    bind<PlayerStreamDataFactory>().singleton()
    bind<PlayerAuthRecoveryHandlerImpl>().singleton()
    bind<ContentStartTelemetry>().singleton()
}

fun repositoryModule() = module { bindRepositories() }

private fun Module.bindRepositories() {
    // A bind<X>().singleton() with no target makes Toothpick construct X itself the first time it
    // is requested and give that same object to later requests in the scope, so X must be a
    // concrete class Toothpick can build.
    bind<NetworkInfoCache>().singleton()
    bind<GeneralRepository>().singleton()
    bind<NetworkInfoRepository>().singleton()
    bind<ProgramsRepository>().singleton()
    bind<EventsRepository>().singleton()
    bind<ChannelsRepository>().singleton()
    bind<SeriesRepository>().singleton()
    bind<MoviesRepository>().singleton()
    bind<FavoritesRepository>().singleton()
    bind<BlackoutsRepository>().singleton()
    bind<StreamRepository>().singleton()
    bind<AccessRepository>().singleton()
    bind<SearchRepository>().singleton()
    bind<PaymentMethodsRepository>().singleton()
    bind<RentPlansRepository>().singleton()
    bind<ProductsRepository>().singleton()
    bind<PurchasableContentRepository>().singleton()
    bind<PaymentsRepository>().singleton()
    bind<WatchProgressRepository>().singleton()
    bind<PaymentCardsRepository>().singleton()
    // One menu state: the main screen loads it, and the pages it opens read it.
    bind<by.a1.common.content.pages.PagesRepository>().singleton()
    // Interface-to-implementation binding: code that injects
    // SearchWordRecommendationContentRepository receives the single
    // SearchWordRecommendationContentRepositoryImpl, and never needs to name the implementation
    // class.
    bind<SearchWordRecommendationContentRepository>().toClass<SearchWordRecommendationContentRepositoryImpl>().singleton()
    bind<HomeRecommendationsRepository>().singleton()

    // Clean Architecture repositories
    bind<DeviceRepository>().singleton()
    bind<UserRepository>().singleton()
    bind<PasswordRepository>().singleton()
    bind<SignInRepository>().singleton()
    bind<SignUpRepository>().singleton()
    bind<TokenRepository>().singleton()
    bind<AccountRepository>().singleton()
    bind<DeviceTokenCacheRepository>().singleton()
    bind<DeviceInfoProvider>().toClass<DeviceInfoProviderImpl>().singleton()
    bind<DeviceTokenProvider>().toClass<DeviceTokenProviderImpl>().singleton()
    bind<NotificationRepository>().toClass<NotificationRepositoryImpl>().singleton()
    bind<TechnicalInformationRepository>().toClass<TechnicalInformationRepositoryImpl>().singleton()
    // This PagesRepository is the imported clean-architecture type, bound to PagesRepositoryImpl.
    // It is a different type from the fully qualified content.pages.PagesRepository bound above,
    // and each name resolves to its own singleton.
    bind<PagesRepository>().toClass<PagesRepositoryImpl>().singleton()
    bind<BannersRepository>().toClass<BannersRepositoryImpl>().singleton()
    bind<CardsRepository>().toClass<CardsRepositoryImpl>().singleton()
    bind<NotificationRepository>().toClass<NotificationRepositoryImpl>().singleton()
    bind<PersonRepository>().toClass<PersonRepositoryImpl>().singleton()
    bind<ConfigsRepository>().toClass<ConfigsRepositoryImpl>().singleton()
    // Code that asks for RemindersManagerInterface gets the RemindersManager singleton.
    // RemindersManager lives in the features package while the interface lives under
    // content.events.
    bind<RemindersManagerInterface>().toClass<RemindersManager>().singleton()
}

fun useCaseModule() = module { bindUseCases() }

private fun Module.bindUseCases() {
    // Use cases and interactors are singletons as well, so any state they hold is shared by every
    // screen that injects them.
    bind<GetEventsByDays>().singleton()
    bind<GetBlocksWithItemsForPage>().singleton()
    bind<ObserveCurrentProgramLine>().singleton()
    bind<ObserveSeriesDetails>().singleton()
    bind<GetCompetitionEventsCalendarForCompetition>().singleton()
    bind<GetMatches>().singleton()
    bind<GetTournamentTable>().singleton()
    bind<ObserveMovieDetails>().singleton()
    bind<GetRecommendedContentBlock>().singleton()
    bind<ObserveNewWatchAvailabilityState>().singleton()
    bind<GetAllFilters>().singleton()
    bind<GetSuggestions>().singleton()

    // Clean Architecture use cases
    bind<SignInUseCase>().singleton()
    bind<SignUpUseCase>().singleton()
    bind<PasswordUseCase>().singleton()
    bind<RefreshTokenUseCase>().singleton()
    bind<UserUseCase>().singleton()
    bind<AccountUseCase>().singleton()
    bind<PinUseCase>().singleton()
    bind<ObserveSubscriptionsInteractor>().singleton()
    bind<ObserveProductStatusInteractor>().singleton()
    bind<DeviceInfoUseCase>().singleton()
    bind<AppUpdateUseCase>().singleton()
    bind<ImageUrlResolver>().singleton()
    bind<CardsUseCase>().singleton()
    bind<ConfigUseCase>().singleton()
}

internal fun appModule() = module { bindAppComponents() }

private fun Module.bindAppComponents() {
    // TvApplication.instance must already return the running application when appModule() is
    // called, since Application, Context and Resources are bound as fixed instances taken at that
    // moment.
    bind<Application>().toInstance(TvApplication.instance)
    bind<Context>().toInstance(TvApplication.instance.applicationContext)
    bind<Resources>().toInstance(TvApplication.instance.resources)

    // These four objects are built by hand, not by Toothpick, so that SessionScopeManager receives
    // the exact AppCoroutineScopes and SessionCacheRegistry that are bound just below. Anyone
    // injecting those types therefore shares the objects the manager already holds.
    val dispatchers = AppDispatchersImpl()
    val appCoroutineScopes = AppCoroutineScopesImpl(dispatchers = dispatchers)
    val sessionCacheRegistry = SessionCacheRegistry()
    val sessionScopeManager = SessionScopeManager(
        appCoroutineScopes = appCoroutineScopes,
        sessionCacheRegistry = sessionCacheRegistry,
    )
    bind<AppDispatchers>().toInstance(dispatchers)
    bind<AppCoroutineScopes>().toInstance(appCoroutineScopes)
    bind<SessionCacheRegistry>().toInstance(sessionCacheRegistry)
    bind<SessionScopeManager>().toInstance(sessionScopeManager)
    // The same appScope that AppCoroutineScopes exposes is also bound as a plain CoroutineScope,
    // but only under the name APP_SCOPE_NAME. An injection point must carry that name to receive
    // it; an unnamed CoroutineScope request does not match this binding.
    bind<CoroutineScope>().withName(APP_SCOPE_NAME).toInstance(appCoroutineScopes.appScope)

    // Storage and session types are singletons, so preferences, profile, account and session state
    // have one holder in this scope.
    bind<AppPreferences>().singleton()
    bind<ServerUrlRepository>().singleton()
    bind<ProfileStorage>().singleton()
    bind<AccountStorage>().singleton()

    bind<SessionRepository>().singleton()
    bind<AuthStateManager>().singleton()

    // The SentryPerfTracer is created when appModule() runs and is bound under the PerfTracer
    // interface. Injecting PerfTracer yields that one object; SentryPerfTracer is not bound under
    // its own type.
    bind<PerfTracer>().toInstance(SentryPerfTracer())
}

/**
 * The name that APP_SCOPE binding is stored under. Code that injects the named scope must use this
 * exact string.
 */
private const val APP_SCOPE_NAME = "APP_SCOPE"

fun databaseModule() = module { bindDatabases() }

private fun Module.bindDatabases() {
    // The events database is created by createEventsDb and bound as a fixed instance. Its cleanup
    // job reads AppCoroutineScopes and AppDispatchers from the root scope, so appModule must
    // already be installed there.
    bind<EventsDb>().toInstance { createEventsDb() }
    bind<AccessDb>().toInstance { createAccessDb() }
}

/**
 * Opens the Room database file "events_db" and starts a background job that deletes old intervals,
 * then returns the database at once. fallbackToDestructiveMigration makes Room drop and recreate
 * the tables, losing their rows, when the schema version changes and no migration is given. The
 * cleanup runs on the app scope with the io dispatcher after a 5-second delay, so it does not
 * block creation. For example, if the clock reads 1,000,000,000,000 ms, the cutoff is
 * 999,395,200,000 ms.
 */
private fun createEventsDb(): EventsDb {
    val app = TvApplication.instance
    val db = Room
        .databaseBuilder(app, EventsDb::class.java, "events_db")
        .fallbackToDestructiveMigration()
        .build()

    // Cleanup через root scope dispatchers/scopes
    val rootScope = KTP.openRootScope()
    val appscope = rootScope.getInstance<AppCoroutineScopes>()
    val dispatchers = rootScope.getInstance<AppDispatchers>()
    // The job belongs to appScope, not to the database, so it lives as long as the app scope does
    // and keeps running after this function has returned.
    appscope.appScope.launch(dispatchers.io) {
        // A 5,000 ms wait before touching the database, so the delete does not run at the same
        // moment the database is created.
        delay(5_000)
        // runCatching swallows any failure of the delete, so an error in the cleanup never reaches
        // the caller or the app scope, and the database stays usable.
        runCatching {
            // Cutoff is now minus retentionMillis, so only intervals older than 7 days at the
            // moment the job runs are passed for removal.
            val before = Date(System.currentTimeMillis() - retentionMillis)
            db.IntervalDao().clearOldIntervals(before)
        }
    }

    return db
}

/**
 * The AccessDb class is stored in a file named "downloads_db". Like the events database, it drops
 * its data whenever the schema version changes without a migration.
 */
private fun createAccessDb(): AccessDb =
    Room
        .databaseBuilder(TvApplication.instance, AccessDb::class.java, "downloads_db")
        .fallbackToDestructiveMigration()
        .build()

fun utilityModule() = module { bindUtilities() }

private fun Module.bindUtilities() {
    bind<FavoritesManager>().singleton()
    // One downloads manager: each instance binds the storage service and drives its one download.
    bind<DownloadsManager>().singleton()
    // One config repository: the configs it loads are read app-wide (globalConfig, layouts, auth).
    bind<ConfigRepository>().singleton()
    // Ntp is bound to the object returned by Ntp.getOrCreate for the running application, and is
    // not constructed by Toothpick.
    bind<Ntp>().toInstance { createNtp() }
    bind<PinManager>().singleton()
    bind<SmartLockHelper>().singleton()
    // Two different ScreenSharingHelper types share a simple name: the imported com.talnemex one
    // and the by.a1 one written out in full. Each is a Kotlin object bound to itself as a fixed
    // instance.
    bind<ScreenSharingHelper>().toInstance(ScreenSharingHelper)
    bind<by.a1.common.features.screensharing.ScreenSharingHelper>().toInstance(by.a1.common.features.screensharing.ScreenSharingHelper)
    bind<ShortChannelManager>().singleton()
    bind<ContentAccessResolver>().singleton()
    // WebSocketClient and WebSocketSessionManager are singletons, so a single client object is
    // shared by every injectee in the scope.
    bind<WebSocketClient>().singleton()
    bind<WebSocketSessionManager>().singleton()
}

private fun createNtp() =
    Ntp.getOrCreate(TvApplication.instance)

fun mapperModule() = module { bindMappers() }

private fun Module.bindMappers() {
    // Mappers here are stateless converters from API data to domain models, and the repository and
    // use-case singletons inject them.
    bind<NotificationMapper>().singleton()
    bind<TechnicalInformationPostDataMapper>().singleton()
    bind<TechnicalInformationStatusMapper>().singleton()
    bind<TechnicalInformationSpeedtestLinkMapper>().singleton()
    bind<CallToActionBannerMapper>().singleton()
    bind<by.a1.common.cleanarchitecture.data.mapper.cardcollections.CardLayoutSettingsMapper>().singleton()
    bind<by.a1.common.cleanarchitecture.data.mapper.cardcollections.BlockCardCollectionsMapper>().singleton()
    bind<BlockProductMapper>().singleton()
    bind<BlockItemMapper>().singleton()
    bind<PageMapper>().singleton()
    bind<BannerTextBlockMapper>().singleton()
    bind<BannerTimerMapper>().singleton()
    bind<BannerLinkedContentRatingMapper>().singleton()
    bind<BannerVideoFileMapper>().singleton()
    bind<BannerVideoMapper>().singleton()
    bind<OldBannerMapper>().singleton()
    bind<BannerMapper>().singleton()
    bind<ImageMapper>().singleton()
    bind<RatingMapper>().singleton()
    bind<CardItemMapper>().singleton()
    bind<CardMutationStatesMapper>().singleton()
    bind<CardMutationMapper>().singleton()
    bind<by.a1.common.cleanarchitecture.data.mapper.notification.NotificationMapper>().singleton()
    bind<by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper>().singleton()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.servergenerated.ServerGeneratedConfigMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.generic.GenericConfigMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.androidtv.AndroidTvConfigUpdateVersionMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.androidtv.AndroidTvConfigMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.novpaiddeviceslist.NoVpaidDevicesListConfigMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.layout.LayoutConfigMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.recommendations.RecommendationChannelIMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.android.AndroidConfigScaleCoefficientMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.android.AndroidConfigMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigConfirmationMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigCellularAuthMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigFieldsFormatMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigMetaDescriptionMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigLoginFormMapper>()
    bind<by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigMapper>()
}

fun networkModule() = module { bindNetwork() }

private fun Module.bindNetwork() {
    // CronetEngine is not constructed directly: Toothpick asks AppCronetEngineProvider for it.
    bind<CronetEngine>().toProvider(AppCronetEngineProvider::class).singleton()
    // Interceptors and the client factory are singletons, so every OkHttpClient built from them
    // shares the same interceptor objects and any state they keep.
    bind<OkHttpConnectionManager>().singleton()

    bind<ClientHelper>().singleton()
    bind<AuthInterceptor>().singleton()
    bind<TokenRefreshCoordinator>().singleton()
    bind<TokenRefreshInterceptor>().singleton()
    bind<DeviceTokenRetrier>().singleton()
    bind<ApiErrorInterceptor>().singleton()
    bind<ClientAuthInterceptor>().singleton()
    bind<OkHttpClientFactory>().singleton()
    bind<ThrowApiErrorInterceptor>().singleton()

    // Three OkHttpClient bindings that differ only by name. A consumer must request "AUTH",
    // "NO_AUTH" or "AUTH_CACHE" to get the matching client, and an unnamed OkHttpClient request
    // matches none of them.
    bind<OkHttpClient>().withName("AUTH").toProvider(OkHttpAuthProvider::class).singleton()
    bind<OkHttpClient>().withName("NO_AUTH").toProvider(OkHttpNoAuthProvider::class).singleton()
    bind<OkHttpClient>().withName("AUTH_CACHE").toProvider(OkHttpAuthCacheProvider::class).singleton()

    // The provider lambdas below fetch these same two singletons from the root scope, so
    // networkModule must be installed there before any API interface is injected.
    bind<AuthApi>().singleton()
    bind<ApiProvider>().singleton()

    // The older repositories (AuthRepository, users.UserRepository) take their Retrofit services
    // in the constructor: the auth service comes from AuthApi, the user service from ApiProvider.
    bind<AuthApiInterface>().toProviderInstance { KTP.openRootScope().getInstance(AuthApi::class.java).getAuthApi() }
    // UserApiInterface is built by ApiProvider with ClientType.AUTH, the same call that
    // authService makes, written out inline here.
    bind<UserApiInterface>().toProviderInstance {
        KTP.openRootScope().getInstance(ApiProvider::class.java).createService(UserApiInterface::class.java, ClientType.AUTH)
    }
    // So do the menu pages, stories, banners, purchases, audio shows and radio stations.
    bind<PagesApiInterface>().toProviderInstance { authService(PagesApiInterface::class.java) }
    bind<StoriesApiInterface>().toProviderInstance { authService(StoriesApiInterface::class.java) }
    bind<BannersApiInterface>().toProviderInstance { authService(BannersApiInterface::class.java) }
    bind<PurchasesApiInterface>().toProviderInstance { authService(PurchasesApiInterface::class.java) }
    bind<AudioshowApiInterface>().toProviderInstance { authService(AudioshowApiInterface::class.java) }
    bind<RadioStationsApiInterface>().toProviderInstance { authService(RadioStationsApiInterface::class.java) }
    bind<NewsApiInterface>().toProviderInstance { authService(NewsApiInterface::class.java) }
    bind<RecommendationsApiInterface>().toProviderInstance { authService(RecommendationsApiInterface::class.java) }
}

/**
 * Looks up ApiProvider in the root scope on every call, whatever scope the binding is installed
 * in, and asks it for a service of the given interface type over the AUTH client.
 */
private fun <T : Any> authService(api: Class<T>): T =
    KTP.openRootScope().getInstance(ApiProvider::class.java).createService(api, ClientType.AUTH)
