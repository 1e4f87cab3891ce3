/*
 * Shows a news item: when a view attaches it observes the details for newsId and passes each state
 * to the view. play() opens the player for that news item with no pin check.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.NewsDetails
import com.talnemex.androidtv.mvp.interactors.ObserveNewsDetailsInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import by.a1.common.content.ContentIdentity

class NewsDetailsPresenter(
        private val newsId: String
) : MvpPresenter<NewsDetails.View>(), NewsDetails.Presenter {

    private val interactor = ObserveNewsDetailsInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // Only onNext is passed; each emitted state goes straight to the view without being
        // cached.
        interactor.interact(newsId)
                .toTask(
                        onNext = { state ->
                            view?.renderState(state)
                        }
                )
                .runWhileViewAttached()
    }

    /**
     * No state is read here, so playback works even before anything has been rendered.
     */
    override fun play() {
        view?.goToPlayer(ContentIdentity.news(newsId))
    }
}
