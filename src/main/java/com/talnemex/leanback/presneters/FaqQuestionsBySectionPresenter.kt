/*
 * Loads the FAQ questions for one platform and section on each view attach and hands them to the
 * view. The interactor call is wrapped as a task and passed to runWhileViewAttached.
 */
package com.talnemex.leanback.presneters

import com.talnemex.leanback.contracts.FaqQuestionsBySection
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.collections.GetQuestionsBySectionInteractor
import com.talnemex.v3.interactors.collections.SectionParams

class FaqQuestionsBySectionPresenter(val platform: String?, val section: String?) :
    MvpPresenter<FaqQuestionsBySection.View>(), FaqQuestionsBySection.Presenter {

    private val questions = GetQuestionsBySectionInteractor()

    override fun onViewAttached() {
        super.onViewAttached()

        // If either argument is null, nothing is requested and the view gets no questions.
        if (platform != null && section != null) {
            runWhileViewAttached(
                questions.toTask(SectionParams(platform, section)) {
                    view?.showQuestions(platform, section, it)
                }
            )
        }
    }
}
