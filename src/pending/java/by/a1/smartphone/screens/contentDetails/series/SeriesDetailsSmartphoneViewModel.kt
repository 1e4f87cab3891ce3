/*
 * Drives the smartphone series details screen: it observes series details, lets the UI request a
 * season's episodes, and merges those results into the page state. Season loads run in
 * SeasonRequestCoordinator on viewModelScope. The state handler feeds it each base state through
 * updateBaseState, and the coordinator pushes reduced states into an unlimited channel that the
 * handler reads back as reducedStates.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.lifecycle.viewModelScope
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.ObserveSeriesDetails
import by.a1.common.content.series.SeriesDetailsScreenState
import by.a1.common.features.contentDetails.DownloadDetailsUiPolicy
import by.a1.common.features.contentDetails.series.SeriesDetailsViewModel
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import toothpick.Scope
import toothpick.ktp.KTP

class SeriesDetailsSmartphoneViewModel(
    scope: Scope = KTP.openRootScope()
        .openSubScope(SeriesDetailsSmartphoneViewModel::class),
    contentIdentity: ContentIdentity,
    autoplay: Boolean,
    promoCodeItem: PromoCodeItem? = null,
) : SeriesDetailsViewModel(
    scope = scope,
    contentIdentity = contentIdentity,
    autoplay = autoplay,
    promoCodeItem = promoCodeItem,
) {
    private val observeSeriesDetails = scope.getInstance(ObserveSeriesDetails::class.java)
    /**
     * With unlimited capacity, trySend never fails for lack of space, so getOrThrow only throws if
     * the channel has been closed.
     */
    private val reducedStates = Channel<SeriesDetailsScreenState>(Channel.UNLIMITED)
    private val seasonRequestCoordinator = SeasonRequestCoordinator(
        scope = viewModelScope,
        loadSeasonEpisodes = observeSeriesDetails::loadSeasonEpisodes,
        onState = { state -> reducedStates.trySend(state).getOrThrow() },
    )

    override var downloadDetailsUiPolicy: DownloadDetailsUiPolicy = smartphoneDownloadDetailsUiPolicy

    /**
     * States are loaded lazily for the content and promo code, decorated with watch-availability
     * restarts, and combined with the season results coming from the coordinator.
     */
    override val stateHandler: PageStateHandler<SeriesDetailsScreenState> =
        createSeriesDetailsSmartphoneStateHandler(
            coroutineScope = viewModelScope,
            lazyDetailsFlow = observeSeriesDetails.invokeLazy(contentIdentity, promoCodeItem),
            decorateDetailsFlow = { states ->
                states.decorateDetailsFlow(observeSeriesDetails::restartWatchAvailability)
            },
            updateBaseState = seasonRequestCoordinator::updateBaseState,
            reducedStates = reducedStates.receiveAsFlow(),
        )

    fun requestSeason(seasonId: String) {
        seasonRequestCoordinator.requestSeason(seasonId)
    }

    /**
     * A retry sends the same request to the coordinator as a fresh request for that season.
     */
    fun retrySeason(seasonId: String) {
        requestSeason(seasonId)
    }

    companion object {
        internal val smartphoneDownloadDetailsUiPolicy = DownloadDetailsUiPolicy(false, true)
    }
}
