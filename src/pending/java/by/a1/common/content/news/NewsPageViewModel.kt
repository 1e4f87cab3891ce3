package by.a1.common.content.news

import androidx.lifecycle.ViewModel

import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.AgeRestrictionManager

import com.talnemex.kotlin.extensions.coroutine.eventFlow

import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * ISubscribeHandler calls are delegated to subscribeHandler, which comes from scope unless one is
 * supplied.
 */
class NewsPageViewModel(
    scope: Scope,
    val id: String,
    val autoplay: Boolean,
    val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(),
    ISubscribeHandler by subscribeHandler,
    IWatchAvailabilityHandler,
    IRelatedContextViewModel {

    private val observeNewsPageState: ObserveNewsPageState = scope.getInstance()
    private val ageRestrictionManager: AgeRestrictionManager = scope.getInstance()

    override val eventEulaAcceptanceRequired = eventFlow<SentenceWithLinks>()
    override val eventEulaAccepted = eventFlow<Unit>()
    val stateHandler: PageStateHandler<NewsPageState>

    init {
        // Observation of this news id starts at construction; restartWatchAvailability re-triggers
        // the same use case rather than rebuilding the handler.
        stateHandler = PageStateHandler(
            content = observeNewsPageState(id),
        )
    }

    /**
     * Does nothing until content has loaded and its rating carries a minimum age. The confirmation
     * is then recorded against the news item's id.
     */
    override fun ageConfirmed() {
        stateHandler.content?.newsDetailsItem?.let { newsDetailsItem ->
            newsDetailsItem.playableInfo?.ratingItem?.minimumAge?.let { minimumAge ->
                ageRestrictionManager.confirmAgeByUser(
                    id = newsDetailsItem.id,
                    age = minimumAge
                )
            }
        }
    }

    override fun ageConfirmationDeclined() {
        ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        observeNewsPageState.restartWatchAvailability()
    }

    /**
     * Both EULA callbacks explicitly pick the IWatchAvailabilityHandler implementation.
     */
    override fun onEulaAcceptanceRequired(links: SentenceWithLinks) {
        super<IWatchAvailabilityHandler>.onEulaAcceptanceRequired(links)
    }

    override fun onEulaAccepted() {
        super<IWatchAvailabilityHandler>.onEulaAccepted()
    }

    override val relatedContentContext = null
}
