/*
 * Shows FAQ question sections for one platform, falling back to the Android platform value when
 * none is given.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.interactors.collections.GetQuestionsByPlatformInteractor
import by.a1.common.content.faq.FaqPlatform
import by.a1.common.content.faq.QuestionSectionItem

class FaqTabPresenter(platform: String?) : MvpPresenter<FaqTab.View>(), FaqTab.Presenter {
    private val platform = platform ?: FaqPlatform.ANDROID.value
    private val questions = GetQuestionsByPlatformInteractor()
    /**
     * Holds the last loaded sections so a reattached view is shown them without loading again; it
     * stays null until a load delivers a result.
     */
    private var lastState: List<QuestionSectionItem>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        lastState?.also {
            view?.showSections(it)
        } ?: loadQuestions()
    }

    private fun loadQuestions() {
        runWhileViewAttached(questions.toTask(platform){
            lastState = it
            view?.showSections(it)
        })
    }

}
