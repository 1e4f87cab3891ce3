/*
 * Lists FAQ platforms from the question-platforms interactor when a view attaches.
 */
package com.talnemex.v3.presenter

import by.a1.common.TvApplication
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FaqPlatforms
import com.talnemex.v3.interactors.collections.GetQuestionPlatformsInteractor
import by.a1.common.content.faq.FaqPlatform
import by.a1.common.content.faq.QuestionPlatform

class FaqPlatformsPresenter : MvpPresenter<FaqPlatforms.View>(), FaqPlatforms.Presenter {
    private val getPlatforms = GetQuestionPlatformsInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(getPlatforms.interact().toTask(::showDefaultPlatforms, {
            view?.showPlatforms(it)
        }))
    }

    /**
     * On any load failure, builds the list locally from every FaqPlatform value, pairing each
     * value with its title string resolved through the application instance; the throwable itself
     * is ignored.
     */
    private fun showDefaultPlatforms(t: Throwable) {
        view?.showPlatforms(FaqPlatform.values().map { QuestionPlatform(it.value, TvApplication.instance.getString(it.titleRes)) })
    }
}
