/*
 * Registers use-case classes and two helpers in a Toothpick module. Most entries bind a class to
 * itself, so Toothpick builds it through its injectable constructor from whatever that constructor
 * needs in the scope. Like RestApiModuleConfig, this object is a (Module) -> Unit whose invoke
 * forwards to a private extension.
 */
package com.talnemex.common

import com.talnemex.common.api.network.NetworkInfoCache
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.audioshow.ObserveAudioshowDetails
import com.talnemex.common.content.banners.GetBigBanners
import com.talnemex.common.content.banners.GetMiddleBanners
import com.talnemex.common.content.banners.v1.GetAllV1BannersForPage
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.ObserveCurrentProgramLine
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.movies.GetRecommendedContentBlock
import com.talnemex.common.content.movies.ObserveMovieDetails
import com.talnemex.common.content.news.NewsRepository
import com.talnemex.common.content.search.cases.GetAllFilters
import com.talnemex.common.content.search.cases.GetSuggestions
import com.talnemex.common.content.series.ObserveSeriesDetails
import com.talnemex.common.content.sport.GetCompetitionEventsCalendarForCompetition
import com.talnemex.common.content.sport.GetMatches
import com.talnemex.common.content.sport.GetTournamentTable

import toothpick.config.Module
import toothpick.ktp.binding.bind

@Suppress("FunctionName")
internal object UseCasesModuleConfig : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.configure()
    }

    private fun Module.configure() {
        // A bind<T>() with no target binds the class to itself without a scope, so each injection
        // constructs a new instance.
        bind<GetEventsByDays>()
        bind<GetBlocksWithItemsForPage>()
        bind<ObserveCurrentProgramLine>()
        bind<ObserveSeriesDetails>()
        bind<GetCompetitionEventsCalendarForCompetition>()
        bind<GetMatches>()
        bind<GetTournamentTable>()
        bind<GetAllV1BannersForPage>()
        bind<GetBigBanners>()
        bind<GetMiddleBanners>()
        bind<ObserveMovieDetails>()
        bind<ObserveAudioshowDetails>()
        bind<NewsRepository>()
        bind<GetRecommendedContentBlock>()
        // singleton() makes the scope keep one instance, so every consumer in that scope shares
        // the same availability-state object.
        bind<ObserveWatchAvailabilityState>().singleton()
        // NetworkInfoCache is a Kotlin object passed directly as the instance, so injecting the
        // class yields that single object.
        bind<NetworkInfoCache>().toInstance(NetworkInfoCache)
        bind<CardsUpdater>()
        bind<ObserveCurrentCardFromMutations>()
        bind<GetAllFilters>()
        bind<GetSuggestions>()
    }
}
