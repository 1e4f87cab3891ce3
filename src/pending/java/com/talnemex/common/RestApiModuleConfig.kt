/*
 * Registers REST API interfaces and two Room database types in a Toothpick module, binding each
 * type to a prebuilt instance object. The object is itself a function from Module to Unit, so a
 * caller applies it by invoking it with a module. Its invoke hands the module to a private
 * extension, which issues every bind call with the module as receiver. No state is kept between
 * calls, and each invocation repeats the same bindings on the module it receives.
 */
package com.talnemex.common

import com.talnemex.common.api.auth.AuthApiInterface
import com.talnemex.common.configs.ConfigApiInterface
import com.talnemex.common.content.accessability.AccessApiInterface
import com.talnemex.common.content.actors.PersonApiInterface
import com.talnemex.common.content.audioshow.AudioshowApiInterface
import com.talnemex.common.content.banners.BannersApiInterface
import com.talnemex.common.content.cardCollection.CardCollectionApiInterface
import com.talnemex.common.content.cards.CardsApiInterface
import com.talnemex.common.content.channels.ChannelsApiInterface
import com.talnemex.common.content.channels.blackouts.BlackoutsApiInterface
import com.talnemex.common.content.continuewatching.ContinueWatchingApiInterface
import com.talnemex.common.content.events.EventsApiInterface
import com.talnemex.common.content.events.db.room.EventsDb
import com.talnemex.common.content.extraVideos.ExtraVideosApiInterface
import com.talnemex.common.content.favorites.FavoritesApiInterface
import com.talnemex.common.content.movies.MoviesApiInterface
import com.talnemex.common.content.news.NewsApiInterface
import com.talnemex.common.content.pages.PagesApiInterface
import com.talnemex.common.content.paymentMethods.PaymentMethodsApiInterface
import com.talnemex.common.content.payments.PaymentsApiInterface
import com.talnemex.common.content.products.ProductsApiInterface
import com.talnemex.common.content.programs.ProgramsApiInterface
import com.talnemex.common.content.purchases.PurchasesApiInterface
import com.talnemex.common.content.recommendations.RecommendationsApiInterface
import com.talnemex.common.content.rentPlans.RentPlansApiInterface
import com.talnemex.common.content.search.SearchApiInterface
import com.talnemex.common.content.series.SeriesApiInterface
import com.talnemex.common.content.sport.CompetitionApiInterface
import com.talnemex.common.content.stream.StreamApiInterface
import com.talnemex.common.content.subscriptions.SubscriptionsApiInterface
import com.talnemex.common.content.votes.VoteApiInterface
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.stories.StoriesApiInterface
import com.talnemex.common.users.UserApiInterface

import toothpick.config.Module
import toothpick.ktp.binding.bind

/**
 * Because this object implements (Module) -> Unit, it can be passed or called anywhere a module
 * configuration function is accepted, for example RestApiModuleConfig(module).
 */
@Suppress("FunctionName")
internal object RestApiModuleConfig : (Module) -> Unit {

    /**
     * Only forwards to the extension, so the bind calls run with the module as the implicit
     * receiver and need no qualifier.
     */
    override fun invoke(module: Module) {
        module.configure()
    }

    /**
     * As an extension on Module, each ktp bind<T>() call below registers on this module, so the
     * whole list reads as plain bind statements.
     */
    private fun Module.configure() {
        // API interfaces
        bind<ConfigApiInterface>().toInstance { ConfigApiInstance }
        // Each binding pairs an interface with the instance named in the lambda. Code that injects
        // the interface receives that object rather than one Toothpick would construct.
        bind<AuthApiInterface>().toInstance { AuthApiInstance }
        bind<NewsApiInterface>().toInstance { NewsApiInstance }
        bind<ProgramsApiInterface>().toInstance { ProgramsApiInstance }
        bind<StoriesApiInterface>().toInstance { StoriesApiInstance }
        bind<UserApiInterface>().toInstance { UserApiInstance }
        bind<PagesApiInterface>().toInstance { PagesApiInstance }
        bind<CardsApiInterface>().toInstance { CardsApiInstance }
        bind<ChannelsApiInterface>().toInstance { ChannelsApiInstance }
        bind<BlackoutsApiInterface>().toInstance { BlackoutsApiInstance }
        bind<BannersApiInterface>().toInstance { BannersApiInstance }
        bind<MoviesApiInterface>().toInstance { MoviesApiInstance }
        bind<SeriesApiInterface>().toInstance { SeriesApiInstance }
        bind<ExtraVideosApiInterface>().toInstance { ExtraVideosApiInstance }
        bind<AudioshowApiInterface>().toInstance { AudioshowApiInstance }
        bind<VoteApiInterface>().toInstance { VoteApiInstance }
        bind<FavoritesApiInterface>().toInstance { FavoritesApiInstance }
        bind<RecommendationsApiInterface>().toInstance { RecommendationsApiInstance }
        bind<StreamApiInterface>().toInstance { StreamApiInstance }
        bind<CardCollectionApiInterface>().toInstance { CardCollectionApiInstance }
        bind<SearchApiInterface>().toInstance { SearchApiInstance }
        bind<ContinueWatchingApiInterface>().toInstance { ContinueWatchingApiInstance }
        bind<EventsApiInterface>().toInstance { EventsApiInstance }
        bind<CompetitionApiInterface>().toInstance { CompetitionApiInstance }
        bind<EventsApiInterface>().toInstance { EventsApiAltInstance }
        bind<AccessApiInterface>().toInstance { AccessApiInstance }

        // Products, purchases, subscriptions, payment methods, rent plans and payments are bound
        // the same way as the content APIs above: interface to instance object.
        bind<ProductsApiInterface>().toInstance { ProductsApiInstance }
        bind<PurchasesApiInterface>().toInstance { PurchasesApiInstance }
        bind<SubscriptionsApiInterface>().toInstance { SubscriptionsApiInstance }
        bind<PaymentMethodsApiInterface>().toInstance { PaymentMethodsApiInstance }
        bind<RentPlansApiInterface>().toInstance { RentPlansApiInstance }
        bind<PaymentsApiInterface>().toInstance { PaymentsApiInstance }
        // The person API follows the same interface-to-instance pattern.
        bind<PersonApiInterface>().toInstance { PersonApiInstance }

        // Databases
        bind<EventsDb>().toInstance { EventsDbInstance }
        // Both database types are bound like the APIs, so injecting EventsDb or AccessDb yields
        // the named instance instead of a database built at the injection site.
        bind<AccessDb>().toInstance { AccessDbInstance }
    }

}
