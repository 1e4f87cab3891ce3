package com.talnemex.leanback.contracts

import by.a1.common.content.faq.QuestionItem

object FaqQuestionsBySection {
    interface View {
        fun showQuestions(platform: String, section: String, questions: List<QuestionItem>)
    }

    interface Presenter
}
